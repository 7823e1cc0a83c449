package com.norlano.GasApp.activity.about;

import android.os.Bundle;

import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;

/**
 * 意见反馈: the app has no feedback endpoint, so the screen gives the service line to call.
 */
public class UserFeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(view -> finish());
        titleBar.setLeftTvText("意见反馈");
    }
}
