/*
 * Walks through bank card payments against the test server. The cases are a bound card paying a
 * fuel order with an SMS code, a new credit card being checked, bound and used to pay market
 * periods, a bind-pay with no card data, and unbinding from the card list. Screens are opened
 * through open, which keeps each controller so that closeScreens can destroy them after the test.
 * Steps that depend on events, such as the confirm page reacting to a paid card, need the earlier
 * screens to stay alive during the test. Codes sent by the server are read back from its store by
 * phone number.
 */
package com.norlano.GasApp.paybind;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.boshenggasstationapp.R;
import com.norlano.GasApp.AppTestCase;
import com.norlano.GasApp.activity.CommentActivity;
import com.norlano.GasApp.activity.OrderComfirmActivity;
import com.norlano.GasApp.activity.paybind.PayCardActivity;
import com.norlano.GasApp.activity.paybind.PayCardBindActivity;
import com.norlano.GasApp.activity.paybind.PayInputCardInfoActivity;
import com.norlano.GasApp.activity.paybind.PayInputCardNumActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketBuyActivity;
import com.norlano.GasApp.activity.wallet.MyBankCardActivity;
import com.norlano.GasApp.bean.CardInfo;
import com.norlano.GasApp.bean.SetOilGun;
import com.norlano.GasApp.bean.UpMarketCommodity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J21 pay with a bound card, J77 + J22 bind a new card and pay, J23 my cards and unbind. */
public class BankCardTest extends AppTestCase {
    /**
     * Holds every controller built by open, in opening order; each test instance has its own list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys the screens so that they leave the event bus. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            // Pausing and stopping before destroy takes each screen through the normal end of its
            // lifecycle.
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        settle();
        return c.get();
    }

    @Test
    public void boundCardPaysFuelOrderOnlyWithTheSentCode() throws Exception {
        loginAs("10001");
        // The order is created by calling the server directly with payWay 2 and a voucher, so the
        // test starts at the confirm page rather than the refuel form.
        SetOilGun gun = call("api/order/genConsumerOrder", "userId=10001&stationId=S001&oilType=2&gunId=S001-1"
                + "&consumeMoney=200&carnum=A1&payWay=2&paySource=0&userVoucher=1&useCompanyPay=0").toJavaObject(SetOilGun.class);
        // The row is read only once. The later status checks read this same object, so they expect
        // the store to hand out its live row.
        JSONObject order = server.store().find("orders", "id", gun.getConsumeId());
        OrderComfirmActivity confirm = open(OrderComfirmActivity.class, new Intent().putExtra("userConsume.id", gun.getConsumeId())
                .putExtra("origin_price", "200").putExtra("SetOilGun", gun).putExtra("stationId", "S001"));
        ListView payLv = (ListView) confirm.findViewById(R.id.pay_lv);
        waitFor(() -> payLv.getAdapter().getCount() > 0);
        // the bound card comes first and is preselected
        click(confirm, R.id.buy_commit);
        Intent intent = started(confirm, PayCardActivity.class);
        assertEquals("622202******1234", intent.getStringExtra("cardNum"));
        assertEquals("1", intent.getStringExtra("payType"));

        PayCardActivity pay = open(PayCardActivity.class, intent);
        waitForToast("验证码已发送");
        assertTrue(screenText(pay).contains("138****0001"));
        String code = server.store().lastCode("13800000001");
        // Five digits fail a check on the page itself, because the toast is read at once with no
        // wait.
        type(pay, R.id.card_pay_code, code.substring(1));
        click(pay, R.id.card_pay_btn);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        // Picks a six-digit code that differs from the sent one: 111111 when the sent code is
        // 000000, otherwise 000000. The server, not the page, rejects it, and the order stays
        // unpaid.
        type(pay, R.id.card_pay_code, code.equals("000000") ? "111111" : "000000");
        click(pay, R.id.card_pay_btn);
        waitForToast("验证码错误，请重新输入");
        assertEquals(0, order.getIntValue("orderStatus"));

        type(pay, R.id.card_pay_code, code);
        click(pay, R.id.card_pay_btn);
        waitForToast("支付成功");
        // The right code pays the order: status becomes 1, payType becomes 9, and the pay page
        // closes.
        assertEquals(1, order.getIntValue("orderStatus"));
        assertEquals(9, order.getIntValue("payType"));
        assertTrue(pay.isFinishing());
        // the confirm page heard PayBindCardRefreshEvent and goes on to the comment
        started(confirm, CommentActivity.class);
    }

    @Test
    public void newCreditCardIsCheckedBoundAndPaysMarketPeriods() throws Exception {
        loginAs("10001");
        // a debit card shows no expiry / CVV2 fields
        CardInfo debit = JSON.parseObject("{\"cardType\":\"0002\",\"issuer\":\"工商银行\",\"subPan\":\"6222 0200 0000 0009\"}", CardInfo.class);
        PayInputCardInfoActivity debitInfo = open(PayInputCardInfoActivity.class, new Intent().putExtra("CardInfo", debit));
        assertEquals(View.GONE, debitInfo.findViewById(R.id.cdinfo_credit_layout).getVisibility());
        assertTrue(screenText(debitInfo).contains("工商银行  储蓄卡"));

        // Going through JSON text produces a separate object, so setting the crowdfund flag and
        // quantity 2 leaves the store's row untouched.
        UpMarketCommodity item = JSON.parseObject(server.store().find("marketPeriods", "commodityPeriodId", "P2001").toJSONString(), UpMarketCommodity.class);
        item.setIsCrowdfund(1);
        item.setNum(2);
        ArrayList<UpMarketCommodity> cart = new ArrayList<>();
        cart.add(item);
        UpmarketBuyActivity buy = open(UpmarketBuyActivity.class, new Intent().putExtra("list", cart));
        ListView payLv = (ListView) buy.findViewById(R.id.upmarketbuy_paylv);
        waitFor(() -> payLv.getAdapter().getCount() > 0);
        click(buy, R.id.upmarketbuy_paymore);
        // After the pay options are expanded, row 1 selects paying with another card, which leads
        // to the card number page.
        payLv.performItemClick(null, 1, 1); // "another bank card"
        click(buy, R.id.upmarketbuy_commit);

        PayInputCardNumActivity num = open(PayInputCardNumActivity.class, started(buy, PayInputCardNumActivity.class));
        type(num, R.id.cardnum_input, "6228880000000001");
        click(num, R.id.cardnum_next);
        // This card number's bank is refused. The next number passes and carries period P2001 and
        // source type 2 to the info page.
        waitForToast("暂不支持该银行的卡");
        type(num, R.id.cardnum_input, "6225880000000001");
        click(num, R.id.cardnum_next);
        Intent toInfo = started(num, PayInputCardInfoActivity.class);
        assertEquals("P2001", toInfo.getStringExtra("sourceId"));
        assertEquals("2", toInfo.getStringExtra("sourceTemp"));

        PayInputCardInfoActivity info = open(PayInputCardInfoActivity.class, toInfo);
        assertEquals(View.VISIBLE, info.findViewById(R.id.cdinfo_credit_layout).getVisibility());
        // The info page shows the credit-card fields and the amount 2.00.
        assertTrue(screenText(info).contains("招商银行  信用卡"));
        assertTrue(screenText(info).contains("2.00"));
        type(info, R.id.cdinfo_name_input, "王五");
        type(info, R.id.cdinfo_idnum_input, "51010019900101123X");
        type(info, R.id.cdinfo_phone_input, "13912345678");
        type(info, R.id.cdinfo_valid_input, "1230");
        click(info, R.id.cdinfo_bank_next);
        // The agreement box is checked before the CVV2, which is still empty at this point.
        assertEquals("请先勾选用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) info.findViewById(R.id.cdinfo_check_box)).setChecked(true);
        click(info, R.id.cdinfo_bank_next);
        waitForToast("请输入正确的CVV2");
        type(info, R.id.cdinfo_cvv2_input, "123");
        click(info, R.id.cdinfo_bank_next);

        PayCardBindActivity bind = open(PayCardBindActivity.class, started(info, PayCardBindActivity.class));
        assertTrue(screenText(bind).contains("139****5678"));
        // Binding succeeds with the code sent to the card's own phone. It closes the number, info
        // and bind pages, and closes the checkout through the refresh event.
        type(bind, R.id.card_pay_code, server.store().lastCode("13912345678"));
        click(bind, R.id.card_pay_btn);
        waitForToast("绑卡支付成功");
        assertTrue(num.isFinishing() && info.isFinishing() && bind.isFinishing());
        assertTrue(buy.isFinishing()); // the checkout heard PayBindCardRefreshEvent
        // The purchase adds a market record of two joins for user 10001 and brings the period's
        // total to 39.
        assertEquals(39, server.store().find("marketPeriods", "commodityPeriodId", "P2001").getIntValue("totalJoinTimes"));
        JSONObject record = server.store().table("marketRecords").getJSONObject(server.store().table("marketRecords").size() - 1);
        assertEquals("10001", record.getString("userId"));
        assertEquals(2, record.getIntValue("count"));
        // The new card is stored under its masked number, with credit type 0001 and its phone.
        JSONObject card = server.store().find("bankCards", "storablePan", "622588******0001");
        assertEquals("0001", card.getString("cardType"));
        assertEquals("13912345678", card.getString("phoneNo"));
    }

    @Test
    public void bindPayWithoutCardDetailsIsRefused() {
        loginAs("10001");
        // Only an order id is passed, with no card details, so binding fails at once.
        PayCardBindActivity bind = open(PayCardBindActivity.class, new Intent().putExtra("payOrderID", "X1"));
        type(bind, R.id.card_pay_code, "123456");
        click(bind, R.id.card_pay_btn);
        assertEquals("绑卡支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unboundCardLeavesTheList() {
        loginAs("10001");
        MyBankCardActivity cards = open(MyBankCardActivity.class, new Intent());
        waitFor(() -> screenText(cards).contains("尾号  ******1234"));
        ((ListView) cards.findViewById(R.id.mybank_lv)).performItemClick(null, 0, 0);
        clickInDialog("解除绑定");
        typePin("123456");
        waitFor(() -> screenText(cards).contains("暂无绑定银行卡"));
    }

    @Test
    public void myCardsUnbindBehindPayPassword() {
        loginAs("10001");
        MyBankCardActivity cards = open(MyBankCardActivity.class, new Intent());
        waitFor(() -> screenText(cards).contains("工商银行  储蓄卡"));
        assertTrue(screenText(cards).contains("尾号  ******1234"));
        ListView lv = (ListView) cards.findViewById(R.id.mybank_lv);
        lv.performItemClick(null, 0, 0);
        clickInDialog("解除绑定");
        // Each PIN digit is a separate keypad button in the dialog.
        for (char c : "111111".toCharArray()) {
            clickInDialog("" + c);
        }
        waitForToast("密码错误,请重新输入");
        // A wrong PIN leaves the user's one card in the store.
        assertEquals(1, server.store().where("bankCards", "userId", "10001").size());
        lv.performItemClick(null, 0, 0);
        clickInDialog("解除绑定");
        for (char c : "123456".toCharArray()) {
            clickInDialog("" + c);
        }
        waitForToast("解绑成功");
        // After the right PIN, no card remains for user 10001.
        assertTrue(server.store().where("bankCards", "userId", "10001").isEmpty());
    }
}
