package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;

/**
 * After an order is paid (or from an order list's "评价"): shows the order it is about, taken from
 * the extras ("orderId", "stationName", "money", "oiltype") or from Hawk "payOrderId". The
 * present interfaces hold no endpoint that takes a comment, so the screen only shows the order.
 */
public class CommentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(v -> finish());
        titleBar.setLeftTvText("订单评价");
        String orderId = getIntent().getStringExtra("orderId");
        if (PublicUtil.isEmpty(orderId)) {
            orderId = Hawk.get("payOrderId", "");
        }
        StringBuilder text = new StringBuilder("订单：" + orderId);
        if (PublicUtil.isNotEmpty(getIntent().getStringExtra("stationName"))) {
            text.append("\n油站：").append(getIntent().getStringExtra("stationName"));
        }
        if (PublicUtil.isNotEmpty(getIntent().getStringExtra("oiltype"))) {
            text.append("\n油号：").append(PublicUtil.getOilType(getIntent().getStringExtra("oiltype")));
        }
        if (PublicUtil.isNotEmpty(getIntent().getStringExtra("money"))) {
            text.append("\n金额：").append(getIntent().getStringExtra("money")).append("元");
        }
        ((TextView) findViewById(R.id.comment_order)).setText(text);
        findViewById(R.id.comment_done).setOnClickListener(v -> finish());
    }
}
