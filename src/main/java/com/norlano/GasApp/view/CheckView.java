package com.norlano.GasApp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Local picture captcha: draws four random digits with noise lines into a picture that becomes
 * this view's background. The caller compares the typed text with the returned characters.
 */
public class CheckView extends View {

    private static final int CODE_LENGTH = 4;
    private final Random random = new Random();

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes a new code, draws it into a width x height picture set as the background, and returns
     * its characters (one per element).
     */
    public String[] getValidataAndSetImage(int width, int height) {
        width = Math.max(1, width);
        height = Math.max(1, height);
        String[] code = new String[CODE_LENGTH];
        for (int i = 0; i < CODE_LENGTH; i++) {
            code[i] = String.valueOf(random.nextInt(10));
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#F0F0F0"));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < 6; i++) {
            paint.setColor(randomColor());
            paint.setStrokeWidth(2);
            canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height), paint);
        }
        float cell = width / (float) CODE_LENGTH;
        paint.setTextSize(Math.min(height * 0.6f, cell * 1.3f));
        paint.setFakeBoldText(true);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            float x = i * cell + cell * 0.2f;
            float y = (height + paint.getTextSize()) / 2f - random.nextInt(Math.max(1, height / 8));
            canvas.save();
            canvas.rotate(random.nextInt(31) - 15, x + cell / 2f, y);
            canvas.drawText(code[i], x, y, paint);
            canvas.restore();
        }
        setBackground(new BitmapDrawable(getResources(), bitmap));
        return code;
    }

    private int randomColor() {
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
