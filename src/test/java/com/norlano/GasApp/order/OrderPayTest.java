/*
 * Tests the order confirm page of a fuel purchase. Every test creates a real order on the server
 * with genConsumerOrder and opens the page with the resulting SetOilGun. It then pays by card
 * entry, WeChat, Alipay, coupon or group-buy voucher, or cancels and lets the countdown run. The
 * pay rows are chosen by index through pay(), and the coupon and voucher paths go through the
 * payment-password dialog that typePin fills in. The checks read toasts, started screens and the
 * server's order, coupon, voucher and user rows.
 */
package com.norlano.GasApp.order;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.norlano.GasApp.activity.CommentActivity;
import com.norlano.GasApp.activity.OrderComfirmActivity;
import com.norlano.GasApp.activity.UpdateSetPsdActivity;
import com.norlano.GasApp.activity.paybind.PayInputCardNumActivity;
import com.norlano.GasApp.bean.SetOilGun;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.User;
import com.norlano.GasApp.event.PayBindCardRefreshEvent;
import com.norlano.GasApp.setting.BusProvider;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 confirm and pay, J15 the pay-password gate, cancel and the countdown. */
public class OrderPayTest extends OrderTestCase {

    /**
     * The PayTask result is static and would leak a paid state into later tests, so it is cleared
     * after each one.
     */
    @After
    public void unpaid() {
        PayTask.resultForTests = null;
    }

    /** An order made as J11 makes it, and the confirm page for it. */
    private OrderComfirmActivity confirmPage(String money, String userVoucher, int orderCancle, long leftTime) throws Exception {
        JSONObject o = call("api/order/genConsumerOrder", "userId=" + Hawk.get("id", "") + "&stationId=S001&oilType=2"
                + "&gunId=S001-1&consumeMoney=" + money + "&carnum=A1&payWay=2&paySource=0&userVoucher=" + userVoucher + "&useCompanyPay=1");
        SetOilGun gun = o.toJavaObject(SetOilGun.class);
        server.store().table("bankCards").clear();
        Intent intent = new Intent().putExtra("userConsume.id", gun.getConsumeId()).putExtra("origin_price", money)
                .putExtra("SetOilGun", gun).putExtra("stationId", "S001")
                .putExtra("orderCancle", orderCancle).putExtra("leftTime", leftTime);
        OrderComfirmActivity a = Robolectric.buildActivity(OrderComfirmActivity.class, intent).setup().get();
        settle();
        return a;
    }

