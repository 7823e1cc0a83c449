package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.boshenggasstationapp.R;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseApplication;
import com.norlano.GasApp.utils.PendingUtils;
import com.orhanobut.hawk.Hawk;

/**
 * Guide on the first start of a version: GuideMode 1 welcomes a new install, 0 tells of the
 * update. It remembers the version (Hawk "OldVersion") and goes on to the main screen.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        TextView text = (TextView) findViewById(R.id.guide_text);
        if (getIntent().getIntExtra("GuideMode", 1) == 1) {
            text.setText("欢迎使用" + getString(R.string.app_name) + "\n找油站、加油支付、领券，一个App全搞定");
        } else {
            text.setText(getString(R.string.app_name) + "已更新到V" + BaseApplication.appN);
        }
        findViewById(R.id.guide_start).setOnClickListener(v -> {
            Hawk.put("OldVersion", BaseApplication.appV);
            openActivity(MainActivity.class, PendingUtils.PendingType.ALPHA);
            finish();
        });
    }
}
