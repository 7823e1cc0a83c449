/*
 * Shows a paged list of consume orders fetched from ConsumeService, 20 per page, for the id read
 * from Hawk storage. onCreate binds the views and wires pull-to-refresh, load-more and retry to
 * getOrderList. It then builds the adapter over consumeList and loads page 1 with the full loading
 * view. getOrderList moves the shared currentPage, requests that page, and on success either
 * replaces or appends to consumeList before notifying the adapter. The loading layout then shows
 * the content, an empty state or the failure message, and onFinish stops any running swipe
 * indicator.
 */
package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.adapter.ConsumeOrderAdapter;
import com.norlano.GasApp.api.ConsumeService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.ConsumeOrder;
import com.norlano.GasApp.bean.ConsumeOrderPage;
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

public class ConsumeOrderActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar ;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout ;
    @Bind(R.id.swipe_target)
    ListView orderLv ;

    private List<ConsumeOrder> consumeList ;
    private ConsumeOrderAdapter orderAdapter ;
    /**
     * The 1-based page last requested: refresh resets it to 1, load-more increments it before the
     * request, and retry leaves it unchanged.
     */
    private int currentPage = 1 ;

    @Bind(R.id.load_layout)
    LoadingLayout loadLayout ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_order);
        // Must run before setTitleBar and the listener setup, which use the bound fields.
        ButterKnife.bind(this);
        setTitleBar();
        // 设置下拉刷新监听器
        swipeToLoadLayout.setOnRefreshListener(() -> getOrderList(true, false));
        // 设置加载更多监听器
        swipeToLoadLayout.setOnLoadMoreListener(() -> getOrderList(false, false));
        // Retry keeps currentPage so the same page is requested again, with the full loading view;
        // page 1 replaces the list as a refresh does.
        loadLayout.setOnRetryClickListener(v -> getOrderList(currentPage == 1, true));
        // The list and adapter must exist before the first response arrives in onSuccess.
        initLv();
        getOrderList(true, true);
    }

    public void setTitleBar(){
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("我的订单");
    }

    public void initLv(){
        consumeList = new ArrayList<>();
        orderAdapter = new ConsumeOrderAdapter(this, consumeList);
        orderLv.setAdapter(orderAdapter);
    }

    /**
     * refresh picks replace versus append for the result; retry keeps currentPage and shows the
     * loading view in onStart. For example, a load-more after page 2 requests page 3 and appends
     * it.
     */
    public void getOrderList(boolean refresh, boolean retry) {
        //是否重试
        if(!retry){
            // 是否刷新或加载更多
            if (!refresh) {
                currentPage ++;
            } else {
                currentPage = 1;
            }
        }
        BaseApi.getRetrofit(ConsumeService.class)
                .findOrderList(Hawk.get("id", ""),20,currentPage)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<ConsumeOrderPage>())
                .subscribe(new RxSubscribe<ConsumeOrderPage>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if(retry){
                            loadLayout.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(ConsumeOrderPage consumeOrderPage) {
                        super.onSuccess(consumeOrderPage);
                        if(consumeOrderPage != null){
                            if(consumeOrderPage.getData() != null){
                                if(refresh){
                                    consumeList.clear();
                                    consumeList.addAll(consumeOrderPage.getData());
                                }else{
                                    // Appends only while the requested page is within totalPages.
                                    // With totalPages 3, a request for page 4 adds nothing and
                                    // toasts; a totalPages of 0 (no orders) stays silent.
                                    if(currentPage <= consumeOrderPage.getTotalPages()){
                                        consumeList.addAll(consumeOrderPage.getData());
                                    }else{
                                        if(consumeOrderPage.getTotalPages() > 0)
                                            ToastStr("已无更多订单记录");
                                    }
                                }
                                // Runs after either a replace or an append, even when nothing was
                                // added.
                                orderAdapter.notifyDataSetChanged();
                            }

                        }
                        // Decided by the whole list rather than this page, so a load-more past the
                        // end keeps showing earlier orders.
                        if(consumeList.size() > 0) {
                            loadLayout.showContent();
                        }else{
                            loadLayout.showState("暂无数据");
                        }
                    }

                    @Override
                    public void onFailure(int resultcode, String resultmsg) {
                        super.onFailure(resultcode, resultmsg);
                        // Replaces the content with the message even if orders are already listed;
                        // concatenating with an empty string turns a null message into the text
                        // "null".
                        loadLayout.showState(resultmsg+"");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both success and failure.
                        handleRefreshLoad();
                    }
                });
    }

    /**
     * 处理下拉刷新或加载更多
     */
    public void handleRefreshLoad() {
        // Both indicators are checked because the triggering gesture is not passed in.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
