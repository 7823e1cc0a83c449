package com.norlano.GasApp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.norlano.GasApp.setting.BaseApi;

import okhttp3.HttpUrl;

/**
 * The WebView used by the web screens; the screens configure it themselves. Like BaseApi's
 * interceptor, it loads pages of any host but 127.0.0.1/localhost from the backend given by the
 * setting (same path and query), so the fixed hosts in the code (the life page, TestActivity's
 * IP) are never contacted.
 */
public class FrameWebView extends WebView {

    public FrameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadUrl(String url) {
        HttpUrl page = HttpUrl.parse(url);
        super.loadUrl(page == null ? url : BaseApi.toBackend(page).toString());
    }
}
