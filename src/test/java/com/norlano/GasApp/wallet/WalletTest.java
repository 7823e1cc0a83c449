/*
 * Tests the wallet menu and the screens behind it against the test server: owned vouchers by
 * state, their detail, refund and refund progress, buying a voucher through Alipay, coupons and
 * their stations, row reuse in two list adapters, and redeeming exchange codes for coupons,
 * vouchers and points. Most tests log in as 10001, build a screen with open(), which sets it up
 * from an intent and settles, then click, wait for text or toasts, and check the next started
 * activity and the store rows the action changed. extra() makes a one-string-extra intent to which
 * more extras can be chained.
 */
package com.norlano.GasApp.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.boshenggasstationapp.R;
import com.norlano.GasApp.AppTestCase;
import com.norlano.GasApp.activity.DiscountActivity;
import com.norlano.GasApp.activity.GasStationDetailActivity;
import com.norlano.GasApp.activity.LoginActivity;
import com.norlano.GasApp.activity.MyUpimIntegralActivity;
import com.norlano.GasApp.activity.PayPsdManageActivity;
import com.norlano.GasApp.activity.iccard.IcCardFncActivity;
import com.norlano.GasApp.activity.voucher.CommonVoucherDetailActivity;
import com.norlano.GasApp.activity.voucher.MyVoucherActivity;
import com.norlano.GasApp.activity.voucher.MyVoucherDetailActivity;
import com.norlano.GasApp.activity.voucher.MyVoucherOutDateActivity;
import com.norlano.GasApp.activity.voucher.VoucherBuyActivity;
import com.norlano.GasApp.activity.voucher.VoucherRFlowActivity;
import com.norlano.GasApp.activity.voucher.VoucherRefundActivity;
import com.norlano.GasApp.activity.voucher.VoucherStationListActivity;
import com.norlano.GasApp.activity.wallet.DisCountStationListActivity;
import com.norlano.GasApp.activity.wallet.ExchangeCouponActivity;
import com.norlano.GasApp.activity.wallet.MyBankCardActivity;
import com.norlano.GasApp.activity.wallet.MyWalletActivity;
import com.norlano.GasApp.adapter.MyVipListAdapter;
import com.norlano.GasApp.adapter.MyVoucherListAdapter;
import com.norlano.GasApp.bean.MyVip;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.UserVoucher;
import com.norlano.GasApp.bean.VoucherBuy;
import com.norlano.GasApp.fragment.VoucherFragment;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25-J31, J78, J88-J91: wallet, group-buy vouchers, coupons, exchange codes and points. */
public class WalletTest extends AppTestCase {

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    private static Intent extra(String key, String value) {
        return new Intent().putExtra(key, value);
    }

    @Test
    public void walletRowsOpenTheirScreens() {
        // No login is needed: each wallet row only starts its screen.
        MyWalletActivity a = open(MyWalletActivity.class, new Intent());
        int[] rows = {R.id.wallet_voucher, R.id.wallet_coupon, R.id.wallet_exchange, R.id.wallet_bankcard, R.id.wallet_iccard, R.id.wallet_paypsd};
        Class<?>[] targets = {MyVoucherActivity.class, DiscountActivity.class, ExchangeCouponActivity.class, MyBankCardActivity.class, IcCardFncActivity.class, PayPsdManageActivity.class};
        // rows and targets are parallel, so the i-th row must start the i-th class; reordering one
        // array alone breaks the test.
        for (int i = 0; i < rows.length; i++) {
            click(a.findViewById(rows[i]));
            nextStarted(a, targets[i]);
        }
    }

