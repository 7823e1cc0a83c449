/*
 * Builds a title-less loading dialog in code: a rounded, semi-transparent dark box with a spinner
 * and a white caption that setText can change while it shows.
 */
package com.norlano.GasApp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The loading dialog of the screens: a spinner with "加载中..." or the given text, not cancelable by touch outside. */
public class FlippingLoadingDialog extends Dialog {
    private final TextView tv;

    public FlippingLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 20dp rounded to whole pixels; the caption sits half of it below the spinner.
        int pad = (int) (20 * density + 0.5f);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);
        root.addView(new ProgressBar(context));
        tv = new TextView(context);
        tv.setText("加载中...");
        tv.setTextColor(Color.WHITE);
        tv.setPadding(0, pad / 2, 0, 0);
        root.addView(tv);

        setContentView(root);
        // Only outside touches are ignored; the back key still cancels, since the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
        // Clearing the window background leaves just the rounded box visible.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setText(String text) {
        tv.setText(text);
    }
}
