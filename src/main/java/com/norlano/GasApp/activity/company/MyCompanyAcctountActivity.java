package com.norlano.GasApp.activity.company;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.activity.AddGasOrderActivity;
import com.norlano.GasApp.adapter.CompanyComsumeAdapter;
import com.norlano.GasApp.api.ConsumeService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.AddGasDiary;
import com.norlano.GasApp.bean.ComsumeItem;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 我的企业: the user's company account (balance, monthly limit) and its latest company orders
 * (findAddGasOrder type 2); unpaid rows can be paid again. "消费记录" opens all records.
 */
public class MyCompanyAcctountActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.swipe_target)
    ListView recordLv;
    private TextView accountTv;
    private List<ComsumeItem> itemList = new ArrayList<>();
    private CompanyComsumeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_order);
        ButterKnife.bind(this);
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("我的企业");
        selfTitleBar.setRightTvText("消费记录");
        selfTitleBar.doRightTvClick(v -> openActivity(CompanyRecordActivity.class));
        accountTv = new TextView(this);
        accountTv.setPadding(30, 30, 30, 30);
        recordLv.addHeaderView(accountTv, null, false);
        adapter = new CompanyComsumeAdapter(this, 0, 0L, itemList);
        recordLv.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this::getAccount);
        loadLayout.setOnRetryClickListener(v -> getAccount());
        getAccount();
    }

    public void getAccount() {
        BaseApi.getRetrofit(ConsumeService.class).findAddGasOrder(Hawk.get("id", ""), 2, 20, 1)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<AddGasDiary>())
                .subscribe(new RxSubscribe<AddGasDiary>(getApplicationContext()) {
                    @Override
                    public void onSuccess(AddGasDiary diary) {
                        super.onSuccess(diary);
                        if (PublicUtil.isEmpty(diary.getCompanyName())) {
                            loadLayout.showState("您还没有加入企业");
                            return;
                        }
                        accountTv.setText(diary.getCompanyName() + "\n余额：" + PublicUtil.getTwoPoint(diary.getBalanceAbleMoney())
                                + "元    月限额：" + (diary.getLimitMonthMoney() != 0 ? PublicUtil.getTwoPoint(diary.getLimitMonthMoney()) + "元" : "无限额"));
                        itemList.clear();
                        if (diary.getCompanyList() != null) {
                            itemList.addAll(diary.getCompanyList());
                        }
                        adapter.setCoutTime(diary.getOverdueTime(), diary.getServerTime());
                        adapter.notifyDataSetChanged();
                        loadLayout.showContent();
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
                    }
                });
    }

    @Subscribe
    public void doRefreshEvent(CompanyOrderRefreshEvent event) {
        getAccount();
    }

    public void getPayAgain(int position) {
        ComsumeItem item = itemList.get(position);
        AddGasOrderActivity.payAgain(this, item.getConsumeId(),
                AddGasOrderActivity.leftTime(item.getConsumeTime(), adapter.getOverdueTime(), adapter.getServerTime()), 0, 0);
    }
}
