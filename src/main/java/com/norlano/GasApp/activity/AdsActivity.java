/*
 * Shows the splash ad's URL in a JavaScript-enabled web view. Both the title-bar back button and
 * the system back key go through onBackPressed. That method opens MainActivity and finishes this
 * screen.
 */
package com.norlano.GasApp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.boshenggasstationapp.R;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.view.FrameWebView;
import com.norlano.GasApp.view.TitleBarView;

/** The page of the splash ad (extra AdsUrl); leaving it goes on to the main screen. */
public class AdsActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.webView)
    FrameWebView frameWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        selfTitleBar.setLeftTvText(getString(R.string.app_name));
        selfTitleBar.doLeftBack(v -> onBackPressed());
        frameWebView.getSettings().setJavaScriptEnabled(true);
        // Appending "" turns a missing "AdsUrl" extra into the text "null", so loadUrl always
        // receives a non-null String.
        frameWebView.loadUrl(getIntent().getStringExtra("AdsUrl") + "");
    }

    /**
     * Finishing after opening MainActivity keeps the ad page off the back stack, so back from the
     * main screen does not return here.
     */
    @Override
    public void onBackPressed() {
        openActivity(MainActivity.class);
        finish();
    }
}
