/*
 * Collects a six-digit pay password from its own keypad at the bottom of the frame. Each key from
 * VirtualKeyboardView edits a StringBuilder, and the dot boxes are redrawn from its length. The
 * confirm listener gets the text on digit presses while six digits are held. The close button only
 * calls the cancel listener, so the host decides what closing means. boxRow and showDots are
 * static so that PasswordView builds and fills the same boxes.
 */
package com.norlano.GasApp.view.psdinput;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pay-password sheet content: a close button (setCancle), six masked digit boxes and its own
 * number keyboard (getVirtualKeyboardView). When the sixth digit is typed the password goes to
 * the setComfirm callback; reset() clears the entry.
 */
public class UpimPasswordView extends FrameLayout {

    private static final int LENGTH = 6;
    /**
     * Holds at most six digits; the boxes show only its length, never the digits.
     */
    private final StringBuilder password = new StringBuilder();
    private final TextView[] boxes = new TextView[LENGTH];
    private final VirtualKeyboardView keyboardView;
    private OnCancelListener cancelListener;
    private OnConfirmListener confirmListener;

    public UpimPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        FrameLayout top = new FrameLayout(context);
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        close.setTextColor(Color.parseColor("#666666"));
        close.setPadding(dp(16), dp(8), dp(16), dp(8));
        // The close button does not hide or reset anything by itself; without a cancel listener it
        // does nothing.
        close.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
        top.addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        TextView title = new TextView(context);
        title.setText("请输入支付密码");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.parseColor("#333333"));
        top.addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        root.addView(boxRow(context, boxes, 16), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        keyboardView = new VirtualKeyboardView(context);
        // Delete on an empty entry and a digit past six leave the text as it is, but the boxes are
        // redrawn either way.
        keyboardView.setOnKeyInput(key -> {
            if (key == null) {
                if (password.length() > 0) {
                    password.deleteCharAt(password.length() - 1);
                }
            } else if (password.length() < LENGTH) {
                password.append(key);
            }
            showBoxes();
            // Confirm fires on any digit press while six digits are held, including presses after
            // the entry is already full, which send the same password again. A delete never fires
            // it.
            if (key != null && password.length() == LENGTH && confirmListener != null) {
                confirmListener.onConfirm(password.toString());
            }
        });
        root.addView(keyboardView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The content hangs at the bottom of the frame, sheet style.
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public VirtualKeyboardView getVirtualKeyboardView() {
        return keyboardView;
    }

    public void setCancle(OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setComfirm(OnConfirmListener listener) {
        confirmListener = listener;
    }

    /** Clears the entered digits. */
    public void reset() {
        // Calls neither listener.
        password.setLength(0);
        showBoxes();
    }

    private void showBoxes() {
        showDots(boxes, password.length());
    }

    private int dp(float value) {
        return dp(getContext(), value);
    }

    private static int dp(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The row of masked digit boxes (also PasswordView's), padded 24dp but for padTop dp on top. */
    static LinearLayout boxRow(Context context, TextView[] boxes, int padTop) {
        LinearLayout boxRow = new LinearLayout(context);
        boxRow.setOrientation(LinearLayout.HORIZONTAL);
        // Sides and bottom are always 24dp; only the top varies, 16dp here and 0 in PasswordView.
        boxRow.setPadding(dp(context, 24), dp(context, padTop), dp(context, 24), dp(context, 24));
        // Fills the caller's array in place, one box per slot. The array length sets the box
        // count, and the caller keeps the references for showDots.
        for (int i = 0; i < boxes.length; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            boxes[i].setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            // A one-pixel grey border on white marks each box; weight 1 with zero width splits the
            // row evenly.
            border.setStroke(1, Color.parseColor("#CCCCCC"));
            boxes[i].setBackground(border);
            boxRow.addView(boxes[i], new LinearLayout.LayoutParams(0, dp(context, 44), 1f));
        }
        return boxRow;
    }

    /** A dot in each of the first typed boxes, the others empty. */
    static void showDots(TextView[] boxes, int typed) {
        for (int i = 0; i < boxes.length; i++) {
            // Example: typed 2 shows dots in boxes 0 and 1 and clears boxes 2 to 5; a count above
            // the array length fills all boxes.
            boxes[i].setText(i < typed ? "●" : "");
        }
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnConfirmListener {
        void onConfirm(String password);
    }

    /**
     * Number keyboard: an optional "back" bar on top (hidden until setVLayoutBack(View.VISIBLE);
     * its click handler is set by the caller through getLayoutBack()) and keys 1-9, 0 and delete.
     */
    public static class VirtualKeyboardView extends LinearLayout {

        /** One key press: a digit, or null for delete. */
        interface OnKeyInput {
            void onKey(String digit);
        }

        private final TextView layoutBack;
        /**
         * Set through the package-private setOnKeyInput; with none set, key presses do nothing.
         */
        private OnKeyInput onKeyInput;

        public VirtualKeyboardView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setBackgroundColor(Color.parseColor("#D2D5DB"));
            float density = context.getResources().getDisplayMetrics().density;

            layoutBack = new TextView(context);
            layoutBack.setText("︾");
            layoutBack.setGravity(Gravity.CENTER);
            layoutBack.setTextColor(Color.parseColor("#666666"));
            layoutBack.setBackgroundColor(Color.WHITE);
            layoutBack.setVisibility(View.GONE);
            addView(layoutBack, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (36 * density)));

            String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
            LinearLayout row = null;
            for (int i = 0; i < keys.length; i++) {
                if (i % 3 == 0) {
                    row = new LinearLayout(context);
                    row.setOrientation(HORIZONTAL);
                    addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (52 * density)));
                }
                TextView key = new TextView(context);
                key.setText(keys[i]);
                key.setGravity(Gravity.CENTER);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                key.setTextColor(Color.BLACK);
                LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                // One-pixel margins leave grey lines of the keyboard background between the white
                // keys.
                lp.setMargins(1, 1, 1, 1);
                // The blank tenth slot keeps the grid of three but gets no background or click
                // handler, so the grey keyboard colour shows through it.
                if (keys[i].isEmpty()) {
                    row.addView(key, lp);
                    continue;
                }
                key.setBackgroundColor(Color.WHITE);
                // Only the last key, "删除", sends null, which the listeners read as delete.
                final String digit = i == keys.length - 1 ? null : keys[i];
                key.setOnClickListener(v -> {
                    if (onKeyInput != null) {
                        onKeyInput.onKey(digit);
                    }
                });
                row.addView(key, lp);
            }
        }

        /** Visibility (View.VISIBLE/GONE...) of the back bar above the keys. */
        public void setVLayoutBack(int visibility) {
            layoutBack.setVisibility(visibility);
        }

        public View getLayoutBack() {
            return layoutBack;
        }

        void setOnKeyInput(OnKeyInput listener) {
            onKeyInput = listener;
        }
    }
}
