/*
 * Shows the user's fuel orders on top of OrderListActivity. The constructor passes list type 1 and
 * a label. setUp installs an adapter over the inherited rows. rowsOf takes the consume rows out of
 * each fetched diary. redraw pushes the countdown times into the adapter. A
 * CompanyOrderRefreshEvent on the bus calls getOrderList(true). getPayAgain turns one row into the
 * arguments of the inherited payAgain.
 */
package com.norlano.GasApp.activity;

import com.norlano.GasApp.adapter.OrderComsumeAdapter;
import com.norlano.GasApp.bean.AddGasDiary;
import com.norlano.GasApp.bean.UserConsume;
import com.norlano.GasApp.event.CompanyOrderRefreshEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 我的订单: the user's fuel orders (findAddGasOrder type 1), 20 a page; unpaid rows can be paid again.
 */
public class AddGasOrderActivity extends OrderListActivity<UserConsume> {
    private OrderComsumeAdapter orderAdapter;

    public AddGasOrderActivity() {
        super(1, "订单");
    }

    @Override
    protected void setUp() {
        selfTitleBar.setLeftTvText("我的订单");
        // The adapter is built over the inherited rows list itself, so rows that the base class
        // adds are what notifyDataSetChanged in redraw shows.
        orderAdapter = new OrderComsumeAdapter(this, 0, 0L, rows);
        listView.setAdapter(orderAdapter);
    }

    @Override
    protected List<UserConsume> rowsOf(AddGasDiary diary) {
        return diary.getConsumeList();
    }

    /**
     * Called with the order overdue time and the server time. The adapter stores both before the
     * rows are redrawn, so countdowns use the latest values.
     */
    @Override
    protected void redraw(int overdueTime, long serverTime) {
        orderAdapter.setCoutTime(overdueTime, serverTime);
        orderAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void doRefreshEvent(CompanyOrderRefreshEvent event) {
        getOrderList(true);
    }

    public void getPayAgain(int position) {
        UserConsume item = rows.get(position);
        int noilCount = 0;
        try {
            // A purchase count that is null or not an integer throws, and the catch leaves
            // noilCount at 0. The pay-again call still goes ahead.
            noilCount = Integer.parseInt(item.getPurchaseCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The remaining time comes from the inherited leftTime applied to the order's consume
        // time.
        payAgain(item.getId(), leftTime(item.getConsumeTime()), noilCount, item.getCostMoney());
    }
}
