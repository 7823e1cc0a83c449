/*
 * Company payment tests. Each builds a fuel order with refuelOrder, then drives the balance-pay or
 * sign-bill screen, or the account and record lists. Afterwards it reads the orders and companies
 * tables to check what changed. Orders for company C001 come back with type "2" and use balance
 * pay; orders for C002 come back with type "3" and open the sign-bill screen. Pay-again from a
 * list passes orderCancle 1 and a positive leftTime, and cancelling must refresh the list still
 * open behind.
 */
package com.norlano.GasApp.company;

import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.norlano.GasApp.activity.AddGasOrderActivity;
import com.norlano.GasApp.activity.CommentActivity;
import com.norlano.GasApp.activity.company.BanlancePayActivity;
import com.norlano.GasApp.activity.company.CompanyRecordActivity;
import com.norlano.GasApp.activity.company.MyCompanyAcctountActivity;
import com.norlano.GasApp.activity.company.SignCompanyActivity;
import com.norlano.GasApp.activity.paybind.PayInputCardNumActivity;
import com.norlano.GasApp.bean.SetOilGun;
import com.example.boshenggasstationapp.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J16 company balance pay, J17 company sign-bill pay, J80 my company account, J81 company records. */
public class CompanyPayTest extends CompanyTestCase {

    @After
    public void unpaid() {
        // Resets the shared static pay result so a success set in one sign-bill test cannot leak
        // into the next.
        PayTask.resultForTests = null;
    }

    @Test
    public void balancePayLowersTheCompanyBalance() throws Exception {
        loginCompanyUser("C001");
        SetOilGun gun = refuelOrder("200", "2");
        assertEquals("2", gun.getType());
        // payIntent(gun, 0, 0) stands for a freshly made order, without the cancel flag and time
        // left that pay-again passes.
        BanlancePayActivity a = Robolectric.buildActivity(BanlancePayActivity.class, payIntent(gun, 0, 0)).setup().get();
        assertEquals("成都优品物流有限公司", text(a, R.id.blan_company_name));
        assertEquals("500.00元", text(a, R.id.blan_left_money));
        assertEquals("1000.00元", text(a, R.id.blan_max_money));
        // 194.00 is what the company balance pays for the 200 order; 500 - 194 = 306 is the
        // balance checked at the end.
        assertEquals("194.00元", text(a, R.id.blan_real_pay));
        click(a.findViewById(R.id.blan_pay));
        typePin("123456");
        // The order reaching status 1 shows that the PIN-confirmed payment went through before the
        // comment screen is checked.
        waitFor(() -> server.store().find("orders", "id", gun.getConsumeId()).getIntValue("orderStatus") == 1);
        nextStarted(a, CommentActivity.class);
        assertEquals(306.0, row("companies", "C001").getDoubleValue("balanceAbleMoney"), 0.001);
    }

    @Test
    public void balanceAndMonthlyLimitAreCheckedByTheServer() throws Exception {
        loginCompanyUser("C001");
        // A balance of 100 is below the 194.00 to pay, so the server refuses with the balance
        // toast.
        row("companies", "C001").put("balanceAbleMoney", 100);
        SetOilGun gun = refuelOrder("200", "2");
        BanlancePayActivity a = Robolectric.buildActivity(BanlancePayActivity.class, payIntent(gun, 0, 0)).setup().get();
        click(a.findViewById(R.id.blan_pay));
        typePin("123456");
        waitForToast("企业账户余额不足");

        // The balance is enough again, but 900 already spent this month plus 194 passes the 1000
        // monthly limit. Both refusals leave the order at status 0.
        row("companies", "C001").fluentPut("balanceAbleMoney", 500).fluentPut("monthMoney", 900);
        click(a.findViewById(R.id.blan_pay));
        typePin("123456");
        waitForToast("超出本月企业消费限额");
        assertEquals(0, row("orders", gun.getConsumeId()).getIntValue("orderStatus"));
    }

    @Test
    public void accountListPayAgainAndCancelRefreshesTheList() throws Exception {
        loginCompanyUser("C001");
        SetOilGun gun = refuelOrder("200", "2");
        MyCompanyAcctountActivity account = Robolectric.buildActivity(MyCompanyAcctountActivity.class).setup().get();
        waitFor(() -> screenText(account).contains("待付款"));
        // The header packs the name, balance and monthly limit, joined by a newline and four
        // spaces.
        assertTrue(screenText(account).contains("成都优品物流有限公司\n余额：500.00元    月限额：1000.00元"));
        clickText(account.getWindow().getDecorView(), "待付款");
        Intent pay = nextStarted(account, BanlancePayActivity.class);
        // A pay-again intent carries orderCancle 1 and the remaining time, and with it the screen
        // offers to cancel.
        assertEquals(1, pay.getIntExtra("orderCancle", 0));
        assertTrue(pay.getLongExtra("leftTime", 0) > 0);

        BanlancePayActivity a = Robolectric.buildActivity(BanlancePayActivity.class, pay).setup().get();
        clickText(a.getWindow().getDecorView(), "取消订单");
        waitForToast("取消订单成功");
        // Cancelling sets orderStatus 2, and the account screen, still alive, must reload without
        // the pending entry.
        assertEquals(2, row("orders", gun.getConsumeId()).getIntValue("orderStatus"));
        waitFor(() -> !screenText(account).contains("待付款"));

        clickText(account.getWindow().getDecorView(), "消费记录");
        nextStarted(account, CompanyRecordActivity.class);
    }

