/*
 * Builds a title bar in code: a left group with a drawn back arrow and a single-line title, and a
 * right group with a text action and two icon slots that stay hidden until an image is set. The
 * setters change text, visibility and click handlers of those children. showTipsPop and
 * dissmissTips share the pending task and the popup, so at most one tip is waiting or showing at a
 * time. A tip is created only when its delay ends, if the bar is still attached to a window.
 */
package com.norlano.GasApp.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of the screens: a back arrow with the title text on the left, and on the right a text
 * action and two icons. Its children are built in code. The back area finishes the host Activity
 * until doLeftBack replaces that handler.
 */
public class TitleBarView extends FrameLayout {

    private final LinearLayout leftLayout;
    private final TextView leftTv;
    private final TextView rightTv;
    private final ImageView rightImg1;
    private final ImageView rightImg2;
    /**
     * The last tip shown; its own close button may have closed it already, which is why
     * dissmissTips checks isShowing.
     */
    private TipsPopWindow tipsPop;
    /**
     * Clears itself when it runs, so dissmissTips only cancels a task that is still queued.
     */
    private Runnable pendingTips;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background given in XML is kept; white is only the fallback.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        setMinimumHeight(dp(48));

        leftLayout = new LinearLayout(context);
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout.setPadding(dp(12), 0, dp(12), 0);
        ImageView back = new ImageView(context);
        back.setImageDrawable(backArrow());
        leftLayout.addView(back, new LinearLayout.LayoutParams(dp(20), dp(20)));
        leftTv = new TextView(context);
        leftTv.setTextColor(Color.parseColor("#333333"));
        leftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        leftTv.setSingleLine(true);
        leftTv.setPadding(dp(6), 0, 0, 0);
        leftLayout.addView(leftTv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Full height at the start edge, so the whole bar height takes back taps.
        addView(leftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        LinearLayout rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setPadding(0, 0, dp(12), 0);
        rightTv = new TextView(context);
        rightTv.setTextColor(Color.parseColor("#333333"));
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTv.setGravity(Gravity.CENTER);
        rightTv.setPadding(dp(8), 0, dp(8), 0);
        rightLayout.addView(rightTv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        rightImg1 = rightImage(context);
        rightLayout.addView(rightImg1, new LinearLayout.LayoutParams(dp(40), dp(40)));
        rightImg2 = rightImage(context);
        rightLayout.addView(rightImg2, new LinearLayout.LayoutParams(dp(40), dp(40)));
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        // Default back action. It walks the context chain because the view's context may wrap the
        // Activity.
        leftLayout.setOnClickListener(v -> {
            Activity activity = findActivity();
            if (activity != null) {
                activity.finish();
            }
        });
    }

    /** Replaces the handler of the back arrow / title area. */
    public void doLeftBack(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setLeftTvText(String text) {
        leftTv.setText(text);
    }

    public void setRightTvText(String text) {
        rightTv.setText(text);
    }

    public void doRightTvClick(View.OnClickListener listener) {
        rightTv.setOnClickListener(listener);
    }

    /**
     * The action text is visible from the start with no text; this undoes setRightTvGone.
     */
    public void setRightTvVisiable() {
        rightTv.setVisibility(View.VISIBLE);
    }

    public void setRightTvGone() {
        rightTv.setVisibility(View.GONE);
    }

    /**
     * Setting an image also reveals the slot.
     */
    public void setRightImg1Src(int resId) {
        rightImg1.setImageResource(resId);
        rightImg1.setVisibility(View.VISIBLE);
    }

    public void setRightImg2Src(int resId) {
        rightImg2.setImageResource(resId);
        rightImg2.setVisibility(View.VISIBLE);
    }

    public void doRightImg1Click(View.OnClickListener listener) {
        rightImg1.setOnClickListener(listener);
    }

    public void doRightImg2Click(View.OnClickListener listener) {
        rightImg2.setOnClickListener(listener);
    }

    /**
     * Hands out the icon view itself, for example as a BadgeView target.
     */
    public ImageView getRightImg2() {
        return rightImg2;
    }

    /**
     * Shows a tip bar below the title bar after delayMillis; with closable the tip carries a close
     * button. An earlier tip is replaced.
     */
    public void showTipsPop(Activity activity, String text, boolean closable, long delayMillis) {
        dissmissTips();
        pendingTips = () -> {
            pendingTips = null;
            // During the delay the bar may have left its window or the Activity may be finishing;
            // a popup anchored then would have no usable window, so the tip is dropped.
            if (activity.isFinishing() || getWindowToken() == null) {
                return;
            }
            tipsPop = new TipsPopWindow(activity, text, closable);
            tipsPop.showAsDropDown(TitleBarView.this);
        };
        // Negative delays are clamped to 0, which still runs the task on a later turn of the
        // message loop, not at once.
        postDelayed(pendingTips, Math.max(0L, delayMillis));
    }

    /** Closes the tip bar (and drops one that is still waiting to show). */
    public void dissmissTips() {
        if (pendingTips != null) {
            removeCallbacks(pendingTips);
            pendingTips = null;
        }
        if (tipsPop != null && tipsPop.isShowing()) {
            // A popup closed by its own button only needs to be forgotten, not dismissed again.
            tipsPop.dismiss();
        }
        tipsPop = null;
    }

    private ImageView rightImage(Context context) {
        ImageView img = new ImageView(context);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        img.setPadding(dp(8), dp(8), dp(8), dp(8));
        img.setVisibility(View.GONE);
        return img;
    }

    private ShapeDrawable backArrow() {
        Path path = new Path();
        path.moveTo(15, 3);
        path.lineTo(6, 12);
        path.lineTo(15, 21);
        // The path lies in a 24x24 unit box that PathShape scales to the 20dp bounds the arrow
        // gets.
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 24, 24));
        arrow.getPaint().setColor(Color.parseColor("#333333"));
        arrow.getPaint().setStyle(Paint.Style.STROKE);
        arrow.getPaint().setStrokeWidth(2.5f);
        arrow.getPaint().setAntiAlias(true);
        return arrow;
    }

    private Activity findActivity() {
        Context c = getContext();
        // Unwraps ContextWrapper layers until an Activity is found; reaching a context that is not
        // a wrapper ends the search with null.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
