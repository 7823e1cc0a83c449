/*
 * Shows and edits the local cart rows of one station from the Goods table. showCart reads the
 * table fresh each time and installs a new adapter. A tap removes one unit through takeOne and
 * then calls showCart again. "清空" deletes every row of the station before the same redraw.
 */
package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.norlano.GasApp.adapter.NoilOrderAdapter;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.Goods;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.xutils.DbUtils;
import com.norlano.GasApp.xutils.db.sqlite.Selector;
import com.norlano.GasApp.xutils.db.sqlite.WhereBuilder;
import com.norlano.GasApp.xutils.exception.DbException;
import com.example.boshenggasstationapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The local goods cart (DB table Goods) of a station ("stationId"): tapping a row takes one of it
 * out; "清空" empties the cart.
 */
public class GoodsCartActivity extends BaseActivity {
    private LoadingLayout loadLayout;
    private ListView listView;
    private String stationId;
    /**
     * Created in onCreate before the first showCart. The "清空" click also uses it.
     */
    private DbUtils db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodscart);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(v -> finish());
        titleBar.setLeftTvText("购物车");
        titleBar.setRightTvText("清空");
        // The delete covers only this station's rows. A failed delete is printed and the cart is
        // still redrawn from the table.
        titleBar.doRightTvClick(v -> {
            try {
                db.delete(Goods.class, WhereBuilder.b("stationId", "=", stationId));
            } catch (DbException e) {
                e.printStackTrace();
            }
            showCart();
        });
        loadLayout = (LoadingLayout) findViewById(R.id.load_layout);
        listView = (ListView) findViewById(R.id.goodscart_list);
        stationId = getIntent().getStringExtra("stationId");
        db = DbUtils.create(this);
        showCart();
    }

    public void showCart() {
        // Starts as an empty list, so a failed query shows the empty-cart state instead of
        // throwing.
        List<Goods> cart = new ArrayList<>();
        try {
            cart = db.findAll(Selector.from(Goods.class).where("stationId", "=", stationId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (cart.isEmpty()) {
            loadLayout.showState("购物车是空的");
            return;
        }
        for (Goods g : cart) {
            // The adapter shows purchaseCount, so the stored num is copied into it for every row.
            g.setPurchaseCount("" + g.getNum());
        }
        // Final copy of the rows for the click lambda.
        final List<Goods> rows = cart;
        listView.setAdapter(new NoilOrderAdapter(rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            takeOne(rows.get(position));
            // Re-reading after each tap keeps the counts, row order and empty state equal to the
            // table.
            showCart();
        });
        loadLayout.showContent();
    }

    /**
     * Example: num 2 becomes 1 and only "num" is updated. A row with num 1 is deleted, and when it
     * was the last one, showCart shows "购物车是空的".
     */
    private void takeOne(Goods goods) {
        try {
            if (goods.getNum() > 1) {
                goods.setNum(goods.getNum() - 1);
                db.update(goods, WhereBuilder.b("id", "=", goods.getId()), "num");
            } else {
                db.delete(Goods.class, WhereBuilder.b("id", "=", goods.getId()));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
