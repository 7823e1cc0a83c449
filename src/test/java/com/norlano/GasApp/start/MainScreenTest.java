/*
 * Starts the app as a returning user through the launcher and checks MainActivity: the restored
 * login, the Me tab's user data and its reload after UserInfoActivity returns, values other
 * screens read from that user, and the hot-patch service the start runs. Each test puts its Hawk
 * id or server app fields in place before calling start(), which launches and hands back the
 * MainActivity the launcher started.
 */
package com.norlano.GasApp.start;

import android.app.Activity;
import android.content.Intent;

import com.example.boshenggasstationapp.R;
import com.norlano.GasApp.activity.LauncherActivity;
import com.norlano.GasApp.activity.MainActivity;
import com.norlano.GasApp.activity.MyShareCodeActivity;
import com.norlano.GasApp.activity.UserInfoActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketBuyActivity;
import com.norlano.GasApp.base.BaseApplication;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.UpMarketCommodity;
import com.norlano.GasApp.service.PatchService;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J04 main screen with the session (and user) of the last start, and J03 the hot patch it looks for. */
public class MainScreenTest extends LaunchTestCase {

    /**
     * The order matters: startedBefore() must run before launch(), and pass(3000) must come before
     * next(...), which expects the launcher to have started MainActivity already.
     */
    private MainActivity start() {
        startedBefore();
        LauncherActivity launcher = launch();
        pass(3000);
        return next(launcher, MainActivity.class);
    }

    @Test
    public void restoresTheLoginAndPassesResultsToTheMeTab() {
        Hawk.put("id", "10001");
        MainActivity main = start();
        assertTrue(StaticUser.isLogin);
        main.findViewById(R.id.main_tab_self).performClick();
        waitFor(() -> screenText(main).contains("老王"));

        // The user is renamed on the server only after the first name is on screen, so 王师傅 can
        // only appear through a reload brought on by the result.
        server.store().find("users", "id", "10001").put("nickname", "王师傅");
        main.findViewById(R.id.drawer_useraccount).performClick();
        Intent userInfo = nextStarted(main, UserInfoActivity.class);
        shadowOf(main).receiveResult(userInfo, Activity.RESULT_OK, null);
        waitFor(() -> screenText(main).contains("王师傅"));
    }

    @Test
    public void theUserOfTheLastStartIsLoadedForTheMeTabAndOtherScreens() {
        Hawk.put("id", "10002");
        MainActivity main = start();
        main.findViewById(R.id.main_tab_self).performClick();
        waitFor(() -> screenText(main).contains("我的企业"));
        MyShareCodeActivity share = Robolectric.buildActivity(MyShareCodeActivity.class).setup().get();
        assertEquals("UP10002", text(share, R.id.share_code));
        // List.of is copied into an ArrayList so putExtra takes the Serializable overload; the
        // immutable list is not guaranteed to be Serializable.
        Intent buy = new Intent().putExtra("list", new ArrayList<>(List.of(new UpMarketCommodity())));
        assertEquals("50", text(Robolectric.buildActivity(UpmarketBuyActivity.class, buy).setup().get(), R.id.upmarketbuy_myupim));
    }

    /** The patch service that the start launched with a newer patch on offer (at path), created. */
    private PatchService patchService(String patchNo, String path) {
        server.store().object("app").put("patchNo", patchNo);
        server.store().object("app").put("path", path);
        start();
        // Robolectric records started services without running them, so the test checks the
        // recorded intent targets PatchService and creates the service from it itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PatchService.class.getName(), service.getComponent().getClassName());
        return Robolectric.buildService(PatchService.class, service).create().get();
    }

    @Test
    public void aNewerHotPatchIsDownloadedAndInstalled() throws Exception {
        // Puts a dot between the digits of appV + 1. Example: if appV + 1 were 13, split("") gives
        // [1, 3] and the number is 1.3.
        String patchNo = String.join(".", String.valueOf(BaseApplication.appV + 1).split(""));
        patchService(patchNo, "/download/patch.apatch");
        waitFor(() -> Hawk.get("AppPatchVersion", 0) == BaseApplication.appV + 1);
        List<String> patches = BaseApplication.mPatchManager.getPatches();
        assertEquals(1, patches.size());
        // The stored patch file must hold exactly "patch " plus that number.
        assertEquals("patch " + patchNo, new String(Files.readAllBytes(new File(patches.get(0)).toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void aPatchTheServerLacksIsNotInstalled() {
        PatchService service = patchService(String.join(".", String.valueOf(BaseApplication.appV + 1).split("")),
                "/download/none.apatch");
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // 0 is the default passed to Hawk.get, so the version was never stored.
        assertEquals(0, (int) Hawk.get("AppPatchVersion", 0));
    }
}
