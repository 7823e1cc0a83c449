/*
 * Shows a paged grid of U-bottle store commodities loaded from a remote service, driven by
 * pull-to-refresh and push-to-load-more gestures. onCreate wires both gestures and the retry
 * button to getMarketData. That method moves the shared currentPage counter and requests 20 items
 * for that page. On success it clears the list (on refresh) or appends to it; the adapter reads
 * this list. Each request ends in handleRefreshLoad, which stops whichever swipe indicator is
 * running, and tapping an item opens the detail screen with its commodity id.
 */
package com.norlano.GasApp.activity.upmarket;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.adapter.UMarketAdapter;
import com.norlano.GasApp.api.UpimMaketService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.Commodity;
import com.norlano.GasApp.bean.PmCommodity;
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
 * 功 能 描 述: U瓶商城(上拉下拉刷新及空页面)
 */
public class UmarketActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;
    @Bind(R.id.swipe_target)
    GridView gridView;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    private UMarketAdapter uAdapter;
    private Intent intent;

    /**
     * One-based page number shared by refresh, load-more and retry; retry reuses it unchanged so
     * the same page is requested again.
     */
    private int currentPage = 1;
    /**
     * The adapter holds this same instance, which is only cleared and appended to after initLv, so
     * notifyDataSetChanged reflects every change.
     */
    private List<Commodity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umarket);
        ButterKnife.bind(this);

        setTitleBar();
        swipeToLoadLayout.setOnRefreshListener(() -> getMarketData(true, false));
        swipeToLoadLayout.setOnLoadMoreListener(() -> getMarketData(false, false));
        // On page 1 a retry counts as a refresh, so the list is cleared; on a later page the
        // retried page is appended.
        loadLayout.setOnRetryClickListener(v -> getMarketData(currentPage == 1, true));
        initLv();
        // Nothing else requests the first page; turning the refresh indicator on is what starts
        // the first load through the refresh listener.
        swipeToLoadLayout.postDelayed(() -> swipeToLoadLayout.setRefreshing(true), 100);//延时0.1秒刷新页面
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("U瓶商城");
    }

    public void initLv() {
        list = new ArrayList<>();
        uAdapter = new UMarketAdapter(list);
        gridView.setAdapter(uAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            intent = new Intent(this, UmarketDetailActivity.class);
            // The position indexes the list directly because the adapter was built on this same
            // list.
            intent.putExtra("id", list.get(position).getCommodityId());
            openActivity(intent);
        });
    }

    /**
     * 分页获取商城数据
     */
    public void getMarketData(boolean loadRefresh, boolean retry) {
        if (!retry) {
            if (loadRefresh) {
                currentPage = 1;
            } else {
                // Load-more advances the page before requesting, so after page 2 has loaded the
                // next request asks for page 3.
                currentPage++;
            }
        }

        // Sends the stored "id" (or an empty string when none is stored), a page size of 20 and
        // the current page, and stops delivering results once the activity is destroyed.
        BaseApi.getRetrofit(UpimMaketService.class)
                .findPageAllCommodity(Hawk.get("id", ""), 20, currentPage)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<PmCommodity>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (retry) {
                            loadLayout.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(PmCommodity pmCommodity) {
                        super.onSuccess(pmCommodity);
                        // Clearing happens only on success, so a failed refresh leaves the old
                        // items on screen.
                        if (loadRefresh) {
                            list.clear();
                        }
                        //按页查询
                        if (pmCommodity != null) {
                            // With totalPages 3, a request for page 4 adds nothing and shows the
                            // no-more-data toast; with totalPages 0 no toast appears and the empty
                            // state is shown.
                            if (currentPage <= pmCommodity.getTotalPages()) {
                                if (pmCommodity.getData() != null) {
                                    list.addAll(pmCommodity.getData());
                                }
                            } else {
                                if (pmCommodity.getTotalPages() > 0) {
                                    ToastStr("已无更多数据");
                                }
                            }
                        }
                        uAdapter.notifyDataSetChanged();
                        if (list.size() > 0) {
                            loadLayout.showContent();
                        } else {
                            loadLayout.showState("暂无数据");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // A failure replaces the grid with the server or error message, whatever
                        // the list already holds.
                        loadLayout.showState("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure, so neither swipe indicator is left
                        // spinning.
                        handleRefreshLoad();
                    }
                });
    }

    /**
     * Each flag is checked separately so only the indicator that is actually active gets reset.
     */
    public void handleRefreshLoad() {
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
