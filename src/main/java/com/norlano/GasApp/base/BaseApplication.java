package com.norlano.GasApp.base;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alipay.euler.andfix.patch.PatchManager;
import com.bumptech.glide.request.target.ViewTarget;
import com.example.boshenggasstationapp.R;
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
        // Glide keeps its request in a tag id of its own, so the adapters' plain view tags stay theirs.
        // It takes the id once per process; a host that creates the application again keeps the first.
        try {
            ViewTarget.setTagId(R.id.glide_tag);
        } catch (IllegalArgumentException alreadySet) {
            // same id, set by an earlier application instance
        }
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
