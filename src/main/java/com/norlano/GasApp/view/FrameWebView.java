package com.norlano.GasApp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The WebView used by the web screens; the screens configure it themselves. */
public class FrameWebView extends WebView {

    public FrameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
