/*
 * Loads and lists the non-oil goods of one order, with a LoadingLayout that shows loading, the
 * list or a message. getGoods is the one request path, used at start and by the retry button. Each
 * answer either sets a fresh adapter or a state text.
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
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

/**
 * The non-oil goods of an order ("consumeId"), under the station's name ("stationName").
 */
public class NoilOrderActivity extends BaseActivity {
    private LoadingLayout loadLayout;
    private ListView listView;
    private String consumeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noilorder);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(v -> finish());
        titleBar.setLeftTvText("" + getIntent().getStringExtra("stationName"));
        loadLayout = (LoadingLayout) findViewById(R.id.load_layout);
        listView = (ListView) findViewById(R.id.noilorder_list);
        // Read once here; every retry sends the same order id.
        consumeId = getIntent().getStringExtra("consumeId");
        // Retry runs the full request again, so onStart shows the loading state anew.
        loadLayout.setOnRetryClickListener(v -> getGoods());
        getGoods();
    }

    public void getGoods() {
        BaseApi.getRetrofit(ConsumeService.class).findGasCommodityDetail(Hawk.get("id", ""), consumeId)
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
                        // A null list and an empty list both end in the 暂无非油品 message, with no
                        // adapter set.
                        if (goods == null || goods.isEmpty()) {
                            loadLayout.showState("暂无非油品");
                        } else {
                            // Each success builds a new adapter from the answer instead of
                            // changing a kept one.
                            listView.setAdapter(new NoilOrderAdapter(goods));
                            loadLayout.showContent();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Failure puts the server message in the state text, and the retry
                        // listener can start the request over.
                        loadLayout.showState("" + message);
                    }
                });
    }
}