    @Test
    public void myVouchersByStateAndDetail() {
        loginAs("10001");
        MyVoucherActivity a = open(MyVoucherActivity.class, new Intent());
        List<ListView> lists = new ArrayList<>();
        // Collects the VoucherFragment lists in fragment-manager order; the test takes the first
        // as to-use and the second as used and refunding.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof VoucherFragment) {
                lists.add((ListView) f.getView().findViewById(R.id.swipe_target));
            }
        }
        // Each list counts a header row, so a count above 1 means its vouchers have arrived.
        waitFor(() -> lists.size() == 2 && lists.get(0).getCount() > 1 && lists.get(1).getCount() > 1);
        // header + UV001 (to use); header + UV002 (used) and UV003 (refunding)
        assertEquals(2, lists.get(0).getCount());
        assertEquals(3, lists.get(1).getCount());
        // Position 1 is the first voucher below the header; no row view is passed, and the id is
        // also 1.
        lists.get(0).performItemClick(null, 1, 1);
        Intent detail = nextStarted(a, MyVoucherDetailActivity.class);
        assertEquals("UV001", detail.getStringExtra("userVoucherId"));
        // The station name arrives with the 等加油站 suffix appended.
        assertEquals("优品天府大道加油站等加油站", detail.getStringExtra("stationName"));

        // the expired one (UV004, past its validity date)
        MyVoucherOutDateActivity out = open(MyVoucherOutDateActivity.class, new Intent());
        ListView lv = out.findViewById(R.id.myvoucheroutdate_listview);
        waitFor(() -> lv.getCount() == 1);
        assertTrue(screenText(out).contains("0#柴油团购券"));
        assertTrue(screenText(out).contains("已过期"));

        MyVoucherDetailActivity d = open(MyVoucherDetailActivity.class, detail);
        waitFor(() -> screenText(d).contains("订单编号：VO2024050001"));
        assertTrue(screenText(d).contains("自购买日起6个月内有效"));
        click(d.findViewById(R.id.myvoucherdetail_refund));
        Intent refund = nextStarted(d, VoucherRefundActivity.class);
        assertEquals("UV001", refund.getStringExtra("voucherId"));
        // The detail passes its 95.0 price to both the refund and the buy-again screens.
        assertEquals(95.0, refund.getDoubleExtra("money", 0), 0.001);
        click(d.findViewById(R.id.myvoucherdetail_buyagain));
        VoucherBuy buy = (VoucherBuy) nextStarted(d, VoucherBuyActivity.class).getSerializableExtra("voucherBuy");
        assertEquals("V001", buy.getVoucherId());
        assertEquals(95.0, buy.getPayMoney(), 0.001);
        // The 可用油站 entry sits in the title bar and is found by its text.
        clickText(d.findViewById(R.id.selfTitleBar), "可用油站");
        assertEquals("V001", nextStarted(d, VoucherStationListActivity.class).getStringExtra("voucherId"));

        // the refunding one opens the refund progress instead
        MyVoucherDetailActivity d3 = open(MyVoucherDetailActivity.class, extra("userVoucherId", "UV003"));
        waitFor(() -> screenText(d3).contains("退款中"));
        // For UV003, already refunding, the same refund button opens VoucherRFlowActivity instead
        // of VoucherRefundActivity.
        click(d3.findViewById(R.id.myvoucherdetail_refund));
        assertEquals("UV003", nextStarted(d3, VoucherRFlowActivity.class).getStringExtra("voucherId"));
    }

    @Test
    public void refundRequestAndProgress() {
        loginAs("10001");
        VoucherRefundActivity a = open(VoucherRefundActivity.class, extra("voucherId", "UV001").putExtra("money", 95.0));
        // The refund screen shows the money extra with two decimals, 95.00.
        assertTrue(screenText(a).contains("退款金额：95.00元"));
        click(a.findViewById(R.id.voucherrefund_commit));
        waitForToast("退款申请已提交");
        // 300 is the status the store holds for UV001 once the refund is asked for.
        assertEquals(300, row("userVouchers", "UV001").getIntValue("orderStatus"));
        VoucherRFlowActivity flow = open(VoucherRFlowActivity.class, nextStarted(a, VoucherRFlowActivity.class));
        // The progress screen shows the same amount with one decimal, 95.0.
        waitFor(() -> screenText(flow).contains("95.0元"));
        assertTrue(screenText(flow).contains("提交申请"));
        // After submitting, the refund screen starts the progress screen and closes itself.
        assertTrue(a.isFinishing());

        // asked twice, or for a used voucher: refused by the server
        VoucherRefundActivity again = open(VoucherRefundActivity.class, extra("voucherId", "UV002").putExtra("money", 95.0));
        click(again.findViewById(R.id.voucherrefund_commit));
        waitForToast("该团购券不可退款");
        // A refused request starts no screen.
        assertNull(shadowOf(again).getNextStartedActivity());

        // no refund record
        VoucherRFlowActivity none = open(VoucherRFlowActivity.class, extra("voucherId", "UV002"));
        waitFor(() -> screenText(none).contains("暂无退款数据"));
    }

    @Test
    public void voucherForSaleLoginSoldOutAndStations() {
        CommonVoucherDetailActivity a = open(CommonVoucherDetailActivity.class, extra("voucherId", "V001").putExtra("couponMsg", "92#优惠0.50元/升"));
        waitFor(() -> screenText(a).contains("立即抢购"));
        assertTrue(screenText(a).contains("50"));
        // Without login the buy button only starts LoginActivity, while the station list stays
        // reachable.
        click(a.findViewById(R.id.voucherdetail_commit));
        nextStarted(a, LoginActivity.class);
        click(a.findViewById(R.id.voucherdetail_seestation));
        VoucherStationListActivity stations = open(VoucherStationListActivity.class, nextStarted(a, VoucherStationListActivity.class));
        ListView lv = stations.findViewById(R.id.voucherstation_lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // The station adapter holds 2 items and item 1 is a station name string.
        assertEquals("优品锦江加油站", lv.getAdapter().getItem(1));

        // Logging in while the screen is open is enough: the next buy click shows the buy dialog.
        loginAs("10001");
        click(a.findViewById(R.id.voucherdetail_commit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.voucherbuy_commit));
        VoucherBuy buy = (VoucherBuy) nextStarted(a, VoucherBuyActivity.class).getSerializableExtra("voucherBuy");
        assertEquals("V001", buy.getVoucherId());
        assertEquals("优品天府大道加油站等加油站", buy.getStationName());

        CommonVoucherDetailActivity soldOut = open(CommonVoucherDetailActivity.class, extra("voucherId", "V002"));
        waitFor(() -> screenText(soldOut).contains("已售完"));
        click(soldOut.findViewById(R.id.voucherdetail_commit));
        // A sold-out voucher's buy button opens no dialog, so the latest dialog is still the one
        // from V001.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        CommonVoucherDetailActivity many = open(CommonVoucherDetailActivity.class, extra("voucherId", "V003"));
        // V003's count is shown as 999+.
        waitFor(() -> screenText(many).contains("999+"));
    }

    @Test
    public void buyVoucherPaysThroughAlipay() throws Exception {
        loginAs("10001");
        VoucherBuy buy = new VoucherBuy();
        buy.setVoucherId("V001");
        buy.setPayMoney(95);
        VoucherBuyActivity a = open(VoucherBuyActivity.class, new Intent().putExtra("voucherBuy", buy));
        assertTrue(screenText(a).contains("支付金额：￥95.00"));
        // With resultForTests still null the payment fails: the failure toast shows, stock stays
        // at 50 and no screen starts, yet the order string already carries total_fee "95.00".
        click(a.findViewById(R.id.voucherbuy_alipay));
        waitForToast("支付失败");
        assertTrue(PayTask.getLastOrderInfoForTests().contains("total_fee=\"95.00\""));
        assertEquals(50, row("vouchers", "V001").getIntValue("remainNum"));
        assertNull(shadowOf(a).getNextStartedActivity());
        // A resultStatus of 9000 makes the payment report success; the static field is reset in
        // finally so later tests start from the failing default.
        PayTask.resultForTests = "resultStatus={9000};result={};memo={}";
        try {
            click(a.findViewById(R.id.voucherbuy_alipay));
            waitForToast("支付成功");
        } finally {
            PayTask.resultForTests = null;
        }
        // Alipay reports the paid order to the notify_url it was handed
        String info = PayTask.getLastOrderInfoForTests();
        // Pattern.quote stops the dots and colon of the base URL acting as regex syntax; the group
        // captures the notify path after the base URL, for example /pay/notify from base plus
        // /pay/notify.
        String notify = info.replaceAll(".*notify_url=\"" + Pattern.quote(server.baseUrl()) + "([^\"]*)\".*", "$1");
        // The order's out_trade_no is pulled out the same way and passed with that path; after
        // this call V001's stock reads 49.
        envelope(notify, "out_trade_no=" + info.replaceAll(".*out_trade_no=\"([^\"]*)\".*", "$1"));
        assertEquals(49, row("vouchers", "V001").getIntValue("remainNum"));
        assertEquals("1", nextStarted(a, MyVoucherActivity.class).getStringExtra("isFromBuyVoucher"));

        // The same VoucherBuy is reused for V002, which is sold out, and paid by WeChat this time.
        buy.setVoucherId("V002");
        VoucherBuyActivity soldOut = open(VoucherBuyActivity.class, new Intent().putExtra("voucherBuy", buy));
        click(soldOut.findViewById(R.id.voucherbuy_wechat));
        waitForToast("该团购券已售完");
    }

    @Test
    public void couponsByStateAndTheirStations() {
        loginAs("10001");
        DiscountActivity a = open(DiscountActivity.class, new Intent());
        ListView lv = a.findViewById(R.id.discount_lv);
        // Usable coupons load first: one row, 10.00.
        waitFor(() -> lv.getCount() == 1);
        assertTrue(screenText(a).contains("10.00"));
        // discount_outdate shows the expired coupon (20.00) and the title-bar 已使用 entry the used
        // one (5.00); discount_outdate pressed from the used list brings back the usable 10.00
        // one.
        click(a.findViewById(R.id.discount_outdate));
        waitFor(() -> screenText(a).contains("20.00") && !screenText(a).contains("10.00"));
        clickText(a.findViewById(R.id.selfTitleBar), "已使用");
        waitFor(() -> screenText(a).contains("5.00") && !screenText(a).contains("20.00"));
        click(a.findViewById(R.id.discount_outdate));
        waitFor(() -> screenText(a).contains("10.00"));
        lv.performItemClick(null, 0, 0);
        Intent i = nextStarted(a, DisCountStationListActivity.class);
        // The coupon's id C1001 is handed on as DisCountStationId.
        assertEquals("C1001", i.getStringExtra("DisCountStationId"));

        DisCountStationListActivity s = open(DisCountStationListActivity.class, i);
        ListView sl = s.findViewById(R.id.swipe_target);
        waitFor(() -> sl.getCount() == 2);
        ((EditText) s.findViewById(R.id.companystationlist_searchview)).setText("锦江");
        // Typing 锦江 filters the two stations to one without a button press.
        waitFor(() -> sl.getCount() == 1);
        sl.performItemClick(null, 0, 0);
        // Without a position the tap only toasts; once StaticUser has a fix, the same tap opens
        // S002's detail.
        waitForToast("阿普未能定位");
        StaticUser.myLat = 30.657;
        StaticUser.myLng = 104.066;
        sl.performItemClick(null, 0, 0);
        assertEquals("S002", nextStarted(s, GasStationDetailActivity.class).getStringExtra("stationId"));
    }

    @Test
    public void couponRowsShowTheirOwnUseSite() {
        loginAs("10001");
        DiscountActivity a = open(DiscountActivity.class, new Intent());
        // A usable row names its stations with the 等可用 suffix; the expired list shows no such
        // text.
        waitFor(() -> screenText(a).contains("优品天府大道加油站等可用"));
        click(a.findViewById(R.id.discount_outdate));
        waitFor(() -> screenText(a).contains("20.00"));
        assertFalse(screenText(a).contains("等可用"));
        // Blanking C1001's station names in the store before the reload makes its row show the
        // general-use text instead.
        row("coupons", "C1001").put("stationNames", "");
        click(a.findViewById(R.id.discount_outdate));
        waitFor(() -> screenText(a).contains("10.00"));
        assertTrue(screenText(a).contains("示例加油合作油站通用券"));
    }

    @Test
    public void retryAfterAFailedSearchShowsOnlyItsStations() {
        loginAs("10001");
        DisCountStationListActivity s = open(DisCountStationListActivity.class, extra("DisCountStationId", "C1001"));
        ListView sl = s.findViewById(R.id.swipe_target);
        waitFor(() -> sl.getCount() == 2);
        // An empty Hawk id makes the filtered search fail with the login message in the load
        // layout.
        Hawk.put("id", "");
        ((EditText) s.findViewById(R.id.companystationlist_searchview)).setText("锦江");
        waitFor(() -> screenText(s).contains("请先登录"));
        Hawk.put("id", "10001");
        // After the id is restored, retry must repeat the 锦江 search: one row, not the unfiltered
        // two.
        click((View) findText(s.findViewById(R.id.load_layout), "点击重试").getParent());
        waitFor(() -> !screenText(s).contains("请先登录") && !screenText(s).contains("加载中..."));
        assertEquals(1, sl.getCount());
    }

    @Test
    public void recycledVoucherAndMembershipRowsShowOnlyTheirOwnValues() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        List<UserVoucher> vouchers = new ArrayList<>();
        // Modes 1, 1, 2, 2; oilType is "2" at indexes 0 and 2 and null at 1 and 3, since the list
        // size is read before each add.
        for (int mode : new int[]{1, 1, 2, 2}) {
            UserVoucher v = new UserVoucher();
            v.setModeType(mode);
            v.setOilType(vouchers.size() % 2 == 0 ? "2" : null);
            vouchers.add(v);
        }
        MyVoucherListAdapter adapter = new MyVoucherListAdapter(vouchers, RuntimeEnvironment.getApplication());
        // Row 0's view is recycled for row 1, and row 2's for row 3, so each empty text checks
        // that a recycled row does not keep text set for the earlier voucher.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals("", ((TextView) row.findViewById(R.id.myvoucher_number)).getText().toString());
        row = adapter.getView(3, adapter.getView(2, null, parent), parent);
        assertEquals("", ((TextView) row.findViewById(R.id.myvoucher_price_new)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.myvoucher_price_detail)).getText().toString());

        MyVip vip = new MyVip();
        vip.setConsumeTime("2024-05-01");
        List<MyVip> vips = new ArrayList<>();
        vips.add(vip);
        // The membership row is built with null as the adapter's second argument and must still
        // show an empty time.
        row = new MyVipListAdapter(vips, null).getView(0, null, parent);
        assertEquals("", ((TextView) row.findViewById(R.id.vip_list_time)).getText().toString());
    }

    @Test
    public void exchangeCodesAndPoints() {
        loginAs("10001");
        ExchangeCouponActivity a = open(ExchangeCouponActivity.class, new Intent());
        EditText input = a.findViewById(R.id.excoupon_code_input);
        View submit = a.findViewById(R.id.excoupon_submit_tv);
        // An empty input, an unknown code and a used code each end in a toast.
        click(submit);
        waitForToast("请输入您得到的邀请码");
        input.setText("NOPE");
        click(submit);
        waitForToast("兑换码不存在");
        input.setText("USED0001");
        click(submit);
        waitForToast("兑换码已被使用");

        // codes and targets are parallel: each code's 查看 button must open the matching screen.
        String[] codes = {"COUPON10", "VOUCHER95", "POINTS100"};
        Class<?>[] targets = {DiscountActivity.class, MyVoucherActivity.class, MyUpimIntegralActivity.class};
        for (int i = 0; i < codes.length; i++) {
            ExchangeCouponActivity e = open(ExchangeCouponActivity.class, new Intent());
            ((EditText) e.findViewById(R.id.excoupon_code_input)).setText(" " + codes[i] + " ");
            // The code was typed with surrounding spaces, so redeeming it shows they are trimmed.
            click(e.findViewById(R.id.excoupon_submit_tv));
            // The wait also needs the 查看 text, so a dialog lacking it does not end the wait.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && findText(dialogView(), "查看") != null);
            clickText(dialogView(), "查看");
            Intent opened = nextStarted(e, targets[i]);
            // The voucher's 查看 marks isFromBuyVoucher "0", unlike the "1" after a purchase.
            if (i == 1) {
                assertEquals("0", opened.getStringExtra("isFromBuyVoucher"));
            }
            // Each redeemed code is marked as used by 10001.
            assertEquals("10001", server.store().find("exchangeCodes", "code", codes[i]).getString("usedBy"));
        }
        assertEquals(4, server.store().where("coupons", "userId", "10001").size());
        assertEquals(5, server.store().where("userVouchers", "userId", "10001").size());
        MyUpimIntegralActivity points = open(MyUpimIntegralActivity.class, new Intent());
        // The points screen must show 600 after POINTS100 is redeemed.
        waitFor(() -> screenText(points).contains("我的U瓶：600"));
    }
}
