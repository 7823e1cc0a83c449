package com.norlano.GasApp.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.boshenggasstationapp.R;
import com.norlano.GasApp.AppTestCase;
import com.norlano.GasApp.activity.LauncherActivity;
import com.norlano.GasApp.base.BaseApplication;
import com.orhanobut.hawk.Hawk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does and follows the screens it turns to. */
public abstract class LaunchTestCase extends AppTestCase {

    /** The launcher entry of the manifest, started until its start-up call has ended. */
    protected LauncherActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        // the splash turns white once getAndriodClientInfo has ended, on success or failure
        waitFor(() -> launcher.findViewById(R.id.splash_bg).getBackground() != null);
        return launcher;
    }

    /** This version was started before: the launcher goes to the main screen, not the guide. */
    protected static void startedBefore() {
        Hawk.put(BaseApplication.appV + "_startTime", 1);
    }

    /** Lets the given time pass on the main thread (the launcher's timers). */
    protected static void pass(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The screen the activity started and finished itself for, built as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }
}
