/*
 * Draws a circular download indicator controlled by two fields: animating chooses between the
 * arrow and the progress arc with its percentage, and progress sets the arc length. Every setter
 * updates them and calls invalidate so that onDraw repaints.
 */
package com.norlano.GasApp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download indicator: a circle with a down arrow while idle; after startAnimating a progress arc
 * with the percentage (setProgress, 0-100). reset() returns to idle.
 */
public class ArrowDownloadButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path arrow = new Path();
    private boolean animating;
    private int progress;

    public ArrowDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimating() {
        animating = true;
        progress = 0;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0-100, so 150 draws a full circle and -5 an empty one.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void reset() {
        animating = false;
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // Sizes scale with the smaller side: a 200 px view gives a 10 px stroke and radius 90,
        // which keeps the stroke inside the bounds.
        float stroke = size / 20f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = size / 2f - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // The style is reset to STROKE on every draw because the progress branch leaves the shared
        // paint in FILL for the text.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawOval(oval, paint);
        paint.setColor(Color.parseColor("#FF9E05"));
        if (animating) {
            // The sweep starts at -90 degrees, the top, and runs clockwise; progress 25 gives 90
            // degrees.
            canvas.drawArc(oval, -90, 360f * progress / 100f, false, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(r / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(progress + "%", cx, cy + r / 6f, paint);
        } else {
            arrow.reset();
            // The shaft runs from half a radius above the centre to half below it, and two strokes
            // from a third of a radius to each side meet at its lower tip.
            arrow.moveTo(cx, cy - r / 2f);
            arrow.lineTo(cx, cy + r / 2f);
            arrow.moveTo(cx - r / 3f, cy + r / 6f);
            arrow.lineTo(cx, cy + r / 2f);
            arrow.lineTo(cx + r / 3f, cy + r / 6f);
            canvas.drawPath(arrow, paint);
        }
    }
}
