/*
 * Lists the user's purchase records as text rows and lets a won, unshared row open the share-post
 * screen. list and rows are index-parallel; getRecords rebuilds both, and rowText builds each
 * label, so the first load and doLuckRefresh produce the same text. When "From" is
 * "UpmarketBuyActivity", a success message is shown and UpimMarketRefreshEvent is posted on the
 * bus before loading starts. doLuckRefresh then updates a single row in place by its position.
 */
package com.norlano.GasApp.activity.upmarket;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlano.GasApp.api.UpimMaketService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.MarketRecord;
import com.norlano.GasApp.event.UpimLuckRefreshEvent;
import com.norlano.GasApp.event.UpimMarketRefreshEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.BusProvider;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.squareup.otto.Subscribe;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 夺宝记录: the periods the user joined, with the times joined and the state. A won period
 * without a share post offers "晒单" (InputPostListActivity with the period and the row). "From"
 * names the opener; after a purchase (UpmarketBuyActivity) the market page is told to reload its
 * counts.
 */
public class UpmarketRecordActivity extends BaseActivity {

    private final List<MarketRecord> list = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private LoadingLayout loadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upmarketrecord);
        TitleBarView selfTitleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("夺宝记录");
        // Comparing from the literal side means a missing extra (null) simply skips this block.
        if ("UpmarketBuyActivity".equals(getIntent().getStringExtra("From"))) {
            ((TextView) findViewById(R.id.upmarketrecord_state)).setText("参与成功，满员后揭晓幸运用户");
            // Posted from onCreate, so a recreated activity with the same intent posts it again.
            BusProvider.getInstance().post(new UpimMarketRefreshEvent());
        }
        loadLayout = (LoadingLayout) findViewById(R.id.load_layout);
        loadLayout.setOnRetryClickListener(v -> getRecords());
        ListView lv = (ListView) findViewById(R.id.upmarketrecord_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            // Only isWin 1 with isShare 0 responds; other rows ignore taps. The row index goes
            // along as "Position", the same index doLuckRefresh expects.
            if (list.get(position).getIsWin() == 1 && list.get(position).getIsShare() == 0) {
                Intent intent = new Intent(getApplicationContext(), InputPostListActivity.class);
                intent.putExtra("commodityPeriodId", list.get(position).getCommodityPeriodId());
                intent.putExtra("Position", position);
                openActivity(intent);
            }
        });
        getRecords();
    }

    public void getRecords() {
        BaseApi.getRetrofit(UpimMaketService.class)
                .findMarketRecord(Hawk.get("id", ""))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<List<MarketRecord>>())
                .subscribe(new RxSubscribe<List<MarketRecord>>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(List<MarketRecord> records) {
                        super.onSuccess(records);
                        list.clear();
                        rows.clear();
                        // A null result is treated like an empty one and ends in the empty state.
                        if (records != null) {
                            list.addAll(records);
                        }
                        for (MarketRecord r : list) {
                            rows.add(rowText(r));
                        }
                        adapter.notifyDataSetChanged();
                        if (list.isEmpty()) {
                            loadLayout.showState("暂无夺宝记录");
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

    private static String rowText(MarketRecord r) {
        // Status 1 means running and 2 waiting; any other value shows the winner's nickname. For
        // example status 2, period 12 and 3 joins give "name  第12期\n参与3人次  待揭晓".
        String state = r.getPeriodStatus() == 1 ? "进行中" : r.getPeriodStatus() == 2 ? "待揭晓" : "获奖用户:" + r.getUserRewardNickName();
        // The "晒单" suffix uses the same condition as the click handler, so the label matches what
        // a tap does.
        return r.getCommodityName() + "  第" + r.getPeriodNumber() + "期\n参与" + r.getJoinTimes() + "人次  " + state
                + (r.getIsWin() == 1 && r.getIsShare() == 0 ? "  晒单" : "");
    }

    /** A share post was published from the row named by the event: that row no longer offers "晒单". */
    @Subscribe
    public void doLuckRefresh(UpimLuckRefreshEvent event) {
        // Requires the refresh flag and a position inside the current list; an index left over
        // from a longer list is ignored.
        if (event.refresh && event.position >= 0 && event.position < list.size()) {
            // Marking the record shared changes both the label and the click condition, so the row
            // stops offering sharing.
            list.get(event.position).setIsShare(1);
            rows.set(event.position, rowText(list.get(event.position)));
            adapter.notifyDataSetChanged();
        }
    }
}
