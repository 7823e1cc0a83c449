/*
 * Lays one of two full-size panels built in code over a screen's content: a spinner with a loading
 * label, or a message with a retry hint. showLoading and showState attach the panels on first use
 * or raise them above the content, then make one of them visible; showContent hides both. The
 * retry listener is read at tap time, so it may be set or changed at any moment.
 */
package com.norlano.GasApp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a screen's content and lays a loading panel or a state panel (message + retry) over it.
 * The content children (from XML) are left as they are; showContent just removes the panels.
 */
public class LoadingLayout extends FrameLayout {

    private final LinearLayout loadingView;
    private final LinearLayout stateView;
    private final TextView stateTv;
    /**
     * May be null; a tap on the state panel then does nothing.
     */
    private View.OnClickListener retryListener;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = panel(context);
        ProgressBar progressBar = new ProgressBar(context);
        loadingView.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));
        loadingView.addView(text(context, "加载中..."));

        stateView = panel(context);
        stateTv = text(context, "");
        stateView.addView(stateTv);
        TextView retryTv = text(context, "点击重试");
        retryTv.setTextColor(Color.parseColor("#FF9E05"));
        stateView.addView(retryTv);
        // The whole panel takes the tap, not only the hint text.
        stateView.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onClick(v);
            }
        });
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        retryListener = listener;
    }

    public void showLoading() {
        attachPanels();
        stateView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /** Shows the message (empty data or an error) with a retry hint; a tap calls the retry listener. */
    public void showState(String message) {
        attachPanels();
        stateTv.setText(message);
        loadingView.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        loadingView.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);
    }

    /** The panels are added after the XML children and kept on top of them. */
    private void attachPanels() {
        // Both panels are always added together, so a null parent on the loading panel means
        // neither is attached yet.
        if (loadingView.getParent() == null) {
            addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            // Raises them again in case content children were added after them; the state panel
            // ends up on top.
            loadingView.bringToFront();
            stateView.bringToFront();
        }
    }

    private LinearLayout panel(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(Color.parseColor("#F5F5F5"));
        // Clickable panels consume touches, so the content under a visible panel cannot be tapped.
        panel.setClickable(true);
        panel.setVisibility(View.GONE);
        return panel;
    }

    private TextView text(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(16), dp(8), dp(16), 0);
        return tv;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 40dp at density 1.5 gives 60.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
