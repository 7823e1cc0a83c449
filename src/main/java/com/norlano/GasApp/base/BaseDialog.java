/*
 * Builds the alert dialog entirely in code. The Builder's setters only store values, so they may
 * be called in any order; create() then assembles a vertical white card with rounded corners, adds
 * each part only when its value was set, and sizes the window to 85% of the screen width.
 * getContentView() returns null until create() has run, and each create() call makes a new dialog
 * and a new view tree from the current fields.
 */
package com.norlano.GasApp.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's alert dialog, made with {@link Builder}: an optional title, message and detail text, an
 * optional content layout of the caller, and up to two buttons (negative left, positive right). The
 * buttons call the caller's listener and leave dismissing to it.
 */
public class BaseDialog extends Dialog {

    /**
     * Passes the theme through as is; create() passes 0 when setTheme was never called, which
     * leaves the choice of dialog theme to Dialog.
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Every option starts unset (null text, 0 resource id, null listener), and each setter stores
     * its value and returns this for chaining.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String detial;
        /**
         * 0 means no layout, and create() then uses the body itself as the content view.
         */
        private int contentLayout;
        private int theme;
        /**
         * 0 keeps the window's default animation.
         */
        private int animationStyle;
        /**
         * For both button colors, 0 means unset, and create() falls back to a built-in gray or
         * orange.
         */
        private int cancelColor;
        private int confirmColor;
        /**
         * True by default; when false, touchCancel has no effect, because create() needs both to
         * allow closing by an outside touch.
         */
        private boolean cancelable = true;
        private boolean touchCancel = false;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Written only by create().
         */
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A null title, the default, leaves out the title row and gives the message a larger top
         * padding.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * A null message leaves out the message row.
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** A longer, left-aligned explanation shown under the message. */
        public Builder setDetial(String detial) {
            this.detial = detial;
            return this;
        }

        /** A layout of the caller shown in the dialog body; reach its views with {@link #getContentView()}. */
        public Builder setContentView(int layoutResId) {
            this.contentLayout = layoutResId;
            return this;
        }

        /** Dialog theme (style resource). */
        public Builder setTheme(int themeResId) {
            this.theme = themeResId;
            return this;
        }

        /** Window enter/exit animation (style resource). */
        public Builder setAnimationStyle(int styleResId) {
            this.animationStyle = styleResId;
            return this;
        }

        /** Text color of the negative button, as a color resource id. */
        public Builder setCancelColor(int colorResId) {
            this.cancelColor = colorResId;
            return this;
        }

        /** Text color of the positive button, as a color resource id. */
        public Builder setConfirmColor(int colorResId) {
            this.confirmColor = colorResId;
            return this;
        }

        /**
         * With false, create() also turns off closing by an outside touch, whatever setTouchCancle
         * said.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Whether a touch outside the dialog closes it. */
        public Builder setTouchCancle(boolean touchCancel) {
            this.touchCancel = touchCancel;
            return this;
        }

        /**
         * A null text leaves the button out; a null listener keeps the button shown, but its click
         * then does nothing and the dialog stays open.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Same rules as the positive button; this one sits on the left.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** The inflated content layout (or the whole dialog body when no layout was set). */
        public View getContentView() {
            return contentView;
        }

        public BaseDialog create() {
            final BaseDialog dialog = new BaseDialog(context, theme);
            // Must come before setContentView, which runs near the end of create(); Dialog refuses
            // window features once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            // The rounded white background is drawn by the body; the window background is made
            // transparent further down so the corners show.
            bg.setCornerRadius(dp(8));
            root.setBackground(bg);

            if (title != null) {
                TextView tv = text(title, 18, Color.parseColor("#333333"), Gravity.CENTER);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setPadding(dp(16), dp(16), dp(16), dp(8));
                root.addView(tv, matchWrap());
            }
            if (message != null) {
                TextView tv = text(message, 16, Color.parseColor("#333333"), Gravity.CENTER);
                // Under a title the gap is the title's 8dp bottom padding plus 4dp, 12dp in all;
                // with no title the message starts 20dp from the top of the card.
                tv.setPadding(dp(16), dp(title == null ? 20 : 4), dp(16), dp(12));
                root.addView(tv, matchWrap());
            }
            if (detial != null) {
                TextView tv = text(detial, 14, Color.parseColor("#666666"), Gravity.START);
                tv.setPadding(dp(16), dp(4), dp(16), dp(12));
                root.addView(tv, matchWrap());
            }
            if (contentLayout != 0) {
                // Inflated with root as parent but not attached, so the layout's own layout params
                // are read as LinearLayout params, and the view is then added by hand.
                contentView = LayoutInflater.from(context).inflate(contentLayout, root, false);
                root.addView(contentView);
            } else {
                // With no layout, getContentView() returns the whole card, texts and buttons
                // included.
                contentView = root;
            }
            // The divider and the button row appear only when at least one button text is set.
            if (positiveText != null || negativeText != null) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#E5E5E5"));
                // The divider is 1 pixel high, not 1dp.
                root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                if (negativeText != null) {
                    // Falls back to #666666 when setCancelColor was never called.
                    TextView neg = button(negativeText, cancelColor, Color.parseColor("#666666"));
                    // The listener gets the dialog and BUTTON_NEGATIVE; nothing here dismisses, so
                    // a listener that does not call dismiss() leaves the dialog showing.
                    neg.setOnClickListener(v -> {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                    // Width 0 with weight 1 shares the row equally: a single button takes the
                    // whole row, and two split it on either side of the 1px divider.
                    buttons.addView(neg, new LinearLayout.LayoutParams(0, dp(48), 1f));
                }
                // The vertical divider is added only when both buttons are present.
                if (negativeText != null && positiveText != null) {
                    View split = new View(context);
                    split.setBackgroundColor(Color.parseColor("#E5E5E5"));
                    buttons.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (positiveText != null) {
                    TextView pos = button(positiveText, confirmColor, Color.parseColor("#FF9800"));
                    pos.setOnClickListener(v -> {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                    buttons.addView(pos, new LinearLayout.LayoutParams(0, dp(48), 1f));
                }
                root.addView(buttons, matchWrap());
            }

            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            // Needs both flags: with the defaults, cancelable true and touchCancel false, an
            // outside tap does not close the dialog.
            dialog.setCanceledOnTouchOutside(cancelable && touchCancel);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams lp = window.getAttributes();
                // On a screen 1080px wide this gives 1080 * 0.85 = 918px, truncated to an int.
                lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                if (animationStyle != 0) {
                    window.setWindowAnimations(animationStyle);
                }
            }
            return dialog;
        }

        private TextView text(String s, int sp, int color, int gravity) {
            TextView tv = new TextView(context);
            tv.setText(s);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            tv.setTextColor(color);
            tv.setGravity(gravity);
            return tv;
        }

        /**
         * colorRes is a resource id resolved through ContextCompat; 0 picks defaultColor, which is
         * already a color value.
         */
        private TextView button(String s, int colorRes, int defaultColor) {
            TextView tv = text(s, 16, colorRes != 0 ? ContextCompat.getColor(context, colorRes) : defaultColor,
                    Gravity.CENTER);
            tv.setClickable(true);
            return tv;
        }

        private LinearLayout.LayoutParams matchWrap() {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        /**
         * Converts dp to pixels with the display density and truncates; at density 3.0, dp(8) is
         * 24 and dp(16) is 48.
         */
        private int dp(float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
