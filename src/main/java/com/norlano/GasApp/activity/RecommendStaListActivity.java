/*
 * Shows a searchable, paged list of recommended stations, plus the user's home and company
 * stations, which arrive in the same server response. Every list load goes through
 * findVipBookingStation: the first load, pull-to-refresh, load-more, the retry button, search text
 * changes and the update event all call it, and its two flags choose the page number and whether
 * the full loading view shows. Results go into stationList, which the adapter shares, and into
 * myStation, which the home and company header clicks read. The "from" extra chooses what a row
 * tap does: it either opens the station's detail or confirms a change through
 * UpdateVipBookingStation.
 */
package com.norlano.GasApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.adapter.StationListAdapter;
import com.norlano.GasApp.api.ConsumeService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.AlwaysGoStation;
import com.norlano.GasApp.bean.GDStation;
import com.norlano.GasApp.bean.GDStationForm;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.event.UpdateAlwaysGoStationEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.XEditText;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.squareup.otto.Subscribe;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class RecommendStaListActivity extends BaseActivity{

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.swipe_target)
    ListView listView;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;
    @Bind(R.id.vip_searchview)
    XEditText vip_searchview;

    @Bind(R.id.stsearch_home_text)
    TextView stsearch_home_text;
    @Bind(R.id.stsearch_company_text)
    TextView stsearch_company_text;

    /**
     * The adapter holds this same list object, so the list is edited in place and then
     * notifyDataSetChanged is called; the list is never replaced.
     */
    private StationListAdapter adapter;
    private List<GDStation> stationList;
    /**
     * Stays null until a refresh response with a non-null form arrives; the header click handler
     * checks for this.
     */
    private AlwaysGoStation myStation;

    /**
     * Page numbers start at 1. Refresh sets the page back to 1, load-more adds one, and retry
     * leaves it unchanged.
     */
    private int currentPage = 1;

    /**
     * str_query is the live search text. str_selStationId carries a tapped station's id through
     * the confirm dialog. str_from and str_consumeId come from the launching intent.
     */
    private String str_query = "", str_from = "", str_selStationId = "", str_consumeId = "";

    private Bundle bundle;
    /**
     * Kept in a field because the dialog's own button lambdas dismiss it through this reference.
     */
    private BaseDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stationlist);
        ButterKnife.bind(this);
        setTitleBar();

        Bundle bundle = getIntent().getExtras();
        str_from = bundle.getString("from");
        str_consumeId = bundle.getString("consumeId");

        // Pull-to-refresh reloads page 1 and load-more requests the next page. In both cases the
        // swipe layout's own indicator shows progress, so retry is false.
        swipeToLoadLayout.setOnRefreshListener(() -> findVipBookingStation(true, false));
        swipeToLoadLayout.setOnLoadMoreListener(() -> findVipBookingStation(false, false));
        // A retry asks for the current page again and shows the full loading view.
        loadLayout.setOnRetryClickListener(v -> findVipBookingStation(false, true));

        initLv();
        // The first load passes retry as true, so currentPage keeps its initial value of 1 and the
        // loading view appears.
        findVipBookingStation(true, true);

        //除去搜索输入框的底线
        int searchPlateId = vip_searchview.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlateView = vip_searchview.findViewById(searchPlateId);
        if (searchPlateView != null) {
            // An ARGB value with zero alpha, so the plate draws nothing.
            searchPlateView.setBackgroundColor(0x00000000);
        }

        vip_searchview.setOnTextChangeListener(new XEditText.OnTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change starts a new page-1 request. The snapshot taken in
                // findVipBookingStation lets answers for older text be dropped.
                str_query = "" + s.toString();
                findVipBookingStation(true, false);
            }
        });
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("推荐列表");
    }

    public void initLv() {
        stationList = new ArrayList<>();
        adapter = new StationListAdapter(stationList, getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Comparing against str_from assumes the launching intent supplied "from". With any
            // value other than the two handled here, a tap does nothing.
            if (str_from.equals("vip")) {
                Bundle bundle = new Bundle();
                bundle.putString("stationId", stationList.get(position).getId());
                bundle.putString("isFromVip", "0");
                openActivity(GasStationDetailActivity.class, bundle);
            } else if (str_from.equals("myvip")) {
                // Stored in a field because the update request runs later, after the dialog is
                // confirmed.
                str_selStationId = stationList.get(position).getId();
                mDialog = new BaseDialog.Builder(this).setTitle("提示")
                        .setMessage("确认修改VIP预约油站？")
                        .setCancelable(false)
                        .setNegativeButton("取消", (dialog, which) ->
                                mDialog.dismiss())
                        .setPositiveButton("确认", (dialog, which) -> {
                            mDialog.dismiss();
                            UpdateVipBookingStation();
                        })
                        .create();
                mDialog.show();
            }
        });
    }

    /**
     * Loads a page of 25 stations for the stored user id and the position held in StaticUser. The
     * refresh and retry flags decide the page and the loading view, and the request is dropped
     * when the activity is destroyed.
     */
    public void findVipBookingStation(final boolean refresh, final boolean retry) {
        // Example: after pages 1 and 2 have loaded, load-more moves to page 3. If page 3 then
        // fails, retry asks for page 3 again and does not move to page 4.
        if (!retry) {
            if (refresh) {
                currentPage = 1;
            } else {
                currentPage++;
            }
        }

        // Captures the text this request was made for, so onSuccess can compare it with the text
        // the user has typed since.
        final String query = str_query;
        BaseApi.getRetrofit(ConsumeService.class)
                .findVipBookingStationPage(Hawk.<String>get("id", ""), StaticUser.myLng, StaticUser.myLat, query, 25, currentPage)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<GDStationForm>())
                .subscribe(new RxSubscribe<GDStationForm>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only the first load and the retry button show the full loading view; the
                        // other paths already show the swipe indicator.
                        if (retry) {
                            loadLayout.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(GDStationForm stationForm) {
                        super.onSuccess(stationForm);
                        // An answer for text that has since changed is dropped.
                        if (!query.equals(str_query)) {
                            return;
                        }
                        // Only a refresh clears the list and updates the home and company labels,
                        // so load-more answers append rows and leave the header alone.
                        if (refresh) {
                            stationList.clear();

                            if (stationForm != null) {
                                myStation = new AlwaysGoStation();
                                myStation.setId(stationForm.getId());

                                myStation.setCompanyStationAddress(stationForm.getCompanyStationAddress());
                                myStation.setCompanyStationId(stationForm.getCompanyStationId());
                                myStation.setCompanyStationName(stationForm.getCompanyStationName());
                                myStation.setHomeStationAddress(stationForm.getHomeStationAddress());
                                myStation.setHomeStationId(stationForm.getHomeStationId());
                                myStation.setHomeStationName(stationForm.getHomeStationName());

                                // A label shows the station when its id is present, else the
                                // layout's prompt to set one.
                                if (PublicUtil.isNotEmpty(myStation.getHomeStationId())) {
                                    stsearch_home_text.setText("" + myStation.getHomeStationName());
                                } else {
                                    stsearch_home_text.setText("设置家的地址");
                                }

                                if (PublicUtil.isNotEmpty(myStation.getCompanyStationId())) {
                                    stsearch_company_text.setText("" + myStation.getCompanyStationName());
                                } else {
                                    stsearch_company_text.setText("设置公司地址");
                                }
                            }
                        }
                        // Example: currentPage is 3 and totalPages is 2, so no rows are added and
                        // the no-more toast shows. If totalPages is 0 (no results), the toast is
                        // skipped and the empty state shown below is the only message.
                        if (stationForm != null && stationForm.getPm() != null) {
                            if (currentPage <= stationForm.getPm().getTotalPages()) {
                                if (stationForm.getPm().getData() != null) {
                                    stationList.addAll(stationForm.getPm().getData());
                                }
                            } else {
                                if (stationForm.getPm().getTotalPages() > 0) {
                                    ToastStr("已无更多推荐油站");
                                }
                            }
                        }
                        // Notifies the adapter even when nothing was added, so a cleared list on
                        // refresh redraws as empty.
                        adapter.notifyDataSetChanged();
                        // Switches the loading layout between the rows and the empty-state text,
                        // based on the list after this response.
                        if (stationList.size() > 0) {
                            loadLayout.showContent();
                        } else {
                            loadLayout.showState("暂无推荐油站");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // The failure text covers the list; the retry listener set in onCreate asks
                        // for the failed page again.
                        loadLayout.showState("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both success and failure, so the refresh or load-more
                        // indicator that started this request is always stopped.
                        handleRefreshLoad();
                    }
                });
    }

    /**
     * Stops whichever swipe indicator is active. Each state is checked first, so calling this when
     * neither is running changes nothing.
     */
    public void handleRefreshLoad() {
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Sends the station picked in the confirm dialog with the consume id from the intent. A modal
     * loading dialog stays up from onStart until onFinish.
     */
    public void UpdateVipBookingStation() {
        BaseApi.getRetrofit(ConsumeService.class)
                .updateVipStation(Hawk.<String>get("id", ""), str_selStationId, str_consumeId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("数据加载中");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // On success this goes to ConsumeOrderActivity with isFromAppointment set
                        // to "0"; this activity stays open underneath.
                        Intent intent = new Intent(getApplicationContext(), ConsumeOrderActivity.class);
                        intent.putExtra("isFromAppointment", "0");

                        openActivity(intent);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Failures are shown only as a toast, so the user can tap a row and
                        // confirm again.
                        ToastStr("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Both header rows open the matching station's detail when an id is known. If the response
     * held no id, a dialog offers AlwaysGoActivity to set one; if no response has loaded yet, only
     * a toast shows.
     */
    @OnClick({R.id.stsearch_home_layout, R.id.stsearch_company_layout})
    public void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.stsearch_home_layout:
                // myStation is null until the first successful refresh, so a tap during the
                // initial load shows only the toast.
                if (myStation != null) {
                    if (!TextUtils.isEmpty(myStation.getHomeStationId())) {
                        bundle = new Bundle();
                        bundle.putString("stationId", myStation.getHomeStationId());
                        bundle.putString("isFromVip", "0");
                        openActivity(GasStationDetailActivity.class, bundle);
                    } else {
                        mDialog = new BaseDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("尚未添加家附近加油站")
                                .setCancelable(false)
                                .setNegativeButton("下次添加", (dialog, which) -> mDialog.dismiss())
                                .setPositiveButton("现在添加", (dialog, which) -> {
                                    mDialog.dismiss();
                                    openActivity(AlwaysGoActivity.class);
                                })
                                .create();
                        mDialog.show();
                    }
                } else {
                    ToastStr("还未设置家附近的加油站");
                }
                break;
            case R.id.stsearch_company_layout:
                if (myStation != null) {
                    if (!TextUtils.isEmpty(myStation.getCompanyStationId())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("stationId", myStation.getCompanyStationId());
                        bundle.putString("isFromVip", "0");
                        openActivity(GasStationDetailActivity.class, bundle);
                    } else {
                        mDialog = new BaseDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("尚未添加公司附近加油站")
                                .setCancelable(false)
                                .setNegativeButton("下次添加", (dialog, which) -> mDialog.dismiss())
                                .setPositiveButton("现在添加", (dialog, which) -> {
                                    mDialog.dismiss();
                                    openActivity(AlwaysGoActivity.class);
                                })
                                .create();
                        mDialog.show();
                    }
                } else {
                    ToastStr("还未设置公司附近的加油站");
                }
                break;
        }
    }

    /**
     * Runs when an UpdateAlwaysGoStationEvent reaches this subscriber. It reloads page 1, which
     * also refreshes the home and company labels after they are edited in AlwaysGoActivity.
     */
    @Subscribe
    public void doRefreshAlwaysGoStation(UpdateAlwaysGoStationEvent updateAlwaysGoStationEvent) {
        findVipBookingStation(true, false);
    }
}
