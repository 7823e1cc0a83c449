package com.norlano.GasApp.activity.company;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.activity.AddGasOrderActivity;
import com.norlano.GasApp.adapter.CompanyRecordAdapter;
import com.norlano.GasApp.api.ConsumeService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.AddGasDiary;
import com.norlano.GasApp.bean.ComsumeItem;
import com.norlano.GasApp.event.CompanyOrderRefreshEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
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
 * 企业消费记录: all company orders of the user (findAddGasOrder type 2), 20 a page; unpaid rows can
 * be paid again.
 */
public class CompanyRecordActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.swipe_target)
    ListView recordLv;
    private List<ComsumeItem> itemList = new ArrayList<>();
    private CompanyRecordAdapter adapter;
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_order);
        ButterKnife.bind(this);
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("企业消费记录");
        adapter = new CompanyRecordAdapter(this, 0, 0L, itemList);
        recordLv.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(() -> getRecords(true));
        swipeToLoadLayout.setOnLoadMoreListener(() -> getRecords(false));
        loadLayout.setOnRetryClickListener(v -> getRecords(true));
        getRecords(true);
    }

    public void getRecords(boolean refresh) {
        int page = refresh ? 1 : currentPage + 1;
        BaseApi.getRetrofit(ConsumeService.class).findAddGasOrder(Hawk.get("id", ""), 2, 20, page)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<AddGasDiary>())
                .subscribe(new RxSubscribe<AddGasDiary>(getApplicationContext()) {
                    @Override
                    public void onSuccess(AddGasDiary diary) {
                        super.onSuccess(diary);
                        if (refresh) {
                            itemList.clear();
                        }
                        if (diary.getCompanyList() != null && page <= diary.getTotalPages()) {
                            itemList.addAll(diary.getCompanyList());
                            currentPage = page;
                        } else if (!refresh) {
                            ToastStr("已无更多消费记录");
                        }
                        adapter.setCoutTime(diary.getOverdueTime(), diary.getServerTime());
                        adapter.notifyDataSetChanged();
                        if (itemList.size() > 0) {
                            loadLayout.showContent();
                        } else {
                            loadLayout.showState("暂无消费记录");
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
        getRecords(true);
    }

    public void getPayAgain(int position) {
        ComsumeItem item = itemList.get(position);
        AddGasOrderActivity.payAgain(this, item.getConsumeId(),
                AddGasOrderActivity.leftTime(item.getConsumeTime(), adapter.getOverdueTime(), adapter.getServerTime()), 0, 0);
    }
}
