package com.norlano.GasApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.boshenggasstationapp.R;
import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.UserCenter;
import com.norlano.GasApp.event.LogoutEvent;
import com.norlano.GasApp.fragment.LifeFragment;
import com.norlano.GasApp.fragment.SelfFragment;
import com.norlano.GasApp.fragment.StationMapFragment;
import com.norlano.GasApp.fragment.UpMarketFragment;
import com.norlano.GasApp.service.PatchService;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.orhanobut.hawk.Hawk;
import com.squareup.otto.Subscribe;
import com.trello.rxlifecycle.ActivityEvent;

/**
 * The main screen: the four tabs (station map, market, life, me), switched by hide/show so that
 * the tabs see onHiddenChanged. It is the root the other screens return to.
 */
public class MainActivity extends BaseActivity {
    /** Height of the status bar, which the tabs' title bars pad themselves with. */
    public int statusHeight;

    @Bind(R.id.main_tab_map)
    RadioButton tabMap;

    private final Fragment[] tabs = new Fragment[4];
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resId);
        }
        // the session of the last start: the tabs read the login state, and the user is loaded for them
        StaticUser.isLogin = PublicUtil.isNotEmpty(Hawk.get("id", ""));
        if (StaticUser.isLogin) {
            loadUser();
        }
        // the start-up configuration (UpimInit) is stored by now: look for a hot patch
        startService(new Intent(this, PatchService.class));
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        tabMap.setChecked(true);
        showTab(0);
    }

    @OnClick({R.id.main_tab_map, R.id.main_tab_market, R.id.main_tab_life, R.id.main_tab_self})
    public void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_map:
                showTab(0);
                break;
            case R.id.main_tab_market:
                showTab(1);
                break;
            case R.id.main_tab_life:
                showTab(2);
                break;
            case R.id.main_tab_self:
                showTab(3);
                break;
        }
    }

    /** Shows the tab (made on its first showing) and hides the one shown before. */
    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i != index && tabs[i] != null && !tabs[i].isHidden()) {
                ft.hide(tabs[i]);
            }
        }
        if (tabs[index] == null) {
            tabs[index] = newTab(index);
            ft.add(R.id.main_container, tabs[index], "tab" + index);
        } else {
            ft.show(tabs[index]);
        }
        ft.commitAllowingStateLoss();
        current = index;
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return StationMapFragment.newInstance();
            case 1:
                return UpMarketFragment.newInstance();
            case 2:
                return LifeFragment.newInstance();
            default:
                return SelfFragment.newInstance();
        }
    }

    /** Loads the signed-in user; a "me" tab made before the answer is made anew for that user. */
    private void loadUser() {
        BaseApi.getRetrofit(UserService.class)
                .findUserBaseInfo(Hawk.get("id", ""))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<UserCenter>())
                .subscribe(new RxSubscribe<UserCenter>(this) {
                    @Override
                    public void onSuccess(UserCenter userCenter) {
                        super.onSuccess(userCenter);
                        if (userCenter != null && userCenter.getUser() != null) {
                            StaticUser.staticUser = userCenter.getUser();
                            dropSelfTab();
                        }
                    }
                });
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        dropSelfTab();
    }

    /** Removes the "me" tab so that it is made anew for the user now signed in or out; shown again if it was shown. */
    private void dropSelfTab() {
        if (tabs[3] == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().remove(tabs[3]).commitAllowingStateLoss();
        tabs[3] = null;
        if (current == 3) {
            current = -1;
            showTab(3);
        }
    }
}
