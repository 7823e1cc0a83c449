/*
 * Robolectric tests that drive the cashier flow against the store behind `server`. The station
 * detail opens the order form, and the form checks pump, plate and amount. It then applies either
 * a coupon plus the station saving or the company saving, and passes the final amount and order id
 * to the payment screen. Order and coupon rows are read back from the store to check what was
 * recorded. The Hawk value payOrderId is checked as the hand-off to the comment screen.
 * PayTask.resultForTests is static and shared by every test.
 */
package com.norlano.GasApp.company;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.norlano.GasApp.activity.CashierOrderActivity;
import com.norlano.GasApp.activity.CashierPayActivity;
import com.norlano.GasApp.activity.CommentActivity;
import com.norlano.GasApp.activity.DiscountSelectActivity;
import com.norlano.GasApp.activity.GasStationDetailActivity;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 cashier order (started from the station detail), J19 coupon choice, J20 cashier payment. */
public class CashierTest extends CompanyTestCase {

    @After
    public void unpaid() {
        // Without this reset, a result set by one test would leak into the next: a later first pay
        // attempt would succeed instead of showing the failure toast these tests expect.
        PayTask.resultForTests = null;
    }

    private CashierOrderActivity cashier() {
        // Waiting until the station name is on screen means the station has loaded before callers
        // type into the form or assert on amounts.
        CashierOrderActivity a = Robolectric.buildActivity(CashierOrderActivity.class,
                new Intent().putExtra("mapId", "M000000001")).setup().get();
        waitFor(() -> screenText(a).contains("优品天府大道加油站"));
        return a;
    }

    /**
     * An empty string leaves a field blank, which is how formChecksPumpAndAmount reaches the
     * empty-field checks.
     */
    private static void type(Activity a, String gun, String money) {
        ((EditText) a.findViewById(R.id.cashier_edit_oil_gun)).setText(gun);
        ((EditText) a.findViewById(R.id.cashier_edit_oil_money)).setText(money);
    }

    /** The plate as the car list hands it back. */
    private static void plate(Activity a) {
        ((TextView) a.findViewById(R.id.cashier_carnum_tv)).setText("川A12345");
    }

    /**
     * Every caller asserts on a toast or a started activity right after, so settle() is kept as
     * part of the click.
     */
    private static void pay(Activity a) {
        click(a.findViewById(R.id.cashier_order_pay));
        settle();
    }

    /**
     * Adds an unused coupon (voucherStatus "0") for user 10001 at S001. Worth is the discount and
     * limit the minimum spend, so (15, 300) cannot apply to a 200 payment.
     * zeroAmountIsPaidByCouponBehindThePayPassword expects the status to turn "1" once the coupon
     * pays.
     */
    private void coupon(String id, double worth, double limit) {
        server.store().table("coupons").add(JSON.parseObject("{\"id\":\"" + id + "\",\"userId\":\"10001\",\"worth\":" + worth
                + ",\"limitMoney\":" + limit + ",\"validity\":\"2099-12-31\",\"stationIds\":\"S001\",\"stationNames\":\"优品天府大道加油站\","
                + "\"modeType\":2,\"voucherStatus\":\"0\"}"));
    }

    @Test
    public void stationDetailOfACashierStationOpensTheCashier() {
        loginAs("10001");
        // With accountType 3 on S001, the pay button must open the order form keyed by the
        // station's map id.
        row("stations", "S001").put("accountType", 3);
        GasStationDetailActivity a = Robolectric.buildActivity(GasStationDetailActivity.class,
                new Intent().putExtra("stationId", "S001").putExtra("isFromVip", "0")).setup().get();
        waitFor(() -> screenText(a).contains("付油款"));
        click(a.findViewById(R.id.station_vip));
        Intent next = nextStarted(a, CashierOrderActivity.class);
        assertEquals("M000000001", next.getStringExtra("mapId"));
    }

