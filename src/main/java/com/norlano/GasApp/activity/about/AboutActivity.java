/*
 * Shows the title bar and a version line built from the app_name string, " V" and
 * BaseApplication.appN; for a name "X" and appN "2.1" the line reads "X V2.1".
 */
package com.norlano.GasApp.activity.about;

import android.os.Bundle;
import android.widget.TextView;

import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseApplication;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;

/**
 * 关于我们: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(view -> finish());
        titleBar.setLeftTvText("关于我们");
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " V" + BaseApplication.appN);
    }
}
