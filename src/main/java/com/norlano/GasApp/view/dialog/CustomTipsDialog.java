package com.norlano.GasApp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tip dialog (share-code screen): a white card holding a caller-chosen layout
 * (setDialogView, reachable through getAddView) above a "我知道了" button
 * (setTipsGetListener).
 */
public class CustomTipsDialog extends Dialog {

    private final FrameLayout container;
    private final TextView getTv;
    private View addView;

    public CustomTipsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density + 0.5f);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);
        root.setMinimumWidth((int) (280 * density));

        container = new FrameLayout(context);
        container.setPadding(pad, pad, pad, pad);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        getTv = new TextView(context);
        getTv.setText("我知道了");
        getTv.setGravity(Gravity.CENTER);
        getTv.setTextColor(Color.parseColor("#FF9E05"));
        getTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        getTv.setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
        getTv.setOnClickListener(v -> dismiss());
        root.addView(getTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Inflates the given layout as the dialog's content (replacing an earlier one). */
    public void setDialogView(int layoutId) {
        container.removeAllViews();
        addView = LayoutInflater.from(getContext()).inflate(layoutId, container, false);
        container.addView(addView);
    }

    /** The view inflated by setDialogView. */
    public View getAddView() {
        return addView;
    }

    /** Click handler of the "我知道了" button (closes the dialog until one is set). */
    public void setTipsGetListener(View.OnClickListener listener) {
        getTv.setOnClickListener(listener);
    }
}
