/*
 * Shows two fixed entries with no network load, reusing the list layout of the all-goods screen:
 * the first opens the crowdfund market and the second the exchange mall.
 */
package com.norlano.GasApp.activity.upmarket;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;

/**
 * 分类: the two kinds of goods of the market, the crowdfund periods and the U-bottle mall.
 */
public class UpmarketTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upmarketlist);
        TitleBarView selfTitleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("分类");
        ListView lv = (ListView) findViewById(R.id.upmarketlist_listview);
        lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"U瓶夺宝", "U瓶兑换"}));
        // Position 0 opens UpmarketActivity and every other position opens UmarketActivity, so a
        // third entry would also land there.
        lv.setOnItemClickListener((parent, view, position, id) ->
                openActivity(position == 0 ? UpmarketActivity.class : UmarketActivity.class));
    }
}
