/*
 * Collects a six-digit password from a built-in keypad and reports each change. It borrows the box
 * row and VirtualKeyboardView from UpimPasswordView. Every accepted key press edits the shared
 * StringBuilder and then calls changed, which redraws the dots and calls the listener.
 */
package com.norlano.GasApp.view.psdinput;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-digit password entry: a title, masked digit boxes and below them its own number keyboard. Each
 * change reports to OnPasswordInputFinish: inputFinish with six digits, otherwise inputUnDone.
 */
public class PasswordView extends FrameLayout {

    private static final int LENGTH = 6;
    private final StringBuilder password = new StringBuilder();
    private final TextView[] boxes = new TextView[LENGTH];
    private final TextView titleTv;
    private OnPasswordInputFinish onFinishInput;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        titleTv = new TextView(context);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleTv.setTextColor(Color.parseColor("#333333"));
        titleTv.setPadding(0, dp(24), 0, dp(16));
        root.addView(titleTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(UpimPasswordView.boxRow(context, boxes, 0), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        UpimPasswordView.VirtualKeyboardView keyboard = new UpimPasswordView.VirtualKeyboardView(context);
        // Presses that change nothing, such as delete on an empty entry or a seventh digit, return
        // before changed, so no callback fires for them.
        keyboard.setOnKeyInput(digit -> {
            if (digit == null) {
                if (password.length() == 0) {
                    return;
                }
                password.deleteCharAt(password.length() - 1);
            } else if (password.length() < LENGTH) {
                password.append(digit);
            } else {
                return;
            }
            changed();
        });
        root.addView(keyboard, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setOnFinishInput(OnPasswordInputFinish listener) {
        onFinishInput = listener;
    }

    /** Clears the entered digits (reported as inputUnDone). */
    public void reset() {
        password.setLength(0);
        // Runs changed even when nothing was typed, so reset always reports inputUnDone once a
        // listener is set.
        changed();
    }

    private void changed() {
        // Dots are redrawn before the callback, so the sixth dot shows when inputFinish runs.
        // Every change below six digits calls inputUnDone, including each new digit from one to
        // five.
        UpimPasswordView.showDots(boxes, password.length());
        if (onFinishInput != null) {
            if (password.length() == LENGTH) {
                onFinishInput.inputFinish(password.toString());
            } else {
                onFinishInput.inputUnDone();
            }
        }
    }

    private int dp(float value) {
        // Converts dp to pixels rounded to the nearest whole pixel; 24dp at density 2.75 gives 66.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