    @Test
    public void recordsPayAgainOpensSignBillPayAndItsPayTypes() throws Exception {
        loginCompanyUser("C002");
        SetOilGun gun = refuelOrder("200", "2");
        // A C002 user's order has type "3", and pay-again from the records opens the sign-bill
        // screen rather than balance pay.
        assertEquals("3", gun.getType());
        CompanyRecordActivity records = Robolectric.buildActivity(CompanyRecordActivity.class).setup().get();
        waitFor(() -> screenText(records).contains("待付款"));
        clickText(records.getWindow().getDecorView(), "待付款");
        Intent pay = nextStarted(records, SignCompanyActivity.class);

        // With no saved bank cards, the pay list is expected to hold three entries.
        server.store().table("bankCards").clear();
        SignCompanyActivity a = Robolectric.buildActivity(SignCompanyActivity.class, pay).setup().get();
        // The sign-bill saving is 5.0% of 200 = 10.00, leaving 190.00 to pay.
        assertEquals("10.00元(5.0%)", text(a, R.id.sign_save_money));
        assertEquals("190.00元", text(a, R.id.sign_real_pay));
        ListView list = (ListView) a.findViewById(R.id.sign_lv);
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 2, 2);
        click(a.findViewById(R.id.sign_pay));
        // The first attempt fails with no canned result; after one is set, the same button
        // succeeds.
        waitForToast("支付失败");
        PayTask.resultForTests = "resultStatus={9000};result={};memo={}";
        click(a.findViewById(R.id.sign_pay));
        waitForToast("支付成功");
        nextStarted(a, CommentActivity.class);
    }

    @Test
    public void signBillCardEntryGetsTheDiscountedAmount() throws Exception {
        loginCompanyUser("C002");
        SetOilGun gun = refuelOrder("200", "2");
        server.store().table("bankCards").clear();
        SignCompanyActivity a = Robolectric.buildActivity(SignCompanyActivity.class, payIntent(gun, 0, 0)).setup().get();
        assertEquals("190.00元", text(a, R.id.sign_real_pay));
        ListView list = (ListView) a.findViewById(R.id.sign_lv);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Paying with no list item chosen goes to card-number entry, which must receive the
        // discounted 190 rather than the 200 order amount.
        click(a.findViewById(R.id.sign_pay));
        Intent card = nextStarted(a, PayInputCardNumActivity.class);
        assertEquals(190.0, Double.parseDouble(card.getStringExtra("payMoney")), 0.001);
    }

    @Test
    public void unpaidOrderWithoutTimeShowsAsCancelledInTheLists() throws Exception {
        loginCompanyUser("C002");
        SetOilGun gun = refuelOrder("200", "2");
        // Without consumeTime, the unpaid order must appear as cancelled in all three lists and
        // never as awaiting payment.
        row("orders", gun.getConsumeId()).remove("consumeTime");
        CompanyRecordActivity records = Robolectric.buildActivity(CompanyRecordActivity.class).setup().get();
        waitFor(() -> screenText(records).contains("订单已取消"));
        MyCompanyAcctountActivity account = Robolectric.buildActivity(MyCompanyAcctountActivity.class).setup().get();
        waitFor(() -> screenText(account).contains("订单已取消"));
        AddGasOrderActivity orders = Robolectric.buildActivity(AddGasOrderActivity.class).setup().get();
        waitFor(() -> screenText(orders).contains("订单已取消"));
        assertFalse(screenText(orders).contains("待付款"));
    }

    @Test
    public void companyListsOfAUserWithoutCompany() {
        // A user without a company gets the join prompt in the account screen and the empty text
        // in the records.
        loginAs("10001");
        MyCompanyAcctountActivity account = Robolectric.buildActivity(MyCompanyAcctountActivity.class).setup().get();
        waitFor(() -> screenText(account).contains("您还没有加入企业"));
        CompanyRecordActivity records = Robolectric.buildActivity(CompanyRecordActivity.class).setup().get();
        waitFor(() -> screenText(records).contains("暂无消费记录"));
        assertFalse(screenText(records).contains("待付款"));
    }
}
