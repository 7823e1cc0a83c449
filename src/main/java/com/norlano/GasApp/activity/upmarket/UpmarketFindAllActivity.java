/*
 * Fetches the market goods in one request and shows each as one text row. list holds the goods and
 * rows their labels, index by index; the ArrayAdapter reads rows while the click handler reads
 * list at the same position to pick the next screen. getAll rebuilds both lists on each success
 * and drives the LoadingLayout, whose retry calls it again.
 */
package com.norlano.GasApp.activity.upmarket;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norlano.GasApp.api.UpimMaketService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.UpMarket;
import com.norlano.GasApp.bean.UpMarketCommodity;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看全部: every good of the market in one list; a crowdfund period opens
 * UpmarketCommodityActivity, a mall item UmarketDetailActivity.
 */
public class UpmarketFindAllActivity extends BaseActivity {

    /**
     * Kept parallel to rows: index i in both refers to the same good, and the click handler
     * depends on that.
     */
    private final List<UpMarketCommodity> list = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private LoadingLayout loadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upmarketlist);
        TitleBarView selfTitleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("全部商品");
        loadLayout = (LoadingLayout) findViewById(R.id.load_layout);
        loadLayout.setOnRetryClickListener(v -> getAll());
        ListView lv = (ListView) findViewById(R.id.upmarketlist_listview);
        // The adapter keeps a reference to rows, so rows is changed in place and then notified,
        // never replaced.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent;
            // isCrowdfund 1 opens the period detail keyed by period id; any other value opens the
            // mall detail keyed by commodity id.
            if (list.get(position).getIsCrowdfund() == 1) {
                intent = new Intent(getApplicationContext(), UpmarketCommodityActivity.class);
                intent.putExtra("commodityPeriodId", list.get(position).getCommodityPeriodId());
            } else {
                intent = new Intent(getApplicationContext(), UmarketDetailActivity.class);
                intent.putExtra("id", list.get(position).getCommodityId());
            }
            openActivity(intent);
        });
        getAll();
    }

    public void getAll() {
        BaseApi.getRetrofit(UpimMaketService.class)
                .market(Hawk.get("id", ""), "1", 100, 1)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<UpMarket>())
                .subscribe(new RxSubscribe<UpMarket>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(UpMarket upMarket) {
                        super.onSuccess(upMarket);
                        // Both lists are cleared first so a retry does not append duplicate rows.
                        list.clear();
                        rows.clear();
                        // A missing page object or data list leaves the list empty, which leads to
                        // the empty state below.
                        if (upMarket.getPm() != null && upMarket.getPm().getData() != null) {
                            list.addAll(upMarket.getPm().getData());
                        }
                        for (UpMarketCommodity c : list) {
                            // Crowdfund rows show remaining times, for example 50 total and 20
                            // joined gives "  剩余30"; other goods show their integral in U瓶.
                            rows.add(c.getIsCrowdfund() == 1
                                    ? c.getCommodityName() + "  剩余" + (c.getTotalTimes() - c.getTotalJoinTimes())
                                    : c.getCommodityName() + "  " + c.getIntegral() + "U瓶");
                        }
                        adapter.notifyDataSetChanged();
                        // Checked after notifying, so a cleared adapter is already showing when
                        // the empty state appears.
                        if (list.isEmpty()) {
                            loadLayout.showState("暂无商品");
                        } else {
                            loadLayout.showContent();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        loadLayout.showState("" + message);
                    }
                });
    }
}
