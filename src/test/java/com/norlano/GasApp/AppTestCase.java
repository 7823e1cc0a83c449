package com.norlano.GasApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.boshenggasstationapp.R;
import com.alibaba.fastjson.JSONObject;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.bean.User;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh backend replacement on 127.0.0.1 for every test, the app's
 * setting pointed at it, and helpers to let the app's background calls finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("gasapp.baseUrl", server.baseUrl());
        // the session statics outlive a test in Robolectric's class loader
        StaticUser.staticUser = new User();
        StaticUser.isLogin = false;
        StaticUser.isRegist = false;
        StaticUser.isFromPswSet = false;
        StaticUser.buyWay = "";
        StaticUser.consumeId = "";
        StaticUser.myMoney = "";
        StaticUser.myLat = 0.0;
        StaticUser.myLng = 0.0;
    }

    @After
    public void stopServer() {
        server.stop();
        // a kept-alive connection must not reach the next test's server if it gets the same port
        BaseApi.client().connectionPool().evictAll();
        System.clearProperty("gasapp.location");
    }

    /** Runs the main looper until the condition holds (the app's calls run on background threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in 10 s");
    }

    /** Lets the background calls that are under way finish and their results reach the screen. */
    protected static void settle() {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** A tap, then the main looper; ButterKnife's click debouncing is re-armed first (its flag is static across tests). */
    protected static void click(View view) {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the given one starts (waited for), checked to be of the given class. */
    protected static Intent nextStarted(Activity activity, Class<?> expected) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next screen of the class among those the activity started so far (all share one queue); waits for it. */
    protected static Intent started(Activity activity, Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
                if (cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The shown view under root that shows exactly this text, or null. */
    protected static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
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

    /** Clicks (as click(View)) the shown view under root that shows exactly this text. */
    protected static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        click(view);
    }

    /** A pull-to-refresh of the screen's list that finds no network, then a tap on its loading layout's retry. */
    protected void failRefreshThenRetry(View screen) {
        System.setProperty("gasapp.baseUrl", "http://127.0.0.1:1/");
        ((SwipeToLoadLayout) screen.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        View load = screen.findViewById(R.id.load_layout);
        waitFor(() -> findText(load, "点击重试") != null);
        System.setProperty("gasapp.baseUrl", server.baseUrl());
        click((View) findText(load, "点击重试").getParent());
        waitFor(() -> findText(load, "加载中...") == null);
    }

    /** The window of the latest dialog. */
    protected static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog.getWindow().getDecorView();
    }

    /** Clicks the view of the latest dialog that shows the text (buttons, PIN keys), then settles. */
    protected static void clickInDialog(String text) {
        clickText(dialogView(), text);
        settle();
    }

    /** Types the PIN on the pay-password sheet once it shows. */
    protected static void typePin(String pin) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        for (char c : pin.toCharArray()) {
            clickText(dialogView(), "" + c);
        }
        settle();
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Clicks the view and waits for the toast the screen answers with. */
    protected static void clickFor(Activity a, int id, String toast) {
        ShadowToast.reset();
        click(a, id);
        waitForToast(toast);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A row of the server's store by its id. */
    protected JSONObject row(String table, String id) {
        return server.store().find(table, "id", id);
    }

    /** A form POST to the server replacement as the app sends it; the envelope's data. */
    protected JSONObject call(String path, String form) throws Exception {
        return envelope(path, form).getJSONObject("data");
    }

    /** A form POST to the server replacement as the app sends it; the whole envelope. */
    protected JSONObject envelope(String path, String form) throws Exception {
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

    /** Waits for the toast; a failure names the toast that was shown instead. */
    protected static void waitForToast(String text) {
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("expected toast " + text + " but was " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Logs a user of the server's store in, as the login screen leaves it (Hawk and StaticUser). */
    protected void loginAs(String userId) {
        JSONObject row = server.store().find("users", "id", userId);
        Hawk.put("id", userId);
        Hawk.put("username", row.getString("phone"));
        StaticUser.isLogin = true;
        StaticUser.staticUser = JSON.parseObject(row.toJSONString(), User.class);
    }

    /** All text that the activity's window shows, one view a line. */
    protected static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }
}
