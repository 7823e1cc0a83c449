/*
 * Tests of the pay-password and IC-card screens against the store behind `server`. They cover
 * setting, changing and resetting the pay password, switching password pay on and off, and
 * binding, reporting lost, lifting, recharging and finding stations for the card. Each test logs
 * in as 10001, who has pay password 123456 and card 6200000000000001, or as 10002, who has
 * neither. It then types into screens and checks toasts, started intents and the users, icCards
 * and icCharges rows. Stored passwords are compared as Store.md5 of the digits, and StaticUser is
 * checked where the app's cached user must match the server.
 */
package com.norlano.GasApp.iccard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.example.boshenggasstationapp.R;
import com.norlano.GasApp.AppTestCase;
import com.norlano.GasApp.activity.GasStationDetailActivity;
import com.norlano.GasApp.activity.PayPsdManageActivity;
import com.norlano.GasApp.activity.ResetPsdActivity;
import com.norlano.GasApp.activity.UpdateSetPsdActivity;
import com.norlano.GasApp.activity.iccard.IcCardBindActivity;
import com.norlano.GasApp.activity.iccard.IcCardFncActivity;
import com.norlano.GasApp.activity.iccard.IcCardInchargeActivity;
import com.norlano.GasApp.activity.iccard.IcCardLossActivity;
import com.norlano.GasApp.activity.iccard.IcStationActivity;
import com.norlano.GasApp.bean.StaticUser;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J41-J47 and J92: pay password and IC card. */
public class PayPsdIcCardTest extends AppTestCase {

