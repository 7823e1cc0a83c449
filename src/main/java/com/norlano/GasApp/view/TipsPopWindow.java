/*
 * Builds the tip bar's row in code: the text takes all the space left over, and an optional close
 * label that dismisses the popup sits at its end. Sizes are pixels scaled by screen density. The
 * popup is set to full width and the content's height.
 */
package com.norlano.GasApp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A full-width tip bar shown below an anchor (title bar). With closable it has a close button;
 * it is never closed by touches outside it.
 */
public class TipsPopWindow extends PopupWindow {

    public TipsPopWindow(Context context, String text, boolean closable) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 10dp rounded to pixels; half of it pads the top and the bottom.
        int pad = (int) (10 * density + 0.5f);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setBackgroundColor(Color.parseColor("#E6FF9E05"));
        content.setPadding(pad, pad / 2, pad, pad / 2);

        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Zero width with weight 1 makes long text wrap before the close label rather than pushing
        // it out of the row.
        content.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        if (closable) {
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextColor(Color.WHITE);
            close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            close.setPadding(pad, 0, 0, 0);
            close.setOnClickListener(v -> dismiss());
            content.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable, so the screen below keeps input focus and key events.
        setFocusable(false);
        setOutsideTouchable(false);
    }
}
