/*
 * Drives the app from its launcher through the splash and guide to the main screen against the
 * backend replacement. It then checks what start-up stored in Hawk and StaticUser, and that each
 * of the four bottom tabs shows its own fragment. The visible text of each screen is printed to
 * standard output, so a run shows the screens in order.
 */
package com.norlano.GasApp;

import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.example.boshenggasstationapp.R;
import com.norlano.GasApp.activity.GuideActivity;
import com.norlano.GasApp.activity.LauncherActivity;
import com.norlano.GasApp.activity.MainActivity;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.fragment.LifeFragment;
import com.norlano.GasApp.fragment.SelfFragment;
import com.norlano.GasApp.fragment.StationMapFragment;
import com.norlano.GasApp.fragment.UpMarketFragment;
import com.norlano.GasApp.start.LaunchTestCase;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start command (J01 start-up, J04 main screen): BaseApplication, then the launcher of the
 * manifest against the backend replacement, on to the main screen; prints what each screen shows.
 */
public class StartAppTest extends LaunchTestCase {

    @Test
    public void startsToTheMainScreenWithItsFourTabs() {
        LauncherActivity launcher = launch();
        // what the start-up configuration left for the other screens
        JSONObject app = server.store().object("app");
        assertEquals("成都市", Hawk.get("CityName"));
        // The oil type list in Hawk must have as many entries as the store's app object holds.
        assertEquals(app.getJSONArray("oilTypeList").size(), ((List<?>) Hawk.get("oilTypeList")).size());
        assertEquals("1", Hawk.get("functionSwcith_addgas"));
        assertEquals("1", Hawk.get("functionSwcith_vip"));
        assertEquals("1", Hawk.get("functionSwcith_QRCode"));
        // Table id and both keys must equal the store's app object, so these checks follow any
        // change to that fixture.
        assertEquals(app.getString("tableId"), StaticUser.newTableId);
        assertEquals(app.getString("key"), StaticUser.newKey);
        assertEquals(app.getString("privateKey"), StaticUser.newPrivateKey);

        // the first start of this version shows the guide after the 3 s splash
        pass(3000);
        // The guide must come next only after pass has moved the clock past the splash.
        GuideActivity guide = next(launcher, GuideActivity.class);
        print("引导页", screenText(guide));
        // The launcher is expected to pass GuideMode 1 on this first start; -1 would mean the
        // extra is missing.
        assertEquals(1, guide.getIntent().getIntExtra("GuideMode", -1));
        guide.findViewById(R.id.guide_start).performClick();

        MainActivity main = next(guide, MainActivity.class);
        // Nobody logged in on a fresh start, so the main screen opens without a user.
        assertFalse(StaticUser.isLogin);
        int[] tabs = {R.id.main_tab_map, R.id.main_tab_market, R.id.main_tab_life, R.id.main_tab_self};
        Class<?>[] screens = {StationMapFragment.class, UpMarketFragment.class, LifeFragment.class, SelfFragment.class};
        // Tabs are tapped in order and a fragment is made on its first show. So after the tap at
        // index i there are i+1 fragments in main_container and only screens[i] is not hidden;
        // after the third tap (i = 2), three exist and only LifeFragment shows.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // settle lets the tab's background calls reach the screen before its text is printed.
            settle();
            print("主页 / " + screens[i].getSimpleName(), screenText(main));
            int made = 0;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.main_container) {
                    made++;
                    // The message names the fragment class, so a failure says which one has the
                    // wrong visibility.
                    assertEquals(f.getClass().getSimpleName(), f.getClass() == screens[i], !f.isHidden());
                }
            }
            assertEquals(i + 1, made);
        }
        // The last tap shows SelfFragment, whose label must now be on screen.
        assertTrue(screenText(main).contains("我的"));
    }

    /**
     * A banner line with the title keeps the screens apart in the test output.
     */
    private static void print(String title, String text) {
        System.out.println("===== " + title + " =====\n" + text);
    }
}
