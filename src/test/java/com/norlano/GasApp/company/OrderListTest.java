/*
 * Order-list tests for the consumer order list and the fuel order list. They seed or create orders
 * in the store, then check paging through SwipeToLoadLayout and the retry after a failed refresh.
 * They also check that an unpaid order offers pay-again only while its time window lasts.
 */
package com.norlano.GasApp.company;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.activity.AddGasOrderActivity;
import com.norlano.GasApp.activity.CommentActivity;
import com.norlano.GasApp.activity.ConsumeOrderActivity;
import com.norlano.GasApp.activity.OrderComfirmActivity;
import com.norlano.GasApp.bean.SetOilGun;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J24 my orders and J79 fuel orders with pay-again. */
public class OrderListTest extends CompanyTestCase {

    @Test
    public void ordersListPagesAndComments() {
        loginAs("10001");
        ConsumeOrderActivity a = Robolectric.buildActivity(ConsumeOrderActivity.class).setup().get();
        waitFor(() -> screenText(a).contains("优品锦江加油站"));
        assertTrue(screenText(a).contains("优品天府大道加油站"));
        ((SwipeToLoadLayout) a.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // Loading more after the last page must end in the no-more-orders toast.
        waitForToast("已无更多订单记录");
        clickText(a.getWindow().getDecorView(), "评价");
        // The comment button stores the order id in Hawk before opening the comment screen, so the
        // id is checked first.
        assertEquals("90001", Hawk.get("payOrderId"));
        nextStarted(a, CommentActivity.class);

        loginAs("10002");
        ConsumeOrderActivity empty = Robolectric.buildActivity(ConsumeOrderActivity.class).setup().get();
        waitFor(() -> screenText(empty).contains("暂无数据"));
    }

    @Test
    public void retryAfterAFailedRefreshShowsTheFirstPageOnce() {
        loginAs("10001");
        // 19 extra orders give user 10001 a first page of 20 and one more row on load-more, so
        // paging and duplication show up in the counts.
        for (int i = 0; i < 19; i++) {
            server.store().table("orders").add(JSON.parseObject("{\"id\":\"9100" + i + "\",\"userId\":\"10001\",\"orderStatus\":1,"
                    + "\"orderId\":\"O" + i + "\",\"stationName\":\"优品锦江加油站\",\"consumeMoney\":100,\"payMoney\":100,"
                    + "\"consumeTime\":\"2017-03-01 10:00:00\"}"));
        }
        ConsumeOrderActivity a = Robolectric.buildActivity(ConsumeOrderActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) a.findViewById(R.id.swipeToLoadLayout);
        waitFor(() -> list.getAdapter().getCount() == 20);
        swipe.setLoadingMore(true);
        waitFor(() -> list.getAdapter().getCount() == 21);
        // An empty id makes the next refresh fail with the login prompt, leaving the retry view on
        // screen.
        Hawk.put("id", "");
        swipe.setRefreshing(true);
        waitFor(() -> screenText(a).contains("请先登录"));
        Hawk.put("id", "10001");
        click((View) findText(a.getWindow().getDecorView(), "点击重试").getParent());
        waitFor(() -> !screenText(a).contains("加载中..."));
        // After the retry the list holds the first page once: 20 rows, neither the 21 loaded
        // before nor a doubled page.
        assertEquals(20, list.getAdapter().getCount());
    }

    @Test
    public void unpaidOrderIsPaidAgainUntilItsTimeRunsOut() throws Exception {
        loginAs("10001");
        SetOilGun gun = refuelOrder("100", "0");
        AddGasOrderActivity a = Robolectric.buildActivity(AddGasOrderActivity.class).setup().get();
        waitFor(() -> screenText(a).contains("待付款"));
        assertTrue(screenText(a).contains("订单号 " + gun.getOrderId()));
        clickText(a.getWindow().getDecorView(), "待付款");
        Intent pay = nextStarted(a, OrderComfirmActivity.class);
        assertEquals(gun.getConsumeId(), pay.getStringExtra("userConsume.id"));
        assertEquals(1, pay.getIntExtra("orderCancle", 0));
        long left = pay.getLongExtra("leftTime", 0);
        // leftTime is in milliseconds. It must lie just under 15 minutes, counting from when the
        // order was made minus the few moments the test took.
        assertTrue(left > 14 * 60000 && left <= 15 * 60000);

        ((SwipeToLoadLayout) a.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        waitForToast("已无更多订单记录");

        // A past consumeTime puts the order outside its window. A refresh then shows it as
        // cancelled, and the server refuses pay-again with the timeout message.
        row("orders", gun.getConsumeId()).put("consumeTime", "2020-01-01 10:00:00");
        ((SwipeToLoadLayout) a.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        waitFor(() -> !screenText(a).contains("待付款"));
        assertTrue(screenText(a).contains("订单已取消"));
        assertEquals("订单已超时取消", envelope("api/order/payConsumerOrderAgain", "userId=10001&consumeId=" + gun.getConsumeId())
                .getString("message"));
    }
}
