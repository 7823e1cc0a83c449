/*
 * Shows the signed-in user's point count. It asks findUserBaseInfo afresh on each opening rather
 * than reading the cached user, and caches the fresh user it gets back.
 */
package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.UserCenter;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

/**
 * 我的U瓶: the user's points, reloaded from the server (an exchange code may just have added some).
 */
public class MyUpimIntegralActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.integral_num)
    TextView integralNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myupimintegral);
        // Binding must follow setContentView, since the @Bind fields are looked up in that layout.
        ButterKnife.bind(this);
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("我的U瓶");
        // Bound to DESTROY so the answer is dropped once the screen is gone, before it can touch
        // its views.
        BaseApi.getRetrofit(UserService.class)
                .findUserBaseInfo(Hawk.get("id", ""))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<UserCenter>())
                .subscribe(new RxSubscribe<UserCenter>(this) {
                    @Override
                    public void onSuccess(UserCenter userCenter) {
                        super.onSuccess(userCenter);
                        // An answer without a user changes nothing: the cache and the text stay as
                        // they were.
                        if (userCenter != null && userCenter.getUser() != null) {
                            // Overwrites the shared StaticUser cache so other screens see the
                            // fresh points too.
                            StaticUser.staticUser = userCenter.getUser();
                            integralNum.setText("我的U瓶：" + userCenter.getUser().getIntegral());
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // A failed request only toasts; the count text keeps whatever the layout
                        // set.
                        ToastStr("" + message);
                    }
                });
    }
}
