/*
 * Robolectric tests of the launcher's other paths: the splash ad that opens its page, the guide
 * shown once after a version change, leaving with back during the splash, and a start with no
 * location fix and no server. Each test builds the launcher through launch(), advances the main
 * looper with pass() for the launcher's timers and follows the screen it turns to with next().
 */
package com.norlano.GasApp.start;

import com.example.boshenggasstationapp.R;
import com.norlano.GasApp.activity.GuideActivity;
import com.norlano.GasApp.activity.LauncherActivity;
import com.norlano.GasApp.activity.MainActivity;
import com.norlano.GasApp.base.BaseApplication;
import com.orhanobut.hawk.Hawk;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.norlano.GasApp.activity.AdsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01 turns of the launcher: the guide after an update (J65), the splash ad (J66), a start without fix or server. */
public class LauncherTurnsTest extends LaunchTestCase {

    @Test
    public void theSplashAdOpensItsPageThenTheMainScreen() throws Exception {
        // The image loader must be in place before launch, so that Glide's load of the ad picture
        // gets the PNG.
        imageHost();
        startedBefore();
        LauncherActivity launcher = launch();
        pass(1200); // the logo slides up, then the ad loads
        // The skip button appears only once the ad picture has loaded.
        waitFor(() -> launcher.findViewById(R.id.splash_pass).getVisibility() == View.VISIBLE);
        launcher.findViewById(R.id.splash_ad).performClick();
        AdsActivity ads = next(launcher, AdsActivity.class);
        // The ad page must receive the url of the first appItemInfo entry as AdsUrl.
        JSONObject ad = server.store().object("app").getJSONArray("appItemInfo").getJSONObject(0);
        assertEquals(ad.getString("url"), ads.getIntent().getStringExtra("AdsUrl"));
        // Leaving the ad page with back goes on to the main screen.
        ads.onBackPressed();
        next(ads, MainActivity.class);
    }

    /** The image host answers every picture with a small PNG (it is outside the app's backend). */
    private static void imageHost() throws Exception {
        // Builds an 8×8 PNG with the JVM's ImageIO, so no Android bitmap code is needed for it.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        Context context = RuntimeEnvironment.getApplication();
        // Registers a loader from GlideUrl to InputStream, so every URL Glide loads in the test
        // gets the same PNG bytes.
        Glide.get(context).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context c, GenericLoaderFactory factories) {
                return (StreamModelLoader<GlideUrl>) (url, width, height) -> new DataFetcher<InputStream>() {
                    public InputStream loadData(Priority priority) {
                        return new ByteArrayInputStream(png.toByteArray());
                    }

                    public void cleanup() {
                    }

                    // Returning the URL as the id keeps a separate cache key for each picture.
                    public String getId() {
                        return url.toString();
                    }

                    public void cancel() {
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    @Test
    public void afterAnUpdateTheGuideShowsOnceThenTheMainScreen() {
        // A stored OldVersion one below appV makes the launcher open the guide in mode 0 with the
        // "updated" text.
        Hawk.put("OldVersion", BaseApplication.appV - 1);
        LauncherActivity launcher = launch();
        pass(3000);
        GuideActivity guide = next(launcher, GuideActivity.class);
        assertEquals(0, guide.getIntent().getIntExtra("GuideMode", -1));
        assertTrue(screenText(guide).contains("已更新到V" + BaseApplication.appN));
        guide.findViewById(R.id.guide_start).performClick();
        next(guide, MainActivity.class);
        // Pressing start saves appV as OldVersion, so the second launch goes straight to the main
        // screen.
        assertEquals(BaseApplication.appV, (int) Hawk.get("OldVersion", -1));

        LauncherActivity again = launch();
        pass(3000);
        next(again, MainActivity.class);
    }

    @Test
    public void backDuringTheSplashLeavesWithoutOpeningAnotherScreen() {
        startedBefore();
        // Built here without launch() because the controller is needed to destroy the activity.
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity launcher = controller.get();
        waitFor(() -> launcher.findViewById(R.id.splash_bg).getBackground() != null);
        launcher.onBackPressed();
        controller.destroy();
        pass(3000);
        // After back and destroy, 3 seconds of launcher timers must not start any screen.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void withoutLocationFixOrServerTheStartGoesOn() {
        // With the location property set to "none" and the server stopped, launch still completes.
        // No CityName or UpimInit is saved, and the main screen follows after 3 seconds.
        System.setProperty("gasapp.location", "none");
        startedBefore();
        server.stop();
        LauncherActivity launcher = launch();
        assertFalse(Hawk.contains("CityName"));
        assertFalse(Hawk.contains("UpimInit"));
        pass(3000);
        next(launcher, MainActivity.class);
    }
}
