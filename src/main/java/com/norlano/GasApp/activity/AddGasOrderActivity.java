package com.norlano.GasApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.activity.company.BanlancePayActivity;
import com.norlano.GasApp.activity.company.SignCompanyActivity;
import com.norlano.GasApp.adapter.OrderComsumeAdapter;
import com.norlano.GasApp.api.ConsumeService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.AddGasDiary;
import com.norlano.GasApp.bean.SetOilGun;
import com.norlano.GasApp.bean.UserConsume;
import com.norlano.GasApp.event.CompanyOrderRefreshEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.squareup.otto.Subscribe;
import com.trello.rxlifecycle.ActivityEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: the user's fuel orders (findAddGasOrder type 1), 20 a page; unpaid rows can be paid again.
 */
public class AddGasOrderActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.swipe_target)
    ListView orderLv;
    private List<UserConsume> consumeList = new ArrayList<>();
    private OrderComsumeAdapter orderAdapter;
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_order);
        ButterKnife.bind(this);
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("我的订单");
        orderAdapter = new OrderComsumeAdapter(this, 0, 0L, consumeList);
        orderLv.setAdapter(orderAdapter);
        swipeToLoadLayout.setOnRefreshListener(() -> getOrderList(true));
        swipeToLoadLayout.setOnLoadMoreListener(() -> getOrderList(false));
        loadLayout.setOnRetryClickListener(v -> getOrderList(true));
        getOrderList(true);
    }

    public void getOrderList(boolean refresh) {
        int page = refresh ? 1 : currentPage + 1;
        BaseApi.getRetrofit(ConsumeService.class).findAddGasOrder(Hawk.get("id", ""), 1, 20, page)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<AddGasDiary>())
                .subscribe(new RxSubscribe<AddGasDiary>(getApplicationContext()) {
                    @Override
                    public void onSuccess(AddGasDiary diary) {
                        super.onSuccess(diary);
                        if (refresh) {
                            consumeList.clear();
                        }
                        if (diary.getConsumeList() != null && page <= diary.getTotalPages()) {
                            consumeList.addAll(diary.getConsumeList());
                            currentPage = page;
                        } else if (!refresh) {
                            ToastStr("已无更多订单记录");
                        }
                        orderAdapter.setCoutTime(diary.getOverdueTime(), diary.getServerTime());
                        orderAdapter.notifyDataSetChanged();
                        if (consumeList.size() > 0) {
                            loadLayout.showContent();
                        } else {
                            loadLayout.showState("暂无订单记录");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        loadLayout.showState("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                });
    }

    @Subscribe
    public void doRefreshEvent(CompanyOrderRefreshEvent event) {
        getOrderList(true);
    }

    public void getPayAgain(int position) {
        UserConsume item = consumeList.get(position);
        int noilCount = 0;
        try {
            noilCount = Integer.parseInt(item.getPurchaseCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        payAgain(this, item.getId(), leftTime(item.getConsumeTime(), orderAdapter.getOverdueTime(), orderAdapter.getServerTime()),
                noilCount, item.getCostMoney());
    }

    /** Milliseconds an unpaid order has left: order time + overdue minutes - server time. */
    public static long leftTime(String consumeTime, int overdueTime, long serverTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(consumeTime).getTime() + overdueTime * 60000L - serverTime;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Pays an unpaid order again (also from the company screens): payConsumerOrderAgain, then the
     * pay screen of the order's type (2 company balance, 3 company sign-bill, else the order
     * confirm page) with the cancel countdown.
     */
    public static void payAgain(BaseActivity activity, String consumeId, long leftTime, int noilCount, double noilMoney) {
        BaseApi.getRetrofit(ConsumeService.class).payConsumerOrderAgain(Hawk.get("id", ""), consumeId)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<SetOilGun>())
                .subscribe(new RxSubscribe<SetOilGun>(activity.getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        activity.showLoadingDialog("请求订单信息");
                    }

                    @Override
                    public void onSuccess(SetOilGun oilGun) {
                        super.onSuccess(oilGun);
                        Intent intent = new Intent(activity, "2".equals(oilGun.getType()) ? BanlancePayActivity.class
                                : "3".equals(oilGun.getType()) ? SignCompanyActivity.class : OrderComfirmActivity.class);
                        intent.putExtra("userConsume.id", oilGun.getConsumeId());
                        intent.putExtra("origin_price", PublicUtil.getTwoPoint(oilGun.getConsumeMoney()));
                        intent.putExtra("SetOilGun", oilGun);
                        intent.putExtra("noilCount", noilCount);
                        intent.putExtra("noilMoney", noilMoney);
                        intent.putExtra("stationId", oilGun.getStationId());
                        intent.putExtra("orderCancle", 1);
                        intent.putExtra("leftTime", leftTime);
                        activity.openActivity(intent);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        activity.ToastStr("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        activity.dismissLoadingDialog();
                    }
                });
    }
}
