/*
 * Shows the fuel-up records for the id stored in Hawk as a paged, pull-to-refresh list, and lets
 * the user clear them all. onCreate wires the refresh, load-more and retry gestures to
 * getFuelRecordList. That method moves currentPage, requests 20 records per page, and replaces or
 * extends the shared chargeList that the adapter draws from. The title bar's right button opens a
 * confirmation dialog that calls deleteFuelRecords, which sets recordsCleared on success and
 * starts a refresh. back() posts an OilConsumeRefreshEvent only when records were cleared, then
 * finishes.
 */
package com.norlano.GasApp.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.adapter.OilChargeAdapter;
import com.norlano.GasApp.api.FuelConsumptionService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.OilCharge;
import com.norlano.GasApp.bean.OilChargePager;
import com.norlano.GasApp.event.OilConsumeRefreshEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.BusProvider;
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

public class OilChargRecordActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.swipe_target)
    ListView recordLv;

    private OilChargeAdapter oilAdapter;
    private List<OilCharge> chargeList;
    /**
     * Kept in a field so the button listeners built before it is assigned can dismiss it when
     * clicked.
     */
    private BaseDialog mDialog;

    /**
     * One-based page number: refresh resets it to 1, load-more advances it, and retry leaves it
     * unchanged.
     */
    private int currentPage = 1;
    /**
     * Becomes true only after a successful clear and is never reset; back() reads it.
     */
    boolean recordsCleared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_charg_record);
        ButterKnife.bind(this);
        setTitleBar();
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh=true resets to page 1 and clears the list once the response arrives.
                getFuelRecordList(true, false);
            }
        });

        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Increments currentPage before requesting, so the next page is appended to what
                // is already shown.
                getFuelRecordList(false, false);
            }
        });

        loadLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-requests the current page without moving it. For example, if loading page 3
                // failed, page 3 is asked for again.
                getFuelRecordList(false, true);
            }
        });

        // Must run before the first request, because onSuccess writes into chargeList and notifies
        // oilAdapter.
        initLv();
        // retry=true keeps the page at 1 and makes onStart show the loading layout's spinner
        // instead of the swipe indicator.
        getFuelRecordList(true, true);
    }


    public void setTitleBar() {

        selfTitleBar.doLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OilChargRecordActivity.this.back();
            }
        });
        selfTitleBar.setLeftTvText("加油记录");
        selfTitleBar.setRightTvText("清空记录");

        selfTitleBar.doRightTvClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cancelable, so only the two buttons close the dialog; the positive button
                // dismisses it before starting the delete.
                mDialog = new BaseDialog.Builder(OilChargRecordActivity.this)
                        .setCancelable(false)
                        .setTitle("提示")
                        .setMessage("确认删除所有记录吗?")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.dismiss();
                            }
                        })
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.dismiss();
                                deleteFuelRecords();
                            }
                        })
                        .create();
                mDialog.show();
            }
        });
    }

    /**
     * Passes the list instance to the adapter; later code only clears and adds to this same list,
     * so the adapter keeps seeing its contents.
     */
    public void initLv() {
        chargeList = new ArrayList<>();
        oilAdapter = new OilChargeAdapter(OilChargRecordActivity.this, chargeList);
        recordLv.setAdapter(oilAdapter);
    }

    /**
     * refresh chooses between replacing and appending, and retry suppresses the page change and
     * shows the full-screen loading state. onCreate's initial call sets both flags.
     */
    public void getFuelRecordList(final boolean refresh, final boolean retry) {

        if (!retry) {
            if (refresh) {
                currentPage = 1;
            } else {
                currentPage++;
            }
        }

        BaseApi.getRetrofit(FuelConsumptionService.class)
                .fuelRecords(Hawk.get("id", ""), 20, currentPage)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.<OilChargePager>normalSchedulers())
                .map(new ServerResponseFunc<OilChargePager>())
                .subscribe(new RxSubscribe<OilChargePager>(OilChargRecordActivity.this) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (retry) {
                            loadLayout.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(OilChargePager oilChargePager) {
                        super.onSuccess(oilChargePager);

                        // The clear happens before the null check, so a refresh that returns no
                        // pager still empties the list.
                        if (refresh) {
                            chargeList.clear();
                        }

                        if (oilChargePager != null) {

                            // Pages past the total add nothing. For example, with totalPages 2, a
                            // load-more to page 3 shows the no-more toast. When totalPages is 0
                            // there are no records at all, so there is no toast and the empty
                            // state below is shown instead.
                            if (currentPage <= oilChargePager.getTotalPages()) {

                                if (oilChargePager.getData() != null) {
                                    chargeList.addAll(oilChargePager.getData());
                                }

                            } else {
                                if (oilChargePager.getTotalPages() > 0) {
                                    ToastStr("暂无更多加油记录");
                                }
                            }

                        }

                        oilAdapter.notifyDataSetChanged();

                        // The clear button is visible only while there is something to clear.
                        if (chargeList.size() > 0) {
                            loadLayout.showContent();
                            selfTitleBar.setRightTvVisiable();
                        } else {
                            loadLayout.showState("暂无加油记录");
                            selfTitleBar.setRightTvGone();
                        }

                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // A failure replaces the list area with the server message, even during
                        // load-more.
                        loadLayout.showState(message + "");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops whichever swipe indicator started this request.
                        handleRefreshLoad();
                    }

                });
    }

    /**
     * Each state is checked separately, so only the indicator that is actually running is reset.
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
     * Clears all records for the same Hawk id that the list request uses.
     */
    public void deleteFuelRecords() {
        BaseApi.getRetrofit(FuelConsumptionService.class)
                .fuelClear(Hawk.get("id", ""))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.<String>normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(OilChargRecordActivity.this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The blocking dialog stays up until onFinish dismisses it.
                        showLoadingDialog("删除记录");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        recordsCleared = true;
                        ToastStr("删除成功");
                        // Turning refreshing on drives the layout's OnRefreshListener, which
                        // reloads page 1 and so shows the emptied list.
                        swipeToLoadLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeToLoadLayout.setRefreshing(true);
                            }
                        }, 100);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr(message + "");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * The event is posted only after a successful clear, so other screens are told to refresh only
     * when records actually changed.
     */
    public void back() {
        if (recordsCleared) {
            BusProvider.getInstance().post(new OilConsumeRefreshEvent());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