    /** Types the six digits on the PasswordView's own keyboard. */
    private static void enterPsd(Activity a, String digits) {
        // Each digit is clicked as the key with that label inside psd_view. Idling the main looper
        // afterwards runs anything the keys posted before the next call.
        for (char c : digits.toCharArray()) {
            clickText(a.findViewById(R.id.psd_view), String.valueOf(c));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> c, String key, Object value) {
        Intent intent = new Intent();
        // Only Integer and String values are handled; any other type fails the String cast with a
        // ClassCastException. Unboxing to int picks the int overload of putExtra, which
        // getIntExtra needs.
        if (value instanceof Integer) {
            intent.putExtra(key, (int) (Integer) value);
        } else {
            intent.putExtra(key, (String) value);
        }
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private JSONObject card(String number) {
        return server.store().find("icCards", "number", number);
    }

    private String otherCode(String code) {
        // Returns a six-digit code that is sure to differ from the sent one, for wrong-code cases:
        // "000000" maps to "000001", and anything else to "000000".
        return code.equals("000000") ? "000001" : "000000";
    }

    @Test
    public void payPsdManagePromptsKeepsTheSwitchOnAndEnables() {
        loginAs("10002");
        PayPsdManageActivity unset = Robolectric.buildActivity(PayPsdManageActivity.class).setup().get();
        // 10002 has no pay password, so the screen opens with a dialog offering to set one.
        // Accepting opens the set screen marked "unsetPay".
        clickInDialog("现在设置");
        assertEquals("unsetPay", nextStarted(unset, UpdateSetPsdActivity.class).getStringExtra("fromwhere"));

        loginAs("10001");
        PayPsdManageActivity on = Robolectric.buildActivity(PayPsdManageActivity.class).setup().get();
        CompoundButton sw = on.findViewById(R.id.switchbutton);
        assertTrue(sw.isChecked());
        sw.setChecked(false);
        // Switching off here only raises a notice. Dismissing it puts the switch back on, and the
        // server's usePass stays 1.
        clickInDialog("知道了");
        assertTrue(sw.isChecked());
        assertEquals(1, server.store().find("users", "id", "10001").getIntValue("usePass"));
        click(on, R.id.update_pwd);
        assertEquals("PswManageActivity", nextStarted(on, UpdateSetPsdActivity.class).getStringExtra("fromwhere"));
        click(on, R.id.forget_psd);
        // The extra key for the reset screen is FromWhere, not fromwhere, and its value is all
        // lower case.
        assertEquals("pswmanageactivity", nextStarted(on, ResetPsdActivity.class).getStringExtra("FromWhere"));
        // a "yes" result turns it off: the switch goes off without the keep-on prompt
        ShadowToast.reset();
        // The reply is delivered straight to onActivityResult, without running the screen that
        // would normally send it.
        shadowOf(on).callOnActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("result", "yes"));
        waitForToast("设置密码支付成功");
        assertEquals(0, server.store().find("users", "id", "10001").getIntValue("usePass"));
        assertFalse(sw.isChecked());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        loginAs("10001");
        PayPsdManageActivity off = Robolectric.buildActivity(PayPsdManageActivity.class).setup().get();
        ShadowToast.reset();
        // The last switch-off left usePass at 0, so after a new login the screen offers to turn
        // password pay on. Accepting must update both the server and StaticUser.
        clickInDialog("开启");
        waitForToast("设置密码支付成功");
        assertEquals(1, server.store().find("users", "id", "10001").getIntValue("usePass"));
        assertEquals(1, StaticUser.staticUser.getUsePass());
        assertTrue(((CompoundButton) off.findViewById(R.id.switchbutton)).isChecked());
    }

    @Test
    public void changePayPsdChecksOldAndBothEntries() {
        loginAs("10001");
        UpdateSetPsdActivity a = open(UpdateSetPsdActivity.class, "fromwhere", "PswManageActivity");
        // From the manage screen three entries are needed: the old password, the new one and its
        // confirmation.
        enterPsd(a, "111111");
        enterPsd(a, "654321");
        enterPsd(a, "654321");
        clickFor(a, R.id.psd_comfirm, "密码错误,请重新输入");
        // A wrong old password leaves the stored hash unchanged.
        assertEquals(Store.md5("123456"), server.store().find("users", "id", "10001").getString("payPass"));
        a = open(UpdateSetPsdActivity.class, "fromwhere", "PswManageActivity");
        enterPsd(a, "123456");
        enterPsd(a, "654321");
        enterPsd(a, "654320");
        clickFor(a, R.id.psd_comfirm, "两次密码输入不一致");
        // A further entry replaces only the confirmation; the old and new entries typed before
        // still count.
        enterPsd(a, "654321");
        clickFor(a, R.id.psd_comfirm, "设置成功");
        assertEquals(Store.md5("654321"), server.store().find("users", "id", "10001").getString("payPass"));
        assertEquals(Store.md5("654321"), StaticUser.staticUser.getPayPass());
        assertTrue(a.isFinishing());

        // a first pay password from the order form: no old one asked, the form is told on return
        loginAs("10002");
        UpdateSetPsdActivity first = open(UpdateSetPsdActivity.class, "fromwhere", "orderComfirm");
        enterPsd(first, "246810");
        enterPsd(first, "246810");
        clickFor(first, R.id.psd_comfirm, "设置成功");
        JSONObject user = server.store().find("users", "id", "10002");
        // Setting a first password also switches password pay on.
        assertEquals(1, user.getIntValue("usePass"));
        assertEquals(Store.md5("246810"), user.getString("payPass"));
        assertTrue(StaticUser.isFromPswSet);
    }

    @Test
    public void resetIcCardPsdBySmsThenSetsTheCardPassword() {
        loginAs("10001");
        ResetPsdActivity reset = open(ResetPsdActivity.class, "FromWhere", "IcCard");
        // The phone field comes filled with the logged-in user's number.
        assertEquals("13800000001", ((EditText) reset.findViewById(R.id.fpsd_phone)).getText().toString());
        clickFor(reset, R.id.fpsd_btn, "请先输入验证码");
        clickFor(reset, R.id.fpsd_sendvcode, "验证码已发送，请注意查收~");
        String code = server.store().lastCode("13800000001");
        type(reset, R.id.fpsd_vcode, otherCode(code));
        // A wrong code typed here does not stop the step on to the set screen.
        click(reset, R.id.fpsd_btn);
        Intent set = nextStarted(reset, UpdateSetPsdActivity.class);
        assertEquals("IcCard", set.getStringExtra("fromwhere"));

        // the server checks the code with the new card password
        UpdateSetPsdActivity a = Robolectric.buildActivity(UpdateSetPsdActivity.class, set).setup().get();
        enterPsd(a, "778899");
        enterPsd(a, "778899");
        clickFor(a, R.id.psd_comfirm, "验证码错误");
        // The refused attempt leaves the card password at its old hash.
        assertEquals(Store.md5("123456"), card("6200000000000001").getString("password"));
        // For the second try, the sent code is put under vercode on the same intent.
        a = Robolectric.buildActivity(UpdateSetPsdActivity.class, set.putExtra("vercode", code)).setup().get();
        enterPsd(a, "778899");
        enterPsd(a, "778899");
        clickFor(a, R.id.psd_comfirm, "设置成功");
        assertEquals(Store.md5("778899"), card("6200000000000001").getString("password"));
        // Only the card password changes; the user's pay password stays 123456.
        assertEquals(Store.md5("123456"), server.store().find("users", "id", "10001").getString("payPass"));
    }

    @Test
    public void icCardOverviewShowsTheCardAndLeadsOn() {
        loginAs("10002");
        // Clearing earlier toasts means waitForToast can match only what this screen shows.
        ShadowToast.reset();
        IcCardFncActivity none = Robolectric.buildActivity(IcCardFncActivity.class).setup().get();
        waitForToast("暂无卡数据");
        // With no card, the loss entry is refused with a missing-card toast instead of opening the
        // loss screen.
        clickFor(none, R.id.icfnc_loss_layout, "缺少卡片信息");

        loginAs("10001");
        IcCardFncActivity a = Robolectric.buildActivity(IcCardFncActivity.class).setup().get();
        // 320.50 is the card balance held in the store, shown with two decimals.
        waitFor(() -> "320.50".contentEquals(((TextView) a.findViewById(R.id.icfnc_banlance_tv)).getText()));
        // The number is shown in groups of four digits, each followed by a space, the last one
        // included.
        assertEquals("6200 0000 0000 0001 ", ((TextView) a.findViewById(R.id.icfnc_no_tv)).getText().toString());
        assertEquals("挂失卡片", ((TextView) a.findViewById(R.id.icfnc_loss_tv)).getText().toString());
        click(a, R.id.icfnc_loss_layout);
        // While the card is not lost, the loss entry passes LossMode 0. The replace entry passes
        // Mode 1, which labels the number field for a new card.
        assertEquals(0, nextStarted(a, IcCardLossActivity.class).getIntExtra("LossMode", -1));
        click(a, R.id.icfnc_exchange_layout);
        assertEquals(1, nextStarted(a, IcCardBindActivity.class).getIntExtra("Mode", -1));
        click(a, R.id.icfnc_restpsd_layout);
        assertEquals("IcCard", nextStarted(a, ResetPsdActivity.class).getStringExtra("FromWhere"));
        click(a, R.id.icfnc_incharge_layout);
        nextStarted(a, IcCardInchargeActivity.class);
    }

    @Test
    public void bindChecksNumberAndPasswordThenBinds() {
        loginAs("10002");
        IcCardBindActivity a = open(IcCardBindActivity.class, "Mode", 0);
        // The checks come in order: empty number, fewer than 16 digits, empty password, fewer than
        // 6 digits, and only then the number-and-password match.
        clickFor(a, R.id.icfnc_bind_confirm_tv, "输入卡号为空");
        type(a, R.id.iccard_input_no, "620000000000000");
        clickFor(a, R.id.icfnc_bind_confirm_tv, "卡号不足16位");
        type(a, R.id.iccard_input_no, "6200000000000002");
        // The field formats the 16 digits in groups of four as they are typed, without a trailing
        // space.
        assertEquals("6200 0000 0000 0002", ((EditText) a.findViewById(R.id.iccard_input_no)).getText().toString());
        clickFor(a, R.id.icfnc_bind_confirm_tv, "输入密码为空");
        type(a, R.id.iccard_input_psd, "65432");
        clickFor(a, R.id.icfnc_bind_confirm_tv, "密码不足6位");
        type(a, R.id.iccard_input_psd, "123456");
        clickFor(a, R.id.icfnc_bind_confirm_tv, "卡号或密码错误");
        type(a, R.id.iccard_input_psd, "654321");
        clickFor(a, R.id.icfnc_bind_confirm_tv, "绑卡成功");
        assertTrue(a.isFinishing());
        // Binding writes the logged-in user's id onto the card row.
        assertEquals("10002", card("6200000000000002").getString("userId"));

        // replacing 10001's card by one that is someone else's is refused
        loginAs("10001");
        IcCardBindActivity replace = open(IcCardBindActivity.class, "Mode", 1);
        assertEquals("新卡卡号", ((TextView) replace.findViewById(R.id.iccard_input_notv)).getText().toString());
        type(replace, R.id.iccard_input_no, "6200000000000002");
        type(replace, R.id.iccard_input_psd, "654321");
        // Card 0002 now belongs to 10002, so the replacement is refused and 10001 keeps the old
        // card.
        clickFor(replace, R.id.icfnc_bind_confirm_tv, "该卡已被其他用户绑定");
        assertEquals("10001", card("6200000000000001").getString("userId"));
    }

    @Test
    public void lossChecksCodeAndPasswordThenLiftsIt() {
        loginAs("10001");
        IcCardLossActivity a = open(IcCardLossActivity.class, "LossMode", 0);
        clickFor(a, R.id.ic_loss_comfirm, "验证码为空");
        type(a, R.id.ic_loss_vcode, "123456");
        // Before any code has been sent, a typed code is refused at once, ahead of the password
        // checks.
        clickFor(a, R.id.ic_loss_comfirm, "验证码错误");
        clickFor(a, R.id.ic_loss_sendvcode, "验证码已发送，请注意查收~");
        String code = server.store().lastCode("13800000001");
        type(a, R.id.ic_loss_vcode, code);
        clickFor(a, R.id.ic_loss_comfirm, "输入密码为空");
        type(a, R.id.ic_loss_psd, "12345");
        clickFor(a, R.id.ic_loss_comfirm, "密码不足6位");
        type(a, R.id.ic_loss_psd, "654321");
        // With the right code, a wrong card password is refused first.
        clickFor(a, R.id.ic_loss_comfirm, "卡片密码错误");
        type(a, R.id.ic_loss_psd, "123456");
        // the server checks the code with the card password
        type(a, R.id.ic_loss_vcode, otherCode(code));
        clickFor(a, R.id.ic_loss_comfirm, "验证码错误");
        type(a, R.id.ic_loss_vcode, code);
        clickFor(a, R.id.ic_loss_comfirm, "挂失成功");
        assertTrue(a.isFinishing());
        // Status 1 marks the card as lost; lifting the loss sets it back to 0.
        assertEquals(1, card("6200000000000001").getIntValue("status"));

        IcCardFncActivity fnc = Robolectric.buildActivity(IcCardFncActivity.class).setup().get();
        // Once the card is lost, the overview's loss entry reads as the lift entry, and its intent
        // opens the loss screen again to lift it.
        waitFor(() -> "解挂卡片".contentEquals(((TextView) fnc.findViewById(R.id.icfnc_loss_tv)).getText()));
        click(fnc, R.id.icfnc_loss_layout);
        IcCardLossActivity lift = Robolectric.buildActivity(IcCardLossActivity.class, nextStarted(fnc, IcCardLossActivity.class)).setup().get();
        clickFor(lift, R.id.ic_loss_sendvcode, "验证码已发送，请注意查收~");
        type(lift, R.id.ic_loss_vcode, server.store().lastCode("13800000001"));
        type(lift, R.id.ic_loss_psd, "123456");
        clickFor(lift, R.id.ic_loss_comfirm, "解挂成功");
        assertEquals(0, card("6200000000000001").getIntValue("status"));

        StaticUser.staticUser.setPhone(null);
        IcCardLossActivity noPhone = open(IcCardLossActivity.class, "LossMode", 0);
        // With no phone on the cached user, asking for a code is refused with a toast.
        clickFor(noPhone, R.id.ic_loss_sendvcode, "电话号码为空");
    }

    @Test
    public void stationsAcceptingTheCardAreSearchedAndOpened() {
        loginAs("10001");
        IcStationActivity a = Robolectric.buildActivity(IcStationActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.swipe_target);
        // Three stations accept the card before any search.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        type(a, R.id.ic_searchview, "锦江");
        waitFor(() -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        Intent detail = nextStarted(a, GasStationDetailActivity.class);
        // The one result is S002, and its detail opens with isFromVip "0".
        assertEquals("S002", detail.getStringExtra("stationId"));
        assertEquals("0", detail.getStringExtra("isFromVip"));
    }

    @Test
    public void retryAfterAFailedSearchShowsOnlyItsStations() {
        loginAs("10001");
        IcStationActivity a = Robolectric.buildActivity(IcStationActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.swipe_target);
        waitFor(() -> lv.getAdapter().getCount() == 3);
        // An empty id makes the search fail with the login prompt.
        Hawk.put("id", "");
        type(a, R.id.ic_searchview, "锦江");
        waitFor(() -> screenText(a).contains("请先登录"));
        Hawk.put("id", "10001");
        click((View) findText(a.findViewById(R.id.load_layout), "点击重试").getParent());
        waitFor(() -> !screenText(a).contains("请先登录") && !screenText(a).contains("加载中..."));
        // The retry repeats the search rather than the full list, so only the one matching station
        // is shown.
        assertEquals(1, lv.getAdapter().getCount());
    }

    @Test
    public void rechargeStartsAnUnpaidPayment() {
        loginAs("10001");
        IcCardInchargeActivity a = Robolectric.buildActivity(IcCardInchargeActivity.class).setup().get();
        // Amount checks come before any payment: first an empty amount, then zero.
        clickFor(a, R.id.ic_incharge_alipay, "请输入充值金额");
        type(a, R.id.ic_incharge_money, "0");
        clickFor(a, R.id.ic_incharge_alipay, "请输入正确的充值金额");
        type(a, R.id.ic_incharge_money, "100");
        // Under Robolectric the other pay client is not installed, so that button stops with a
        // toast.
        clickFor(a, R.id.ic_incharge_wechat, "未安装微信客户端，请先下载安装");
        clickFor(a, R.id.ic_incharge_alipay, "支付失败");
        // The Alipay order info carries the amount as total_fee with two decimals. With no canned
        // result the payment then fails.
        assertTrue(PayTask.getLastOrderInfoForTests().contains("total_fee=\"100.00\""));
        // The failed payment still leaves a charge row with status 0, the card balance stays
        // 320.5, and the screen stays open.
        JSONObject charge = server.store().table("icCharges").getJSONObject(0);
        assertEquals(100.0, charge.getDoubleValue("money"), 0);
        assertEquals(0, charge.getIntValue("status"));
        assertEquals(320.5, card("6200000000000001").getDoubleValue("balance"), 0);
        assertFalse(a.isFinishing());

        card("6200000000000001").put("status", 1);
        // Once the card is marked lost (status 1), recharging is refused with a toast.
        clickFor(a, R.id.ic_incharge_alipay, "卡片已挂失，不能充值");
    }
}
