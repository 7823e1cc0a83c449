/*
 * Exercises the account screens against the backend replacement: password and SMS login, first
 * login of a new number, password reset, phone rebinding, register, and the settings screen with
 * about, feedback, cache and logout. Each step types into fields by id, taps, and waits for the
 * toast the screen answers with, then checks the effects in Hawk, StaticUser and the server's
 * store. Codes are read from the store as a handset would receive them. A wrong code is whichever
 * of 000000 and 000001 differs from the real one.
 */
package com.norlano.GasApp.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.boshenggasstationapp.R;
import com.norlano.GasApp.AppTestCase;
import com.norlano.GasApp.activity.ChangeAccountActivity;
import com.norlano.GasApp.activity.ForgetPsdActivity;
import com.norlano.GasApp.activity.LoginActivity;
import com.norlano.GasApp.activity.MainActivity;
import com.norlano.GasApp.activity.RegisterActivity;
import com.norlano.GasApp.activity.SetPasswordActivity;
import com.norlano.GasApp.activity.SettingActivity;
import com.norlano.GasApp.activity.about.AboutActivity;
import com.norlano.GasApp.activity.about.UserFeedBackActivity;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.UpMarketCommodity;
import com.norlano.GasApp.bean.UpimInit;
import com.norlano.GasApp.event.LogoutEvent;
import com.norlano.GasApp.setting.BusProvider;
import com.norlano.GasApp.xutils.DbUtils;
import com.norlano.GasApp.xutils.db.sqlite.Selector;
import com.orhanobut.hawk.Hawk;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32-J36, J67, J84, J85: login, codes, passwords, phone change, settings, register, about, feedback. */
public class AccountTest extends AppTestCase {

    /**
     * Counts LogoutEvent posts on the Otto bus while registered, so the settings test can check
     * that logout posts exactly one.
     */
    public static class LogoutCounter {
        public int count;

        @Subscribe
        public void onLogout(LogoutEvent event) {
            count++;
        }
    }

    private JSONObject user(String id) {
        return row("users", id);
    }

    /**
     * The newest code the store recorded for the phone; a later send replaces it.
     */
    private String code(String phone) {
        return server.store().lastCode(phone);
    }

    /** Sends the code from the screen's send button; the code the handset would show. */
    private String send(Activity a, int phoneId, int sendId, String phone) {
        type(a, phoneId, phone);
        // clickFor fails unless this exact toast shows, so a refused number stops the test here
        // instead of reading a stale code.
        clickFor(a, sendId, "验证码已发送，请注意查收~");
        return code(phone);
    }

