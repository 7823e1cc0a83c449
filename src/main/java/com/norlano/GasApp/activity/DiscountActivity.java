/*
 * Lists the user's coupons for one status at a time, fetched from the server. The status is a
 * string tag on the discount_outdate text view. The title bar's right button and clicks on that
 * view change the tag and label, then getDisCount reloads using it. Each load refills the list
 * shared with the adapter, shows either content or an error state, and ends any swipe refresh.
 * Tapping a usable coupon opens its station list.
 */
package com.norlano.GasApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.activity.wallet.DisCountStationListActivity;
import com.norlano.GasApp.adapter.DiscountAdapter;
import com.norlano.GasApp.api.DiscountService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.VoucherDiscount;
import com.norlano.GasApp.bean.VoucherDiscountBean;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.UnscrollListView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class DiscountActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.discount_loading)
    LoadingLayout loadLayout;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.discount_lv)
    UnscrollListView listView;
    @Bind(R.id.discount_no_layout)
    LinearLayout discount_no_layout;
    @Bind(R.id.discount_outdate)
    TextView discount_outdate;


    private DiscountAdapter adapter;
    private List<VoucherDiscount> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        ButterKnife.bind(this);

        setTitleBar();
        // The tag holds the coupon status sent to the server: "0" usable, "1" used, "2" expired
        discount_outdate.setTag("0");
        // A pull refresh passes false, so the swipe indicator rather than the full loading overlay
        // shows progress; the retry button passes true.
        swipeToLoadLayout.setOnRefreshListener(() -> getDisCount(false));
        loadLayout.setOnRetryClickListener(v -> {
            getDisCount(true);
        });
        // This must run before the first getDisCount, because onSuccess writes into list and
        // notifies adapter.
        initLv();
        getDisCount(true);
    }

    public void setTitleBar(){
        selfTitleBar.doLeftBack(view -> {
            finish();
        });
        selfTitleBar.setLeftTvText("优惠券");

        selfTitleBar.setRightTvText("已使用");
        // Switches to used coupons. The label now offers the way back, and the right text stays
        // blank until doOnClick restores it.
        selfTitleBar.doRightTvClick(v -> {
            discount_outdate.setText("查看可用券>>");
            discount_outdate.setTag("1");
            selfTitleBar.setRightTvText("");
            getDisCount(true);
        });
    }

    public void initLv(){
        // adapter keeps this same list instance, so loads must change it in place and never assign
        // a new one.
        list = new ArrayList<>();
        adapter = new DiscountAdapter(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Only coupons with status "0" open the station list; the id goes along as a string
            // extra.
            if ("0".equals(list.get(position).getVoucherStatus())){
                Intent mIntent = new Intent(DiscountActivity.this,DisCountStationListActivity.class);
                mIntent.putExtra("DisCountStationId",""+list.get(position).getId());
                openActivity(mIntent);
            }
        });
    }


    public void getDisCount(boolean isRetry){
        // Sends the user id stored in Hawk (empty string if none), the current tag as status, and
        // the fixed values 1000 and 1. The subscription ends when the activity is destroyed.
        BaseApi.getRetrofit(DiscountService.class)
                .coupons(Hawk.get("id",""),""+discount_outdate.getTag().toString(),1000,1)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<VoucherDiscountBean>(getApplicationContext()){

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (isRetry)loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(VoucherDiscountBean model) {
                        super.onSuccess(model);
                        loadLayout.showContent();
                        // Clearing first means a null body or null data shows an empty list
                        // instead of the previous status's coupons.
                        list.clear();
                        if (model!= null && model.getData() != null) list.addAll(model.getData());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // On failure the list keeps its old items, but a state view with the
                        // message covers them.
                        loadLayout.showState(""+msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops whichever swipe indicator is still running once the request ends.
                        handleRefreshLoad();
                    }
                });
    }


    public void handleRefreshLoad(){
        if (swipeToLoadLayout.isRefreshing()) swipeToLoadLayout.setRefreshing(false);
        if (swipeToLoadLayout.isLoadingMore()) swipeToLoadLayout.setLoadingMore(false);
    }


    @OnClick({R.id.discount_rule, R.id.discount_outdate})
    public void doOnClick(View v){
        switch (v.getId()){
            case R.id.discount_outdate:
                // Example: from "0" a tap gives "2" (expired); from "2" a tap gives "0"; from "1"
                // a tap gives "0" and brings back the right text. Each change reloads with the
                // overlay.
                if ("0".equals(discount_outdate.getTag().toString())){
                    discount_outdate.setText("查看可用券>>");
                    discount_outdate.setTag("2");
                    getDisCount(true);
                }else if ("1".equals(discount_outdate.getTag().toString())){
                    selfTitleBar.setRightTvText("已使用");
                    discount_outdate.setText("查看过期券>>");
                    discount_outdate.setTag("0");
                    getDisCount(true);
                }else {
                    discount_outdate.setText("查看过期券>>");
                    discount_outdate.setTag("0");
                    getDisCount(true);
                }
                break;
            case R.id.discount_rule:
                // WebActivity receives the page title and URL through this bundle.
                Bundle mBundle = new Bundle();
                mBundle.putString("title","消费规则");
                mBundle.putString("url","https://app.fuel-service.example/discount-introduce.html");
                openActivity(WebActivity.class,mBundle);
                break;
        }
    }
}
