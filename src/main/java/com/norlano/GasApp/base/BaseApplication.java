package com.norlano.GasApp.base;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alipay.euler.andfix.patch.PatchManager;
import com.orhanobut.hawk.Hawk;

/**
 * The application: sets up Hawk storage and keeps app-wide values (version code and name, screen
 * height, the hot-patch manager).
 */
public class BaseApplication extends Application {
    /** Version code of the installed app. */
    public static int appV;
    /** Version name of the installed app. */
    public static String appN = "";
    /** Screen height in pixels. */
    public static int screenH;
    public static PatchManager mPatchManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).build();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            appV = info.versionCode;
            appN = info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        screenH = getResources().getDisplayMetrics().heightPixels;
        mPatchManager = new PatchManager(this);
    }
}