    /**
     * Waits for the three pay rows to load, selects one by index and commits. Row 0 is card entry,
     * row 1 is WeChat and row 2 is Alipay.
     */
    private static void pay(OrderComfirmActivity a, int row) {
        ListView list = (ListView) a.findViewById(R.id.pay_lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(list.getChildAt(row), row, row);
        a.findViewById(R.id.buy_commit).performClick();
        settle();
    }

    @Test
    public void alipayUnpaidThenPaidAndWechatRequest() throws Exception {
        loginAs("10001");
        OrderComfirmActivity a = confirmPage("200", "1", 0, 0);
        // This is the payable amount the page derives from a 200 order with userVoucher 1, and the
        // card and Alipay paths below both receive it.
        assertEquals("184.12元", ((TextView) a.findViewById(R.id.buy_realmoney)).getText().toString());
        pay(a, 2);
        waitForToast("支付失败");

        // With a result set on PayTask, the second Alipay attempt succeeds and opens the comment
        // screen.
        PayTask.resultForTests = "resultStatus={9000};result={};memo={}";
        pay(a, 2);
        waitForToast("支付成功");
        nextStarted(a, CommentActivity.class);
        assertTrue(PayTask.getLastOrderInfoForTests().contains("total_fee=\"184.12\""));

        pay(a, 1);
        waitForToast("正在调用微信支付，请稍候");
        // Starting the WeChat request stores the order id under payOrderId in Hawk, matching the
        // consumeId held in StaticUser.
        assertEquals(Hawk.get("payOrderId", ""), StaticUser.consumeId);
    }

    @Test
    public void cardEntryGetsThePayableAmountAndItsPaymentClosesThePage() throws Exception {
        loginAs("10001");
        OrderComfirmActivity a = confirmPage("200", "1", 0, 0);
        pay(a, 0);
        Intent card = nextStarted(a, PayInputCardNumActivity.class);
        assertEquals(184.12, Double.parseDouble(card.getStringExtra("payMoney")), 0.001);
        // Posting the bus event that a card payment sends is enough for the page to open the
        // comment screen and finish itself.
        BusProvider.getInstance().post(new PayBindCardRefreshEvent());
        nextStarted(a, CommentActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutPayMethodsPayGoesNowhere() throws Exception {
        loginAs("10001");
        // Clears the server's pay switch before the page loads, so commit must stop at the
        // no-payment-method toast.
        server.store().object("app").put("functionPaySwcith", "");
        OrderComfirmActivity a = confirmPage("200", "1", 0, 0);
        a.findViewById(R.id.buy_commit).performClick();
        waitForToast("暂无可用支付方式");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void backCancelsAndCountdownOffersCancel() throws Exception {
        loginAs("10001");
        OrderComfirmActivity a = confirmPage("100", "1", 0, 0);
        a.onBackPressed();
        waitFor(a::isFinishing);
        // Pressing back must leave the newest order with orderStatus 2.
        assertEquals(2, server.store().table("orders").getJSONObject(server.store().table("orders").size() - 1).getIntValue("orderStatus"));

        // With orderCancle 1 and no time left, the page shows the order as cancelled and the
        // commit button is not clickable.
        OrderComfirmActivity expired = confirmPage("100", "1", 1, 0);
        assertEquals("订单已取消", ((TextView) expired.findViewById(R.id.buy_occount_time)).getText().toString());
        assertFalse(expired.findViewById(R.id.buy_commit).isClickable());

        // With 65 s left, the countdown text is running, and a second cancel attempt must be
        // answered as already cancelled.
        OrderComfirmActivity counting = confirmPage("100", "1", 1, 65000);
        assertTrue(((TextView) counting.findViewById(R.id.buy_occount_time)).getText().toString().endsWith("后取消订单"));
        clickText(counting.getWindow().getDecorView(), "取消订单");
        waitForToast("取消订单成功");
        clickText(counting.getWindow().getDecorView(), "取消订单");
        waitForToast("订单已取消");
    }

    @Test
    public void couponPaysBehindPasswordGate() throws Exception {
        loginAs("10001");
        // The coupon is worth 120, which covers the order of 100, so no cash payment area is
        // shown.
        addRow("coupons", "{\"id\":\"CPN1\",\"userId\":\"10001\",\"voucherStatus\":\"0\",\"worth\":120,\"limitMoney\":100}");
        OrderComfirmActivity a = confirmPage("100", "1", 0, 0);
        assertEquals(View.GONE, a.findViewById(R.id.pay_layout).getVisibility());
        a.findViewById(R.id.buy_commit).performClick();
        typePin("111111");
        // A wrong PIN must leave the coupon unused, with voucherStatus still "0".
        waitForToast("密码错误,请重新输入");
        assertEquals("0", server.store().find("coupons", "id", "CPN1").getString("voucherStatus"));
        a.findViewById(R.id.buy_commit).performClick();
        typePin("123456");
        nextStarted(a, CommentActivity.class);
        assertTrue(a.isFinishing());
        assertEquals("1", server.store().find("coupons", "id", "CPN1").getString("voucherStatus"));
        // The right PIN marks the coupon as used and sets the newest order's status to 1.
        assertEquals(1, server.store().table("orders").getJSONObject(server.store().table("orders").size() - 1).getIntValue("orderStatus"));
    }

    @Test
    public void couponPaysWithTheUserAsTheServerAnswersIt() throws Exception {
        loginAs("10001");
        // The user is loaded as the server returns it, without payPass, so a correct PIN can pass
        // only through the server's own check.
        StaticUser.staticUser = call("api/findUserBaseInfo", "userId=10001").getObject("user", User.class);
        assertNull(StaticUser.staticUser.getPayPass());
        addRow("coupons", "{\"id\":\"CPN1\",\"userId\":\"10001\",\"voucherStatus\":\"0\",\"worth\":120,\"limitMoney\":100}");
        OrderComfirmActivity a = confirmPage("100", "1", 0, 0);
        a.findViewById(R.id.buy_commit).performClick();
        typePin("123456");
        nextStarted(a, CommentActivity.class);
        assertEquals("1", server.store().find("coupons", "id", "CPN1").getString("voucherStatus"));
    }

    @Test
    public void groupBuyVouchersAndPasswordNotSetOrOff() throws Exception {
        loginAs("10002");
        // This user holds a group-buy voucher with 500 remaining but has set no payment password,
        // so commit offers to set one and opens that screen.
        addRow("userVouchers", "{\"id\":\"UV2\",\"userId\":\"10002\",\"voucherId\":\"V001\",\"orderStatus\":10,\"remainMoney\":500}");
        OrderComfirmActivity a = confirmPage("100", "0", 0, 0);
        a.findViewById(R.id.buy_commit).performClick();
        settle();
        clickInDialog("现在设置");
        Intent set = nextStarted(a, UpdateSetPsdActivity.class);
        assertEquals("orderComfirm", set.getStringExtra("fromwhere"));

        // Sets the password on the server and in StaticUser while usePass is off, so the next
        // commit offers to turn it on.
        server.store().find("users", "id", "10002").put("payPass", "e10adc3949ba59abbe56e057f20f883e");
        StaticUser.staticUser.setUsePass(0);
        StaticUser.staticUser.setPayPass("e10adc3949ba59abbe56e057f20f883e");
        a.findViewById(R.id.buy_commit).performClick();
        settle();
        clickInDialog("开启");
        waitForToast("开启密码支付成功");
        // Enabling password payment must also set usePass on the server row.
        assertEquals(1, server.store().find("users", "id", "10002").getIntValue("usePass"));

        a.findViewById(R.id.buy_commit).performClick();
        typePin("123456");
        waitForToast("支付成功");
        nextStarted(a, CommentActivity.class);
        // 100 − 2.94 − 7.35 = 89.71 is taken from the voucher, which leaves 410.29 of the 500.
        assertEquals(500 - (100 - 2.94 - 7.35), server.store().find("userVouchers", "id", "UV2").getDoubleValue("remainMoney"), 0.001);
    }
}