    @Test
    public void formChecksPumpAndAmount() {
        loginAs("10001");
        // The count is taken first so the last assertion can prove that no failed check created an
        // order.
        int orders = server.store().table("orders").size();
        CashierOrderActivity a = cashier();
        pay(a);
        assertEquals("请输入油枪号", ShadowToast.getTextOfLatestToast());
        // Pump 9 is flagged at once as an inline tip under the field; the toast only comes when
        // paying.
        type(a, "9", "");
        assertEquals("油枪号错误~", text(a, R.id.cashier_edit_oil_gun_tips));
        pay(a);
        assertEquals("请输入正确的油枪号", ShadowToast.getTextOfLatestToast());
        type(a, "1", "100");
        pay(a);
        assertEquals("请选择加油车牌号码", ShadowToast.getTextOfLatestToast());
        plate(a);
        type(a, "1", "");
        pay(a);
        assertEquals("请输入消费金额", ShadowToast.getTextOfLatestToast());
        type(a, "1", "5");
        pay(a);
        assertEquals("消费金额必须满足最低消费10.00元", ShadowToast.getTextOfLatestToast());
        // The checks run as pump, plate, empty amount, then the 10.00 minimum. An amount of 0 gets
        // the greater-than-zero message rather than the minimum one, so the zero check comes
        // before the minimum.
        type(a, "1", "0");
        pay(a);
        assertEquals("消费金额必须大于0", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, server.store().table("orders").size());
    }

    @Test
    public void bestCouponAndYoupinSavingThenThirdPartyPay() throws Exception {
        loginAs("10001");
        // CP1 needs 300 and CP2 is worth less than C1001, so the form must pick C1001 for a 200
        // payment.
        coupon("CP1", 15, 300);
        coupon("CP2", 8, 50);
        CashierOrderActivity a = cashier();
        plate(a);
        type(a, "1", "200");
        // 200 at 6.8 (优品 6.6): -5.88; best coupon under the amount: C1001 worth 10 (CP1 needs 300)
        assertEquals("-￥10.00", text(a, R.id.cashier_discount_save_tv));
        // 184.12 = 200 - 5.88 - 10. The same figure must reach the pay-screen extra and the stored
        // order.
        assertEquals("￥184.12", text(a, R.id.cashier_last_pay));
        pay(a);
        Intent payIntent = nextStarted(a, CashierPayActivity.class);
        assertEquals(184.12, payIntent.getDoubleExtra("lastPay", 0), 0.001);
        String consumeId = payIntent.getStringExtra("consumeId");
        JSONObject order = row("orders", consumeId);
        assertEquals(184.12, order.getDoubleValue("payMoney"), 0.001);
        assertEquals("C1001", order.getString("couponId"));
        assertEquals("川A12345", order.getString("carNum"));

        CashierPayActivity p = Robolectric.buildActivity(CashierPayActivity.class, payIntent).setup().get();
        ListView list = (ListView) p.findViewById(R.id.cashier_pay_lv);
        // Two pay types are listed, and item 1 is chosen before paying.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(screenText(p).contains("￥184.12"));
        list.performItemClick(null, 1, 1);
        click(p.findViewById(R.id.cashier_pay_order));
        // With no canned result the pay call fails, and the same order must stay payable so a
        // second click can succeed.
        waitForToast("支付失败");
        PayTask.resultForTests = "resultStatus={9000};result={};memo={}";
        click(p.findViewById(R.id.cashier_pay_order));
        waitForToast("支付成功");
        nextStarted(p, CommentActivity.class);
        // The order id left in Hawk under payOrderId is what the comment screen is given.
        assertEquals(consumeId, Hawk.get("payOrderId"));
    }

