package com.norlano.GasApp.company;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlano.GasApp.AppTestCase;
import com.norlano.GasApp.bean.SetOilGun;
import com.orhanobut.hawk.Hawk;

import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the company, cashier and order-list tests. */
abstract class CompanyTestCase extends AppTestCase {

    static View findText(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(Activity a, String text) {
        View view = findText(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        click(view);
        settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types the PIN on the pay-password sheet. */
    static void typePin(String pin) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (char c : pin.toCharArray()) {
            findText(sheet, "" + c).performClick();
        }
        settle();
    }

    /** The next screen the activity started (null if none). */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the next screen the activity starts. */
    static Intent started(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return next(activity);
    }

    /** A form POST to the server replacement as the app sends it; the envelope's data. */
    JSONObject call(String path, String form) throws Exception {
        return envelope(path, form).getJSONObject("data");
    }

    JSONObject envelope(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return JSON.parseObject(in.next());
        }
    }

    /** An order as J11 makes it (useCompanyPay "2": the company pays); what J11 hands on. */
    SetOilGun refuelOrder(String money, String useCompanyPay) throws Exception {
        return call("api/order/genConsumerOrder", "userId=" + Hawk.get("id", "") + "&stationId=S001&oilType=2&gunId=S001-1"
                + "&consumeMoney=" + money + "&carnum=A1&payWay=2&paySource=0&userVoucher=0&useCompanyPay=" + useCompanyPay)
                .toJavaObject(SetOilGun.class);
    }

    /** The extras J11 (or pay-again) passes to the company pay screens. */
    static Intent payIntent(SetOilGun gun, int orderCancle, long leftTime) {
        return new Intent().putExtra("userConsume.id", gun.getConsumeId()).putExtra("origin_price", "" + gun.getConsumeMoney())
                .putExtra("SetOilGun", gun).putExtra("orderCancle", orderCancle).putExtra("leftTime", leftTime);
    }

    JSONObject row(String table, String id) {
        return server.store().find(table, "id", id);
    }

    /** Logs the company user in with pay password 123456 switched on. */
    void loginCompanyUser(String companyId) {
        row("users", "10002").fluentPut("usePass", 1).fluentPut("payPass", "e10adc3949ba59abbe56e057f20f883e")
                .put("companyId", companyId);
        loginAs("10002");
    }
}
