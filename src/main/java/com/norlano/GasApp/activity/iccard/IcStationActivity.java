/*
 * Shows the stores where the IC card can be used, loaded 30 at a time from the card service and
 * filtered by the search box text. Refresh, load-more, search edits and the retry button all go
 * through getStationLv. That method uses the shared currentPage to choose which page to request.
 * Results build up in stationList, which the adapter displays, and tapping a row opens the station
 * detail screen with that station's id.
 */
package com.norlano.GasApp.activity.iccard;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.activity.GasStationDetailActivity;
import com.norlano.GasApp.adapter.IcStationAdapter;
import com.norlano.GasApp.api.ICCardService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.IcStation;
import com.norlano.GasApp.bean.IcStationPage;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.XEditText;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class IcStationActivity extends BaseActivity {


    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.swipe_target)
    ListView stationLv;
    @Bind(R.id.ic_searchview)
    XEditText icSearchview;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;

    private IcStationAdapter stationAdapter;
    private List<IcStation> stationList;
    private Bundle bundle;
    /**
     * Holds the 1-based page last requested; getStationLv moves it before each request unless the
     * call is a retry.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ic_station);
        ButterKnife.bind(this);
        setTitleBar();
        doInitView();
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("可用门店");
    }

    public void doInitView() {
        // Looks up the platform search_plate view by name; if it is not found, the background is
        // left unchanged.
        int searchPlateId = icSearchview.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlateView = icSearchview.findViewById(searchPlateId);
        if (searchPlateView != null) {
            searchPlateView.setBackgroundColor(Color.TRANSPARENT);
        }
        icSearchview.setOnTextChangeListener(new XEditText.OnTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit restarts from page 1. Passing retry=true keeps that page as set and
                // shows the loading layout while the filtered list loads.
                currentPage = 1;
                getStationLv(true, true);
            }
        });
        swipeToLoadLayout.setOnRefreshListener(() -> getStationLv(true, false));
        swipeToLoadLayout.setOnLoadMoreListener(() -> getStationLv(false, false));
        // A retry repeats the same page, and clears the list first only when that page is the
        // first one.
        loadLayout.setOnRetryClickListener(view -> getStationLv(currentPage == 1, true));

        initLv();
        // The first load requests page 1 without showing the loading overlay.
        getStationLv(true, false);
    }

    public void initLv() {
        stationList = new ArrayList<>();
        stationAdapter = new IcStationAdapter(stationList);
        stationLv.setAdapter(stationAdapter);
        stationLv.setOnItemClickListener((parent, view, position, id) -> {
            bundle = new Bundle();
            // The position indexes stationList directly, which matches the rows because the
            // adapter was built on this same list.
            bundle.putString("stationId", stationList.get(position).getId());
            bundle.putString("isFromVip", "0");
            openActivity(GasStationDetailActivity.class, bundle);
        });
    }

    /**
     * On success, refresh clears the list before new rows are added. A retry leaves currentPage
     * untouched; otherwise refresh sets it to 1 and load-more adds 1. For example, after pages 1
     * and 2, a load-more asks for page 3.
     */
    public void getStationLv(boolean refresh, boolean retry) {
        if (!retry) {
            if (refresh)
                currentPage = 1;
            else
                currentPage += 1;
        }
        BaseApi.getRetrofit(ICCardService.class)
                .findStationList(Hawk.get("id", ""), "" + icSearchview.getText().toString(), 30, currentPage)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.<IcStationPage>normalSchedulers())
                .map(new ServerResponseFunc<IcStationPage>())
                .subscribe(new RxSubscribe<IcStationPage>(IcStationActivity.this.getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (retry)
                            loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(IcStationPage stationPage) {
                        super.onSuccess(stationPage);
                        if (refresh)
                            stationList.clear();
                        if (stationPage != null) {
                            // Only pages within totalPages are appended. With totalPages 2, a
                            // request for page 3 appends nothing and toasts that there are no more
                            // stores. With totalPages 0 no toast is shown, and an empty list then
                            // shows the empty state.
                            if (currentPage <= stationPage.getTotalPages()) {
                                if (stationPage.getData() != null) {
                                    stationList.addAll(stationPage.getData());
                                }
                            } else {
                                if (stationPage.getTotalPages() > 0)
                                    ToastStr("已无更多可用门店");
                            }
                        }
                        stationAdapter.notifyDataSetChanged();
                        if (stationList.size() > 0)
                            loadLayout.showContent();
                        else
                            loadLayout.showState("暂无可用门店");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // A failure replaces the displayed list with the error message.
                        loadLayout.showState("" + msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        handleRefreshLoad();
                    }
                });
    }

    /**
     * Called from onFinish to stop whichever indicator started the request, pull-to-refresh or
     * load-more.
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
