/*
 * Shows the company account above the latest company orders. setUp adds a non-selectable header
 * TextView and the adapter. show overrides the base page handling to fill the header and replace
 * rows with the returned page. redraw and the Otto refresh event work as in the record list, and
 * getPayAgain re-pays a row's order.
 */
package com.norlano.GasApp.activity.company;

import android.widget.TextView;

import com.norlano.GasApp.activity.OrderListActivity;
import com.norlano.GasApp.adapter.CompanyComsumeAdapter;
import com.norlano.GasApp.bean.AddGasDiary;
import com.norlano.GasApp.bean.ComsumeItem;
import com.norlano.GasApp.event.CompanyOrderRefreshEvent;
import com.norlano.GasApp.utils.PublicUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 我的企业: the user's company account (balance, monthly limit) and its latest company orders
 * (findAddGasOrder type 2, the first page only); unpaid rows can be paid again. "消费记录" opens all records.
 */
public class MyCompanyAcctountActivity extends OrderListActivity<ComsumeItem> {
    private TextView accountTv;
    private CompanyComsumeAdapter adapter;

    public MyCompanyAcctountActivity() {
        super(2, "消费");
    }

    @Override
    protected void setUp() {
        selfTitleBar.setLeftTvText("我的企业");
        selfTitleBar.setRightTvText("消费记录");
        selfTitleBar.doRightTvClick(v -> openActivity(CompanyRecordActivity.class));
        accountTv = new TextView(this);
        accountTv.setPadding(30, 30, 30, 30);
        // Header views are added before setAdapter, which older Android versions require.
        listView.addHeaderView(accountTv, null, false);
        adapter = new CompanyComsumeAdapter(this, 0, 0L, rows);
        listView.setAdapter(adapter);
        swipeToLoadLayout.setOnLoadMoreListener(null); // the first page only
    }

    @Override
    protected List<ComsumeItem> rowsOf(AddGasDiary diary) {
        return diary.getCompanyList();
    }

    @Override
    protected void show(AddGasDiary diary, boolean refresh, int page) {
        // An empty company name means the user belongs to no company. The header and rows are left
        // untouched, and only the state text shows.
        if (PublicUtil.isEmpty(diary.getCompanyName())) {
            loadLayout.showState("您还没有加入企业");
            return;
        }
        // A monthly limit of 0 prints 无限额 instead of an amount.
        accountTv.setText(diary.getCompanyName() + "\n余额：" + PublicUtil.getTwoPoint(diary.getBalanceAbleMoney())
                + "元    月限额：" + (diary.getLimitMonthMoney() != 0 ? PublicUtil.getTwoPoint(diary.getLimitMonthMoney()) + "元" : "无限额"));
        // Rows are replaced rather than appended, whatever refresh and page say, because only one
        // page is ever shown.
        rows.clear();
        if (rowsOf(diary) != null) {
            rows.addAll(rowsOf(diary));
        }
        countdown(diary);
        loadLayout.showContent();
    }

    @Override
    protected void redraw(int overdueTime, long serverTime) {
        adapter.setCoutTime(overdueTime, serverTime);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void doRefreshEvent(CompanyOrderRefreshEvent event) {
        getOrderList(true);
    }

    public void getPayAgain(int position) {
        ComsumeItem item = rows.get(position);
        payAgain(item.getConsumeId(), leftTime(item.getConsumeTime()), 0, 0);
    }
}
