/*
 * Holds the shared paging, refresh and pay-again logic of the order list screens; subclasses
 * supply the title, adapter, row extraction and redraw. getOrderList asks for a page, and show
 * merges it into rows and keeps currentPage. countdown stores the answer's overdue minutes and
 * server time, which leftTime uses to work out an unpaid row's remaining time for payAgain.
 */
package com.norlano.GasApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.activity.company.BanlancePayActivity;
import com.norlano.GasApp.activity.company.SignCompanyActivity;
import com.norlano.GasApp.api.ConsumeService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.AddGasDiary;
import com.norlano.GasApp.bean.SetOilGun;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the order lists (我的订单 and the company screens): findAddGasOrder of one type, 20 a page;
 * unpaid rows can be paid again. (Each screen declares its own @Subscribe: Otto reads no superclass.)
 */
public abstract class OrderListActivity<T> extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    protected TitleBarView selfTitleBar;
    @Bind(R.id.load_layout)
    protected LoadingLayout loadLayout;
    @Bind(R.id.swipeToLoadLayout)
    protected SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.swipe_target)
    protected ListView listView;
    /**
     * Holds every loaded page in order; refresh clears it.
     */
    protected final List<T> rows = new ArrayList<>();
    private final int type;
    private final String what;
    /**
     * Last page added to rows. It moves forward only when a page really brought rows, so a failed
     * or empty load-more asks for the same page next time.
     */
    private int currentPage = 1;
    /**
     * Overdue minutes and the server clock in milliseconds, both taken from the latest answer.
     */
    private int overdueTime;
    private long serverTime;

    /** type: findAddGasOrder's type; what: the word of the list's messages (订单, 消费). */
    protected OrderListActivity(int type, String what) {
        this.type = type;
        this.what = what;
    }

    /** Title and adapter of the list. */
    protected abstract void setUp();

    /** The rows of a page of the answer. */
    protected abstract List<T> rowsOf(AddGasDiary diary);

    /** Hands the countdown of unpaid rows to the adapter and redraws the list. */
    protected abstract void redraw(int overdueTime, long serverTime);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_order);
        // Binding comes before setUp so a subclass can use the bound views, and setUp comes before
        // the first request so the adapter exists when show redraws.
        ButterKnife.bind(this);
        selfTitleBar.doLeftBack(v -> finish());
        // Pull to refresh reloads page 1; load-more asks for the page after currentPage.
        swipeToLoadLayout.setOnRefreshListener(() -> getOrderList(true));
        swipeToLoadLayout.setOnLoadMoreListener(() -> getOrderList(false));
        loadLayout.setOnRetryClickListener(v -> getOrderList(true));
        setUp();
        getOrderList(true);
    }

    public void getOrderList(boolean refresh) {
        // With pages 1 and 2 loaded, currentPage is 2 and load-more requests page 3; refresh
        // always asks for page 1.
        int page = refresh ? 1 : currentPage + 1;
        BaseApi.getRetrofit(ConsumeService.class).findAddGasOrder(Hawk.get("id", ""), type, 20, page)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<AddGasDiary>())
                .subscribe(new RxSubscribe<AddGasDiary>(getApplicationContext()) {
                    @Override
                    public void onSuccess(AddGasDiary diary) {
                        super.onSuccess(diary);
                        show(diary, refresh, page);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        loadLayout.showState("" + message);
                    }

                    @Override
                    public void onFinish() {
                        // Both swipe indicators are turned off, whichever gesture started the
                        // request.
                        super.onFinish();
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                });
    }

    /** Shows a page of the answer (the first one anew on refresh). */
    protected void show(AddGasDiary diary, boolean refresh, int page) {
        // Refresh drops earlier pages before adding page 1, so no row is duplicated.
        if (refresh) {
            rows.clear();
        }
        // A page past the end adds nothing; page 4 when getTotalPages is 3 is one example. On
        // load-more that toasts, and on refresh the list is left empty.
        if (rowsOf(diary) != null && page <= diary.getTotalPages()) {
            rows.addAll(rowsOf(diary));
            currentPage = page;
        } else if (!refresh) {
            ToastStr("已无更多" + what + "记录");
        }
        // The countdown is refreshed from every answer, even one that added no rows.
        countdown(diary);
        if (rows.size() > 0) {
            loadLayout.showContent();
        } else {
            loadLayout.showState("暂无" + what + "记录");
        }
    }

    /** Keeps the answer's countdown (for paying again) and redraws the list with it. */
    protected void countdown(AddGasDiary diary) {
        overdueTime = diary.getOverdueTime();
        serverTime = diary.getServerTime();
        redraw(overdueTime, serverTime);
    }

    /** Milliseconds an unpaid order has left: order time + overdue minutes - server time. */
    protected long leftTime(String consumeTime) {
        try {
            // With overdueTime 15, an order parsed to time T and a serverTime of T+300000 leave T
            // + 900000 - (T+300000) = 600000 ms. The text is read in the default time zone, and a
            // string that does not parse gives 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(consumeTime).getTime() + overdueTime * 60000L - serverTime;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Pays an unpaid order again: payConsumerOrderAgain, then the pay screen of the order's type
     * (2 company balance, 3 company sign-bill, else the order confirm page) with the cancel countdown.
     */
    protected void payAgain(String consumeId, long leftTime, int noilCount, double noilMoney) {
        BaseApi.getRetrofit(ConsumeService.class).payConsumerOrderAgain(Hawk.get("id", ""), consumeId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<SetOilGun>())
                .subscribe(new RxSubscribe<SetOilGun>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog stays up until onFinish dismisses it.
                        showLoadingDialog("请求订单信息");
                    }

                    @Override
                    public void onSuccess(SetOilGun oilGun) {
                        super.onSuccess(oilGun);
                        Intent intent = new Intent(OrderListActivity.this, "2".equals(oilGun.getType()) ? BanlancePayActivity.class
                                : "3".equals(oilGun.getType()) ? SignCompanyActivity.class : OrderComfirmActivity.class);
                        // The pay screen gets the order id and price from the answer, the non-oil
                        // figures from the caller, and the remaining time the caller passed.
                        intent.putExtra("userConsume.id", oilGun.getConsumeId());
                        intent.putExtra("origin_price", PublicUtil.getTwoPoint(oilGun.getConsumeMoney()));
                        intent.putExtra("SetOilGun", oilGun);
                        intent.putExtra("noilCount", noilCount);
                        intent.putExtra("noilMoney", noilMoney);
                        intent.putExtra("stationId", oilGun.getStationId());
                        intent.putExtra("orderCancle", 1);
                        intent.putExtra("leftTime", leftTime);
                        openActivity(intent);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }
}
