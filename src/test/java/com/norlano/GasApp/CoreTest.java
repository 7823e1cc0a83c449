/*
 * Checks the layers the screens rest on against a fresh backend replacement. It covers the chain
 * from a Retrofit service through RxUtil's schedulers and ServerResponseFunc to an RxSubscribe,
 * the routing of services to whatever the gasapp.baseUrl property names, and how openActivity
 * picks a request code and an enter transition. The run helper records the subscriber's callbacks
 * as strings and waits for finish, so each test compares one ordered list.
 */
package com.norlano.GasApp;

import android.os.Bundle;

import com.example.boshenggasstationapp.R;
import com.norlano.GasApp.activity.about.AboutActivity;
import com.norlano.GasApp.activity.about.UserFeedBackActivity;
import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.api.reset.AuthService;
import com.norlano.GasApp.bean.BaseModel;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PendingUtils;
import com.norlano.GasApp.utils.RxUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The parts every screen rests on: the answer chain, openActivity, the backend setting. */
public class CoreTest extends AppTestCase {

    /** Runs one call the way the screens do and records what reaches the subscriber. */
    private static <T> List<String> run(Observable<BaseModel<T>> call) {
        // Keeps the callbacks in the order they arrive, so one assertion checks both which
        // callback came and that finish came last.
        List<String> events = new ArrayList<>();
        call.compose(RxUtil.<T>normalSchedulers())
                .map(new ServerResponseFunc<T>())
                .subscribe(new RxSubscribe<T>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(T t) {
                        events.add("success");
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        events.add("failure " + code + " " + message);
                    }

                    @Override
                    public void onFinish() {
                        events.add("finish");
                    }
                });
        // Returns only after onFinish has run; a call whose finish never arrives fails the test at
        // waitFor's 10 s limit.
        waitFor(() -> events.contains("finish"));
        return events;
    }

    @Test
    public void answersReachTheSubscriberAndFinishFollowsBoth() throws Exception {
        UserService users = BaseApi.getRetrofit(UserService.class);
        assertEquals(Arrays.asList("success", "finish"), run(users.findUserBaseInfo("10001")));
        // The empty user id is expected to reach onFailure with code 401 and the server's message,
        // still followed by finish.
        assertEquals(Arrays.asList("failure 401 请先登录", "finish"), run(users.findUserBaseInfo("")));
        // With the server stopped the connection is refused, so the subscriber must report code -1
        // with RxSubscribe's NETWORK_ERROR text.
        server.stop();
        List<String> down = run(BaseApi.getRetrofit(UserService.class).findUserBaseInfo("10001"));
        assertEquals(Arrays.asList("failure -1 " + RxSubscribe.NETWORK_ERROR, "finish"), down);
    }

    @Test
    public void callsGoToTheBackendTheSettingNamesEvenForAbsoluteHosts() throws Exception {
        // A second server on another free port, with its user 10001 renamed to 20001, so the
        // accepted id tells which backend answered.
        BackendServer other = BackendServer.start(0);
        try {
            other.store().find("users", "id", "10001").put("id", "20001");
            System.setProperty("gasapp.baseUrl", other.baseUrl());
            // reset.AuthService names http://api.app.example; the answer comes from the other server
            List<String> events = run(BaseApi.getRetrofit(AuthService.class).certificationAuthType("20001"));
            assertEquals(Arrays.asList("success", "finish"), events);
            // 10001 exists only on the first server, so a 401 here shows the call did not reach
            // it.
            assertEquals("failure 401 请先登录", run(BaseApi.getRetrofit(AuthService.class).certificationAuthType("10001")).get(0));
        } finally {
            // Stopped in finally so the second server goes down even when an assertion fails.
            other.stop();
        }
    }

    @Test
    public void openActivityChoosesResultAndTransition() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(a);

        // The overload with only a class is expected to use no request code and the push-left
        // transition.
        a.openActivity(UserFeedBackActivity.class);
        ShadowActivity.IntentForResult plain = shadow.getNextStartedActivityForResult();
        assertEquals(UserFeedBackActivity.class.getName(), plain.intent.getComponent().getClassName());
        // -1 is what the shadow records for a start without a request code.
        assertEquals(-1, plain.requestCode);
        assertEquals(R.anim.push_left_in, shadow.getPendingTransitionEnterAnimationResourceId());

        // ALPHA selects the fade transition, and 7 is passed through as the request code.
        a.openActivity(UserFeedBackActivity.class, new Bundle(), PendingUtils.PendingType.ALPHA, 7);
        assertEquals(7, shadow.getNextStartedActivityForResult().requestCode);
        assertEquals(R.anim.fade_in, shadow.getPendingTransitionEnterAnimationResourceId());

        // 10000 is the "no result" code of the overloads without one
        a.openActivity(UserFeedBackActivity.class, 10000);
        assertEquals(-1, shadow.getNextStartedActivityForResult().requestCode);
        assertEquals(R.anim.push_left_in, shadow.getPendingTransitionEnterAnimationResourceId());
    }
}