    @Test
    public void companySavingChosenForTheCompanyUser() {
        loginCompanyUser("C001");
        CashierOrderActivity a = cashier();
        plate(a);
        type(a, "1", "200");
        // Before any choice, the company user gets only the station saving and no coupon: 200 -
        // 5.88 = 194.12.
        assertEquals("￥194.12", text(a, R.id.cashier_last_pay));
        click(a.findViewById(R.id.cashier_company_save_layout));
        settle();
        // company C001 takes 0.3 a litre: 200 / 6.8 * 0.3 = 8.82
        assertEquals("-￥8.82", text(a, R.id.cashier_company_save_tv));
        // 191.18 = 200 - 8.82, so the company saving replaces the 5.88 station saving rather than
        // adding to it.
        assertEquals("￥191.18", text(a, R.id.cashier_last_pay));
        pay(a);
        Intent payIntent = nextStarted(a, CashierPayActivity.class);
        JSONObject order = row("orders", payIntent.getStringExtra("consumeId"));
        // The chosen company id is stored on the order together with the reduced amount.
        assertEquals("C001", order.getString("companyId"));
        assertEquals(191.18, order.getDoubleValue("payMoney"), 0.001);
    }

    @Test
    public void zeroAmountIsPaidByCouponBehindThePayPassword() {
        loginAs("10001");
        coupon("CP3", 50, 0);
        CashierOrderActivity a = cashier();
        plate(a);
        type(a, "1", "20");
        // 20 minus a 50 coupon would go below zero; the amount shown is 0.00.
        assertEquals("￥0.00", text(a, R.id.cashier_last_pay));
        pay(a);
        // With nothing left to pay, no pay screen starts; the pay password is asked for instead.
        assertNull(shadowOf(a).getNextStartedActivity());
        typePin("111111");
        waitForToast("密码错误,请重新输入");
        // A wrong password leaves the coupon unused, so the coupon is spent only after the
        // password passes.
        assertEquals("0", row("coupons", "CP3").getString("voucherStatus"));
        pay(a);
        typePin("123456");
        waitFor(() -> "1".equals(row("coupons", "CP3").getString("voucherStatus")));
        nextStarted(a, CommentActivity.class);
        // orderStatus 1 on the order saved under payOrderId shows that the coupon-only payment
        // completed it.
        assertEquals(1, row("orders", Hawk.get("payOrderId")).getIntValue("orderStatus"));
    }

    @Test
    public void couponPickerChecksTheLimitAndReturnsTheChoice() {
        loginAs("10001");
        coupon("CP2", 8, 50);
        Intent intent = new Intent().putExtra("oilMoney", 80d).putExtra("discountId", "CP2").putExtra("stationId", "S001");
        DiscountSelectActivity d = Robolectric.buildActivity(DiscountSelectActivity.class, intent).setup().get();
        ListView list = (ListView) d.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // header at 0, the current coupon moved to the top, then C1001 (limit 100)
        list.performItemClick(null, 2, 2);
        // 80 is below C1001's limit of 100, so choosing it is refused with a toast.
        assertEquals("消费金额不满足此券使用条件", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 1, 1);
        // Choosing the current coupon ends the picker with result code 120, carrying the coupon's
        // id and worth.
        assertEquals(120, shadowOf(d).getResultCode());
        assertEquals("CP2", shadowOf(d).getResultIntent().getStringExtra("discountId"));
        assertEquals(8.0, shadowOf(d).getResultIntent().getDoubleExtra("worth", 0), 0.001);
    }

    @Test
    public void payTypesSwitchedOffShowTheState() throws Exception {
        loginAs("10001");
        // The store key keeps the spelling paySwcith. With this value the pay screen must show
        // that no payment method is available.
        server.store().object("app").put("paySwcith", "1-0:2-0");
        CashierPayActivity p = Robolectric.buildActivity(CashierPayActivity.class,
                new Intent().putExtra("stationName", "x").putExtra("lastPay", 10d).putExtra("consumeId", "90001")).setup().get();
        waitFor(() -> screenText(p).contains("暂无可用支付方式"));
    }
}
