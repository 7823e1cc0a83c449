/*
 * Lists a station's goods from the server and keeps a local cart in the Goods table, keyed by
 * stationId. On load, each goods row gets its cart count written into purchaseCount. A tap adds
 * one to the cart through cartRow and addToCart, then redraws the same adapter. The cart is read
 * and written through DbUtils without any server call.
 */
package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.norlano.GasApp.adapter.NoilOrderAdapter;
import com.norlano.GasApp.api.ConsumeService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.Goods;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.xutils.DbUtils;
import com.norlano.GasApp.xutils.db.sqlite.Selector;
import com.norlano.GasApp.xutils.db.sqlite.WhereBuilder;
import com.norlano.GasApp.xutils.exception.DbException;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

/**
 * The non-oil goods of a station ("stationId"); tapping one puts one more of it into the local
 * cart (DB table Goods) that the refuel forms read. The count shown is the one in the cart.
 */
public class BuyGoodsActivity extends BaseActivity {
    private LoadingLayout loadLayout;
    private ListView listView;
    private String stationId;
    /**
     * Created in onCreate and shared by cartRow and addToCart.
     */
    private DbUtils db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buygoods);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(v -> finish());
        titleBar.setLeftTvText("选购商品");
        loadLayout = (LoadingLayout) findViewById(R.id.load_layout);
        listView = (ListView) findViewById(R.id.buygoods_list);
        stationId = getIntent().getStringExtra("stationId");
        // The database must exist before getGoods, because onSuccess reads the cart for every
        // goods row.
        db = DbUtils.create(this);
        loadLayout.setOnRetryClickListener(v -> getGoods());
        getGoods();
    }

    public void getGoods() {
        BaseApi.getRetrofit(ConsumeService.class).findGasCommodityDetail(Hawk.get("id", ""), stationId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<List<Goods>>())
                .subscribe(new RxSubscribe<List<Goods>>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(List<Goods> goods) {
                        super.onSuccess(goods);
                        if (goods == null || goods.isEmpty()) {
                            loadLayout.showState("该油站暂无商品");
                            return;
                        }
                        // cartRow queries the station's whole cart once per goods row. Example:
                        // goods with 2 already in the cart show "2"; goods not in the cart show
                        // "0".
                        for (Goods g : goods) {
                            Goods inCart = cartRow(g.getId());
                            g.setPurchaseCount("" + (inCart == null ? 0 : inCart.getNum()));
                        }
                        NoilOrderAdapter adapter = new NoilOrderAdapter(goods);
                        listView.setAdapter(adapter);
                        // The listener works on the objects held by the adapter, so changing
                        // purchaseCount and then calling notifyDataSetChanged redraws the new
                        // count in place.
                        listView.setOnItemClickListener((parent, view, position, id) -> {
                            addToCart(goods.get(position));
                            adapter.notifyDataSetChanged();
                        });
                        loadLayout.showContent();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        loadLayout.showState("" + message);
                    }
                });
    }

    /**
     * Returns the cart row of this station with the given goods id, or null when there is none or
     * the query throws.
     */
    private Goods cartRow(String goodsId) {
        try {
            List<Goods> cart = db.findAll(Selector.from(Goods.class).where("stationId", "=", stationId));
            for (Goods g : cart) {
                // Each cart row's id must be non-null for this comparison.
                if (g.getId().equals(goodsId)) {
                    return g;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void addToCart(Goods goods) {
        try {
            // When there is no row yet, the server's goods object is saved with this stationId and
            // num 1. Otherwise num becomes the stored count plus one, and only the "num" column of
            // the row with that id is updated.
            Goods row = cartRow(goods.getId());
            if (row == null) {
                goods.setStationId(stationId);
                goods.setNum(1);
                db.save(goods);
            } else {
                // Example: a stored num of 2 makes num 3, purchaseCount becomes "3", and "3" shows
                // after the redraw.
                goods.setNum(row.getNum() + 1);
                db.update(goods, WhereBuilder.b("id", "=", goods.getId()), "num");
            }
            // When save or update throws, this line and the toast are skipped, so the shown count
            // stays as it was.
            goods.setPurchaseCount("" + goods.getNum());
            ToastStr("已加入购物车");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
