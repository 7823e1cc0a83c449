/*
 * Draws a grey pill the size of the view and, over it, an orange pill whose width is the current
 * share of the maximum; each setter stores its value and requests a redraw.
 */
package com.norlano.GasApp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A rounded horizontal bar filled to currentCount / maxCount. */
public class SpringProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int maxCount = 100;
    private int currentCount;

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height as radius makes both ends fully round.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // A non-positive maximum or count leaves only the grey track. Counts above the maximum are
        // capped at a full bar: 150 of 100 fills it.
        if (maxCount > 0 && currentCount > 0) {
            float fraction = Math.min(1f, (float) currentCount / maxCount);
            rect.set(0, 0, getWidth() * fraction, getHeight());
            paint.setColor(Color.parseColor("#FF9E05"));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
