package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;

import java.util.ArrayList;

/**
 * Turn-by-turn navigation from the "StartNvi" point to the "EndNvi" point. The navigation view is
 * a device renderer that is not available here, so the screen shows the route's two ends.
 */
public class SimpleNaviActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simplenavi);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(v -> finish());
        titleBar.setLeftTvText("导航");

        ArrayList<NaviLatLng> start = getIntent().getParcelableArrayListExtra("StartNvi");
        ArrayList<NaviLatLng> end = getIntent().getParcelableArrayListExtra("EndNvi");
        if (start == null || start.isEmpty() || end == null || end.isEmpty()) {
            ToastStr("导航起终点错误");
            finish();
            return;
        }
        ((TextView) findViewById(R.id.navi_route)).setText("起点：" + point(start.get(0)) + "\n终点：" + point(end.get(0)));
    }

    private static String point(NaviLatLng p) {
        return p.getLatitude() + "," + p.getLongitude();
    }
}
