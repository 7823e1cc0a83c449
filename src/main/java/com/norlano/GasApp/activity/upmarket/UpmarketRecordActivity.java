package com.norlano.GasApp.activity.upmarket;

import android.os.Bundle;
import android.widget.TextView;

import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.event.UpimMarketRefreshEvent;
import com.norlano.GasApp.setting.BusProvider;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;

/**
 * 夺宝记录. "From" names the opener; after a purchase (UpmarketBuyActivity) the market page is
 * told to reload its counts.
 */
public class UpmarketRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upmarketrecord);
        TitleBarView selfTitleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("夺宝记录");
        if ("UpmarketBuyActivity".equals(getIntent().getStringExtra("From"))) {
            ((TextView) findViewById(R.id.upmarketrecord_state)).setText("参与成功，满员后揭晓幸运用户");
            BusProvider.getInstance().post(new UpimMarketRefreshEvent());
        }
    }
}
