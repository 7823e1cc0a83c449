/*
 * Shows a web page and exposes two JavaScript-callable methods of the activity to it under the
 * name androidFunc, each showing its argument as a toast. onCreate binds the view, sets encoding,
 * single-column layout, caching, JavaScript, scrolling and zoom, then loads a fixed address.
 * onResume resumes the WebView timers, and onDestroy pauses them and releases the view.
 */
package com.norlano.GasApp.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.view.FrameWebView;
import com.example.boshenggasstationapp.R;

public class TestActivity extends BaseActivity {
    @Bind(R.id.webView)
    FrameWebView frameWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ButterKnife.bind(this);

        frameWebView.getSettings().setDefaultTextEncodingName("utf-8");
        frameWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        frameWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        frameWebView.getSettings().setJavaScriptEnabled(true);
        frameWebView.setHorizontalScrollBarEnabled(false);//滚动条水平不显示
        frameWebView.getSettings().setSupportZoom(false);
        frameWebView.getSettings().setBuiltInZoomControls(false);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            frameWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // With false, only the in-memory resource cache is cleared; cached files on disk stay.
        frameWebView.clearCache(false);
        // Page scripts reach the @JavascriptInterface methods below as androidFunc.toModuleInfo
        // and androidFunc.toNewsInfo.
        frameWebView.addJavascriptInterface(this, "androidFunc");

        frameWebView.loadUrl("http://203.0.113.10:8051/hybrid/app/info");
    }

    @JavascriptInterface
    public void toModuleInfo(String type) {
        Toast.makeText(this, type, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void toNewsInfo(String id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (frameWebView != null) {
                // WebView timers are process-wide, so this undoes the pauseTimers call made in
                // onDestroy for any WebView still running.
                frameWebView.resumeTimers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (frameWebView != null) {
                // The view is detached from its parent before destroy(), so the hierarchy does not
                // keep a destroyed WebView. Nulling the field makes a repeated onDestroy skip this
                // block.
                frameWebView.pauseTimers();
                ((ViewGroup) (frameWebView.getParent())).removeView(frameWebView);
                frameWebView.destroy();
                frameWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