    private void logout() {
        // A fresh SettingActivity each time, so logout works from any point of a test; the toast
        // confirms it ran.
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.logout_ly);
        waitForToast("成功退出登录");
    }

    @Test
    public void passwordLoginChecksThenLogoutAndSmsLoginAsTheOtherUser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each invalid input gets its own toast: empty phone, ten digits, a five-character
        // password, a wrong password, then an unregistered number.
        clickFor(login, R.id.login_btn, "请先输入手机号");
        type(login, R.id.login_phone, "1380000000");
        clickFor(login, R.id.login_btn, "请输入正确的11位手机号码");
        type(login, R.id.login_phone, "13800000001");
        type(login, R.id.login_psd, "abc12");
        clickFor(login, R.id.login_btn, "请输入大于6位的密码");
        type(login, R.id.login_psd, "abc123456");
        clickFor(login, R.id.login_btn, "手机号或密码错误");
        type(login, R.id.login_phone, "13900000000");
        clickFor(login, R.id.login_btn, "该手机号尚未注册");
        // None of the refused attempts may leave the user logged in.
        assertFalse(StaticUser.isLogin);

        type(login, R.id.login_phone, "13800000001");
        type(login, R.id.login_psd, "abc12345");
        clickFor(login, R.id.login_btn, "登陆成功");
        // A successful login finishes the login screen and fills Hawk and StaticUser from the
        // server's user row.
        assertTrue(login.isFinishing());
        assertEquals("10001", Hawk.get("id"));
        assertEquals("13800000001", Hawk.get("username"));
        assertTrue(StaticUser.isLogin);
        assertEquals("老王", StaticUser.staticUser.getNickname());
        assertEquals(1, StaticUser.staticUser.getUsePass());
        // The registration id that JPushInterface gives the app must have been sent to the server
        // with the login.
        assertEquals(JPushInterface.getRegistrationID(login), user("10001").getString("registrationId"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_self);
        // The me tab shows the user's count only after its background call, hence the wait.
        waitFor(() -> screenText(main).contains("500个"));
        logout();
        // Logout leaves an empty id in Hawk rather than removing the key.
        assertEquals("", Hawk.get("id"));
        assertFalse(StaticUser.isLogin);
        // the "me" tab is made anew for nobody
        waitFor(() -> screenText(main).contains("未登录\n"));
        // settle lets late answers land, so the checks below cannot be undone by a call still
        // under way.
        settle();
        assertTrue(screenText(main).contains("\n0个\n"));
        assertFalse(screenText(main).contains("老王"));

        // the other user by SMS code: has a password, so logged in at once
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // login_fastlogin switches to code login; before a send the not-received row refuses, and
        // during the wait after a send it reports that sending is under way.
        click(login, R.id.login_fastlogin);
        type(login, R.id.login_phone, "13800000002");
        clickFor(login, R.id.login_unreceivefot_layout, "请先发送验证码~");
        String code = send(login, R.id.login_phone, R.id.login_sendvcode, "13800000002");
        clickFor(login, R.id.login_unreceivefot_layout, "正在发送验证码，请稍候~");
        type(login, R.id.login_vcode, code);
        clickFor(login, R.id.login_btn, "登陆成功");
        assertEquals("10002", Hawk.get("id"));
        // User 10002 already has a password, so code login ends logged in, with accountType and
        // usePass differing from 10001's.
        assertEquals(1, StaticUser.staticUser.getAccountType());
        assertEquals(2, StaticUser.staticUser.getUsePass());
    }

    @Test
    public void smsLoginOfANewPhoneRegistersItAndAsksForAPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_fastlogin);
        String code = send(login, R.id.login_phone, R.id.login_sendvcode, "13900000009");
        // An empty code, then a five-digit one, then a wrong six-digit one are refused in turn.
        clickFor(login, R.id.login_btn, "请先输入验证码");
        type(login, R.id.login_vcode, "12345");
        clickFor(login, R.id.login_btn, "请输入正确的6位验证码");
        type(login, R.id.login_vcode, code.equals("000000") ? "000001" : "000000");
        clickFor(login, R.id.login_btn, "验证码错误");
        // once the 30 s have passed, the code can come by voice call instead
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        click(login, R.id.login_unreceivefot_layout);
        clickText(dialogView(), "确定");
        waitForToast("正在拨打您的手机号，请稍候");
        type(login, R.id.login_vcode, code);
        // The voice call issues a new code, so the SMS code sent earlier is now refused; the fresh
        // one is read just after.
        clickFor(login, R.id.login_btn, "验证码错误");
        code = code("13900000009");
        type(login, R.id.login_vcode, code);
        type(login, R.id.login_phone, "13900000008");
        // The code belongs to the phone it was sent to, so changing the number refuses the login.
        clickFor(login, R.id.login_btn, "接受验证码号码和当前号码不一致");
        type(login, R.id.login_phone, "13900000009");
        click(login, R.id.login_btn);
        // Hawk gets the new id once the account exists, while isLogin stays false until a password
        // is set.
        waitFor(() -> !"".equals(Hawk.get("id", "")));
        Intent next = nextStarted(login, SetPasswordActivity.class);
        JSONObject created = server.store().find("users", "phone", "13900000009");
        assertEquals(created.getString("id"), Hawk.get("id"));
        assertFalse(StaticUser.isLogin);

        // Built from the Intent the login screen started, so it gets the same extras.
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, next).setup().get();
        type(set, R.id.set_login_psd, "abc123");
        type(set, R.id.comfirm_login_psd, "abc124");
        clickFor(set, R.id.setpsd_btn, "两次密码不一致");
        // 1234567 fails the screen's password rule even though both fields match.
        type(set, R.id.set_login_psd, "1234567");
        type(set, R.id.comfirm_login_psd, "1234567");
        clickFor(set, R.id.setpsd_btn, "密码为6-16位的数字和字符串~");
        type(set, R.id.set_login_psd, "new.pass9");
        type(set, R.id.comfirm_login_psd, "new.pass9");
        clickFor(set, R.id.setpsd_btn, "设置密码成功");
        assertTrue(StaticUser.isLogin);
        assertEquals("13900000009", Hawk.get("username"));
        // Setting the password finishes both this screen and the login screen behind it.
        assertTrue(login.isFinishing());
        assertTrue(set.isFinishing());
        // The store keeps Store.md5 of the password, not its text.
        assertEquals(Store.md5("new.pass9"), created.getString("password"));
    }

    @Test
    public void forgottenPasswordIsResetByCodeAndThenLogsIn() {
        ForgetPsdActivity forget = Robolectric.buildActivity(ForgetPsdActivity.class).setup().get();
        type(forget, R.id.findpsd_phone, "13900000000");
        // The reset screen checks the number on send, so an unknown number gets no code.
        clickFor(forget, R.id.findpsd_sendvcode, "该手机号尚未注册");
        String code = send(forget, R.id.findpsd_phone, R.id.findpsd_sendvcode, "13800000002");
        type(forget, R.id.findpsd_vcode, code);
        type(forget, R.id.findpsd_psd, "qwer1234");
        type(forget, R.id.findpsd_comfirmpsd, "qwer12345");
        clickFor(forget, R.id.findpsd_btn, "两次密码不一致");
        type(forget, R.id.findpsd_comfirmpsd, "qwer1234");
        // the server checks the code with the new password
        type(forget, R.id.findpsd_vcode, code.equals("000000") ? "000001" : "000000");
        clickFor(forget, R.id.findpsd_btn, "验证码错误");
        // A refused reset leaves the old password in place.
        assertEquals(Store.md5("abc12345"), user("10002").getString("password"));
        type(forget, R.id.findpsd_vcode, code);
        clickFor(forget, R.id.findpsd_btn, "重置密码成功");
        assertEquals("10002", Hawk.get("id"));
        assertTrue(StaticUser.isLogin);
        assertEquals(Store.md5("qwer1234"), user("10002").getString("password"));
        // Only 10002's password changes; 10001 keeps its own.
        assertEquals(Store.md5("abc12345"), user("10001").getString("password"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone, "13800000002");
        type(login, R.id.login_psd, "abc12345");
        // After the reset the old password is refused and only the new one logs in.
        clickFor(login, R.id.login_btn, "手机号或密码错误");
        type(login, R.id.login_psd, "qwer1234");
        clickFor(login, R.id.login_btn, "登陆成功");
    }

    @Test
    public void theServerRefusesWhatACodeAuthorisesWithoutTheCodeItSent() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_fastlogin);
        String code = send(login, R.id.login_phone, R.id.login_sendvcode, "13900000009");
        // Form bodies go straight to the server replacement, so the check covers the server and
        // not just the screen's own validation.
        String login9 = "phone=13900000009&registrationId=r&type=0&clientVersion=v";
        assertEquals("验证码错误", envelope("api/appLogin", login9).getString("message"));
        assertEquals("验证码错误", envelope("api/appLogin", login9 + "&vercode=" + (code.equals("000000") ? "000001" : "000000")).getString("message"));
        // Refused code logins must not create the user.
        assertEquals(null, server.store().find("users", "phone", "13900000009"));
        // Password and phone changes without the code are refused, and both rows stay as they
        // were.
        assertEquals("验证码错误", envelope("api/updateUserPassword", "userId=10002&password=" + Store.md5("qwer1234")).getString("message"));
        assertEquals("验证码错误", envelope("api/updateUserMobile", "userId=10001&phone=13900000009").getString("message"));
        assertEquals(Store.md5("abc12345"), user("10002").getString("password"));
        assertEquals("13800000001", user("10001").getString("phone"));
        // the right code serves once
        assertEquals(200, envelope("api/appLogin", login9 + "&vercode=" + code).getIntValue("code"));
        assertEquals("验证码错误", envelope("api/appLogin", login9 + "&vercode=" + code).getString("message"));
    }

    @Test
    public void boundPhoneChangesOnlyToAFreeNumber() {
        // loginAs puts 10001 in Hawk and StaticUser without going through the login screen.
        loginAs("10001");
        Activity change = Robolectric.buildActivity(ChangeAccountActivity.class).setup().get();
        type(change, R.id.cact_phone, "13800000002");
        // A number already bound to another user gets no code for rebinding.
        clickFor(change, R.id.cact_sendvcode, "该手机号已被绑定");
        String code = send(change, R.id.cact_phone, R.id.cact_sendvcode, "13911112222");
        type(change, R.id.cact_vcode, code.equals("000000") ? "000001" : "000000");
        clickFor(change, R.id.cact_btn, "验证码错误");
        type(change, R.id.cact_vcode, code);
        clickFor(change, R.id.cact_btn, "修改绑定账户成功");
        assertTrue(change.isFinishing());
        // Both Hawk's username and the server row take the new number, while 10002 keeps its own.
        assertEquals("13911112222", Hawk.get("username"));
        assertEquals("13911112222", user("10001").getString("phone"));
        assertEquals("13800000002", user("10002").getString("phone"));

        // the new number logs in with the old password
        logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone, "13911112222");
        type(login, R.id.login_psd, "abc12345");
        // The rebound number logs in with 10001's old password.
        clickFor(login, R.id.login_btn, "登陆成功");
        assertEquals("10001", Hawk.get("id"));
    }

    @Test
    public void settingsUpdateCheckLogoutAboutAndFeedback() throws Exception {
        loginAs("10002");
        JSONObject app = server.store().object("app");
        // UpimInit in Hawk carries the version the update check compares; here it equals the
        // store's, so the answer is up to date.
        Hawk.put("UpimInit", JSON.parseObject(app.toJSONString(), UpimInit.class));
        DbUtils db = DbUtils.create(org.robolectric.RuntimeEnvironment.getApplication());
        // A saved row gives logout a local table to clear; the last check expects it empty.
        db.save(new UpMarketCommodity());
        LogoutCounter counter = new LogoutCounter();
        BusProvider.getInstance().register(counter);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickFor(settings, R.id.update_ly, "您已经是最新版本");
        // Raising the stored version by one makes the update check open a dialog instead of a
        // toast.
        app.put("version", app.getIntValue("version") + 1);
        Hawk.put("UpimInit", JSON.parseObject(app.toJSONString(), UpimInit.class));
        click(settings, R.id.update_ly);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog is dismissed so later dialog lookups do not find it.
        ShadowDialog.getLatestDialog().dismiss();

        click(settings, R.id.changA_ly);
        // Each row starts its screen; nextStarted takes the intents from the activity's queue in
        // the order they were started.
        nextStarted(settings, ChangeAccountActivity.class);
        click(settings, R.id.about_lay);
        Intent about = nextStarted(settings, AboutActivity.class);
        // The about screen is built from the started Intent to check that it opens and shows its
        // title.
        assertTrue(screenText(Robolectric.buildActivity(AboutActivity.class, about).setup().get()).contains("关于我们"));
        click(settings, R.id.msg_ly);
        Intent feedback = nextStarted(settings, UserFeedBackActivity.class);
        UserFeedBackActivity fb = Robolectric.buildActivity(UserFeedBackActivity.class, feedback).setup().get();
        // The submit action has no id of its own to use here, so it is found by its text within
        // the title bar.
        clickText(fb.findViewById(R.id.selfTitleBar), "提交");
        waitForToast("请输入反馈内容");
        type(fb, R.id.feedback_text, "希望增加更多合作油站");
        clickText(fb.findViewById(R.id.selfTitleBar), "提交");
        waitForToast("提交成功，感谢您的反馈");
        assertTrue(fb.isFinishing());
        // The feedback must reach the server's store under the logged-in user's id.
        assertEquals("希望增加更多合作油站", server.store().find("feedbacks", "userId", "10002").getString("content"));
        clickFor(settings, R.id.clear_cache, "成功清除缓存~");

        clickFor(settings, R.id.logout_ly, "成功退出登录");
        BusProvider.getInstance().unregister(counter);
        // Logout posts exactly one LogoutEvent; the counter is unregistered first, so later posts
        // cannot change the count.
        assertEquals(1, counter.count);
        assertEquals("", Hawk.get("id"));
        assertEquals("", Hawk.get("username"));
        assertFalse(StaticUser.isLogin);
        // Logout also empties the local UpMarketCommodity table saved above.
        assertTrue(db.findAll(Selector.from(UpMarketCommodity.class)).isEmpty());
        // Logout finishes the settings screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void registerConfirmsANewPhoneThenSetsThePassword() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_phone, "138000000");
        // Register checks the number on send: first its length, then whether it is already
        // registered.
        clickFor(register, R.id.register_sendvcode, "请输入正确的11位手机号码");
        type(register, R.id.register_phone, "13800000001");
        clickFor(register, R.id.register_sendvcode, "该手机号已注册，请直接登录");
        String code = send(register, R.id.register_phone, R.id.register_sendvcode, "13700000007");
        type(register, R.id.register_vcode, code.equals("000000") ? "000001" : "000000");
        clickFor(register, R.id.register_submit, "验证码错误");
        type(register, R.id.register_vcode, code);
        click(register, R.id.register_submit);
        // The register screen finishes once the code is accepted, then SetPasswordActivity must be
        // the screen it started.
        waitFor(register::isFinishing);
        nextStarted(register, SetPasswordActivity.class);
        JSONObject created = server.store().find("users", "phone", "13700000007");
        assertEquals(created.getString("id"), Hawk.get("id"));
        // The new user's password stays empty until it is set on the next screen.
        assertEquals("", created.getString("password"));
        // The whole flow adds one row, so none of the refused attempts created a user.
        assertEquals(3, server.store().table("users").size());
    }
}
