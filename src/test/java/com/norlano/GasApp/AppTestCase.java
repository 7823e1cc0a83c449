package com.norlano.GasApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.User;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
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

    /** The next activity that the given one started, checked to be of the given class. */
    protected static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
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
