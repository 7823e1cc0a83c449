package com.norlano.GasApp.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A sheet at the bottom of the screen: a dialog with the given theme that holds the given layout
 * (inflated at once, so getView() can be searched right after construction).
 */
public class BottomView {

    private final Context context;
    private final int theme;
    private final View contentView;
    private int animationStyle;
    private Dialog dialog;

    public BottomView(Context context, int theme, int layoutId) {
        this.context = context;
        this.theme = theme;
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    /** Window animation style used when the sheet shows and hides. */
    public void setAnimation(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void showBottomView(boolean canceledOnTouchOutside) {
        showBottomView(canceledOnTouchOutside, 0, 0);
    }

    public void showBottomView(boolean canceledOnTouchOutside, double widthRatio) {
        showBottomView(canceledOnTouchOutside, widthRatio, 0);
    }

    /**
     * Shows the sheet. widthRatio / heightRatio are fractions of the screen size; 0 (or less)
     * keeps the default: full width, height of the content.
     */
    public void showBottomView(boolean canceledOnTouchOutside, double widthRatio, double heightRatio) {
        if (dialog == null) {
            dialog = theme != 0 ? new Dialog(context, theme) : new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = widthRatio > 0 ? (int) (dm.widthPixels * widthRatio) : ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = heightRatio > 0 ? (int) (dm.heightPixels * heightRatio) : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            if (animationStyle != 0) {
                window.setWindowAnimations(animationStyle);
            }
        }
        dialog.show();
    }

    public View getView() {
        return contentView;
    }

    public void dismissBottomView() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
