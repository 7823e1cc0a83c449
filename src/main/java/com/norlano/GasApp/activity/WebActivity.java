/*
 * Shows a page in a WebView under a title bar whose back arrow closes the activity. The page
 * address and the title arrive as intent extras. onCreate reads both before setTitleBar, because
 * setTitleBar uses the title field. The view gets the same text, layout, cache, JavaScript and
 * zoom settings before the page loads.
 */
package com.norlano.GasApp.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.view.FrameWebView;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;

public class WebActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.webView)
    FrameWebView frameWebView;

    String title;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        // Requires the intent to carry extras; absent "url" or "title" keys give null.
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url");
        title = bundle.getString("title");
        setTitleBar();

        // setAcceptThirdPartyCookies exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(frameWebView, true);
        }

        frameWebView.getSettings().setDefaultTextEncodingName("utf-8");
        frameWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        frameWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        frameWebView.getSettings().setJavaScriptEnabled(true);
        frameWebView.setHorizontalScrollBarEnabled(false);//滚动条水平不显示
        frameWebView.getSettings().setSupportZoom(false);
        frameWebView.getSettings().setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On a secure page, resources requested over plain HTTP are blocked.
            frameWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Appending "" turns a null url into the text "null" instead of passing null.
        frameWebView.loadUrl(url + "");
    }

    /**
     * 设置标题
     */
    public void setTitleBar() {
        selfTitleBar.doLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // As with the url, a missing title is shown as the text "null".
        selfTitleBar.setLeftTvText(title + "");
    }
}
