/*
 * Shows company orders through OrderListActivity. rowsOf picks the company list out of each
 * AddGasDiary, and redraw hands the base class's countdown values to the adapter. A
 * CompanyOrderRefreshEvent on the Otto bus reloads the list with getOrderList(true).
 */
package com.norlano.GasApp.activity.company;

import com.norlano.GasApp.activity.OrderListActivity;
import com.norlano.GasApp.adapter.CompanyRecordAdapter;
import com.norlano.GasApp.bean.AddGasDiary;
import com.norlano.GasApp.bean.ComsumeItem;
import com.norlano.GasApp.event.CompanyOrderRefreshEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 企业消费记录: all company orders of the user (findAddGasOrder type 2), 20 a page; unpaid rows can
 * be paid again.
 */
public class CompanyRecordActivity extends OrderListActivity<ComsumeItem> {
    private CompanyRecordAdapter adapter;

    public CompanyRecordActivity() {
        super(2, "消费");
    }

    @Override
    protected void setUp() {
        selfTitleBar.setLeftTvText("企业消费记录");
        adapter = new CompanyRecordAdapter(this, 0, 0L, rows);
        listView.setAdapter(adapter);
    }

    @Override
    protected List<ComsumeItem> rowsOf(AddGasDiary diary) {
        return diary.getCompanyList();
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

    /**
     * Re-pays the order at position, passing its consume id and the time leftTime derives from its
     * consume time.
     */
    public void getPayAgain(int position) {
        ComsumeItem item = rows.get(position);
        payAgain(item.getConsumeId(), leftTime(item.getConsumeTime()), 0, 0);
    }
}
