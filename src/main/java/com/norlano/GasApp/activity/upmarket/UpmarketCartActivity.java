/*
 * Lists the commodities stored in the local UpMarketCommodity table and sends them to checkout.
 * onResume reloads the table into the list shared with the ArrayAdapter each time the screen
 * shows, so rows added or removed elsewhere appear on return, and toggles the empty view. The
 * commit button opens UpmarketBuyActivity with a copy of the current rows.
 */
package com.norlano.GasApp.activity.upmarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.UpMarketCommodity;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.xutils.DbUtils;
import com.norlano.GasApp.xutils.db.sqlite.Selector;
import com.norlano.GasApp.xutils.exception.DbException;
import com.example.boshenggasstationapp.R;

import java.util.ArrayList;

/**
 * 夺宝购物车：the rows of the local UpMarketCommodity table; checkout opens UpmarketBuyActivity
 * with them as "list".
 */
public class UpmarketCartActivity extends BaseActivity {

    private final ArrayList<UpMarketCommodity> list = new ArrayList<>();
    private ArrayAdapter<UpMarketCommodity> adapter;
    private TextView empty;
    private DbUtils db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upmarketcart);
        db = DbUtils.create(this);
        TitleBarView selfTitleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("购物车");
        empty = (TextView) findViewById(R.id.upmarketcart_empty);
        // ArrayAdapter inflates item_upmarketbuy and first writes each item's toString into the
        // name view. getView then overwrites it with the commodity name and fills the count view.
        adapter = new ArrayAdapter<UpMarketCommodity>(this, R.layout.item_upmarketbuy, R.id.item_upmarketbuy_name, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(R.id.item_upmarketbuy_name)).setText(list.get(position).getCommodityName());
                ((TextView) view.findViewById(R.id.item_upmarketbuy_times)).setText("" + list.get(position).getNum());
                return view;
            }
        };
        ((ListView) findViewById(R.id.upmarketcart_listview)).setAdapter(adapter);
        findViewById(R.id.upmarketcart_commit).setOnClickListener(v -> {
            if (list.isEmpty()) {
                ToastStr("购物车为空，请先添加商品");
                return;
            }
            Intent intent = new Intent(getApplicationContext(), UpmarketBuyActivity.class);
            // A new ArrayList is passed, so the extra holds the rows as they are now, apart from
            // later reloads of list.
            intent.putExtra("list", new ArrayList<>(list));
            openActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        list.clear();
        // On a database error the list stays empty, which shows the empty view and makes commit
        // refuse to proceed.
        try {
            list.addAll(db.<UpMarketCommodity>findAll(Selector.from(UpMarketCommodity.class)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
