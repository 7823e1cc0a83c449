package com.norlano.GasApp.activity;

import android.widget.GridView;
import android.widget.TextView;

import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.BaseModel;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.trello.rxlifecycle.ActivityEvent;

import rx.Observable;
import rx.functions.Action1;

/**
 * The plain list screens (activity_life_list): a title bar with back, a state line and a list,
 * filled by one request whose failure message goes to the state line.
 */
public abstract class LifeListActivity extends BaseActivity {
    protected TitleBarView titleBar;
    protected TextView state;
    protected GridView list;

    /** Sets the layout and the title; call from onCreate. */
    protected void showScreen(String title) {
        setContentView(R.layout.activity_life_list);
        titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(view -> finish());
        titleBar.setLeftTvText(title);
        state = (TextView) findViewById(R.id.life_list_state);
        list = (GridView) findViewById(R.id.life_list);
    }

    /** Runs the request until the screen is destroyed and hands its data to onData. */
    protected <T> void load(Observable<BaseModel<T>> request, Action1<T> onData) {
        request.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<T>())
                .subscribe(new RxSubscribe<T>(this) {
                    @Override
                    public void onSuccess(T data) {
                        onData.call(data);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        state.setText(message + "");
                    }
                });
    }
}
