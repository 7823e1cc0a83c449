/*
 * Robolectric tests of the launcher's update prompt. @Before marks this version as started before
 * and makes the server's app object one version newer than the installed one, so launch() shows
 * the update dialog. Each test sets the active network, clicks through the dialogs and then checks
 * the toast, the downloaded file, the install intent and the screen the launcher moves to.
 */
package com.norlano.GasApp.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.norlano.GasApp.activity.LauncherActivity;
import com.norlano.GasApp.activity.MainActivity;
import com.norlano.GasApp.base.BaseApplication;
import com.norlano.GasApp.bean.UpimInit;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J02: the server offers a newer version than the installed one. */
public class AppUpdateTest extends LaunchTestCase {
    /**
     * The server's app object. Tests add url, forceUpdate or md5 to it before launch() so the
     * launcher's start-up call reads them.
     */
    private JSONObject app;
    /**
     * The path where the download is expected to land. Tests check whether it exists and compute
     * its MD5.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "upim.apk");

    @Before
    public void newerVersion() {
        startedBefore();
        app = server.store().object("app");
        // appV + 1 is newer whatever the installed version is, so the prompt always appears.
        app.put("version", BaseApplication.appV + 1);
        app.put("versionName", "9.9.9");
    }

    /**
     * Makes a connected network of the given type and subtype the active one, which the launcher
     * reads before downloading.
     */
    private static void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Fails unless the latest dialog is showing and its window contains the text.
     */
    private static Dialog dialogShowing(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull("dialog without " + text, findText(dialog.getWindow().getDecorView(), text));
        return dialog;
    }

    @Test
    public void wifiDownloadsChecksAndInstallsTheNewVersion() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, 0);
        LauncherActivity launcher = launch();
        Dialog dialog = dialogShowing(app.getString("content"));
        assertTrue(shadowOf(dialog).isCancelable());
        clickText(dialog.getWindow().getDecorView(), "更新");
        waitForToast("下载成功");
        // Hashes the downloaded file with MD5. %032x left-pads with zeros because BigInteger drops
        // leading zeros, so it can be compared with the md5 the launcher kept in Hawk under
        // UpimInit.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()))));
        assertEquals(Hawk.get("UpimInit", new UpimInit()).getMd5(), md5);
        // the install screen opens, then the launcher goes on to the main screen (latest first)
        next(launcher, MainActivity.class);
        Intent install = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // An ACTION_VIEW with the package-archive MIME type and the file's path is the request
        // that opens the package installer.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void onMobileDataTheUserMayPutItOff() {
        // EDGE on mobile data counts as 2G. Choosing "暂不下载" downloads nothing, and after 300 ms
        // the main screen opens.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        LauncherActivity launcher = launch();
        clickText(dialogShowing(app.getString("content")).getWindow().getDecorView(), "更新");
        clickText(dialogShowing("当前处于2G网络环境,是否下载？").getWindow().getDecorView(), "暂不下载");
        pass(300);
        next(launcher, MainActivity.class);
        assertFalse(apk.exists());
    }

    @Test
    public void offlineTheUserChecksTheNetworkAndComesBackToTheMainScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the launcher treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        LauncherActivity launcher = launch();
        clickText(dialogShowing(app.getString("content")).getWindow().getDecorView(), "更新");
        clickText(dialogShowing("当前未检测到您有可使用的网络，请检查网络设置").getWindow().getDecorView(), "去检查网络");
        ShadowActivity.IntentForResult settings = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        // Coming back from the settings screen cancelled still lets the launcher move on to the
        // main screen.
        shadowOf(launcher).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        pass(300);
        next(launcher, MainActivity.class);
    }

    @Test
    public void anInstallerTheServerLacksEndsInTheDownloadFailure() {
        network(ConnectivityManager.TYPE_WIFI, 0);
        // The server has no file at this URL, so the download fails and no file is left behind.
        app.put("url", "http://api.app.example/download/none.apk");
        LauncherActivity launcher = launch();
        clickText(dialogShowing(app.getString("content")).getWindow().getDecorView(), "更新");
        waitForToast("下载失败");
        assertFalse(apk.exists());
        next(launcher, MainActivity.class);
    }

    @Test
    public void forcedUpdateRefusesAFileWithAnotherMd5AndLeaves() {
        network(ConnectivityManager.TYPE_WIFI, 0);
        // A forced update makes the dialog non-cancelable. An md5 that differs from the downloaded
        // file leads to a toast, no file kept, the launcher finishing, and no screen started even
        // after 3 seconds.
        app.put("forceUpdate", true);
        app.put("md5", "0123456789abcdef0123456789abcdef");
        LauncherActivity launcher = launch();
        Dialog dialog = dialogShowing("阿普发现您的App版本太低，请更新到最新版本V9.9.9以保证您的正常使用");
        assertFalse(shadowOf(dialog).isCancelable());
        clickText(dialog.getWindow().getDecorView(), "立即更新");
        waitForToast("下载文件存在异常");
        assertFalse(apk.exists());
        assertTrue(launcher.isFinishing());
        pass(3000);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
