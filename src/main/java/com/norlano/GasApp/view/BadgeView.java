/*
 * Builds a red, rounded count label and, when the target has a ViewGroup parent, puts a
 * FrameLayout in the target's slot so the label can sit over the target. The constructor styles
 * the label through init(), moves the target into the container and then sets the label's
 * position. setBadgePosition swaps in FrameLayout params whose gravity puts the label in a corner
 * or the centre of that container. show() and hide() only toggle visibility, and dp() turns every
 * size used in styling into pixels.
 */
package com.norlano.GasApp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A small round count badge over a target view. The target is moved into a FrameLayout that takes
 * its place (same index and layout params) and also holds the badge. Hidden until show().
 */
public class BadgeView extends TextView {

    /**
     * Codes accepted by setBadgePosition; any other value falls through to the top-right default.
     */
    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_TOP_RIGHT = 2;
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;
    private static final int POSITION_CENTER = 5;

    public BadgeView(Context context, ImageView target) {
        super(context);
        init();
        // Without such a parent the badge is only styled and positioned, and the caller must add
        // it to a layout. The target is removed before the container takes its index, so the
        // container ends up exactly where the target was.
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            FrameLayout container = new FrameLayout(context);
            parent.addView(container, index, lp);
            // A zero width or height, as in a weighted LinearLayout slot, would collapse the
            // target inside the FrameLayout, so it becomes MATCH_PARENT there; the container keeps
            // the original lp object.
            container.addView(target, new FrameLayout.LayoutParams(
                    lp.width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width,
                    lp.height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height));
            // Added after the target, so the badge draws on top of it.
            container.addView(this);
        }
        // Replaces the params that addView gave the badge with WRAP_CONTENT and a corner gravity.
        setBadgePosition(POSITION_TOP_RIGHT);
    }

    private void init() {
        setTextSize(10);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        // With the 16dp minimum width, a one-digit count gives a nearly round pill; longer text
        // stretches it sideways.
        bg.setCornerRadius(dp(10));
        bg.setColor(Color.RED);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setMinWidth(dp(16));
        setPadding(dp(4), 0, dp(4), 0);
        setVisibility(View.GONE);
    }

    /** 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right, 5 centre of the target. */
    public void setBadgePosition(int position) {
        int gravity;
        switch (position) {
            case POSITION_TOP_LEFT:
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                gravity = Gravity.CENTER;
                break;
            default:
                gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 10dp at density 2.75 is 27.5 + 0.5, truncated to 28.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
