package com.norlano.GasApp.activity.upmarket;

import android.os.Bundle;

import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;

/**
 * 收货地址 (opened from the profile with "FromWhere" "selfInfo"). No interface of the app carries
 * an address, so the screen shows the empty state only.
 */
public class UpmarketAddressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upmarket_address);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(v -> finish());
        titleBar.setLeftTvText("收货地址");
    }
}
