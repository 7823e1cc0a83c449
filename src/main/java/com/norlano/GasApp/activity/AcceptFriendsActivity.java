package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.norlano.GasApp.adapter.AcceptFriendAdapter;
import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.InvitedFriend;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

/** 接受好友 (from MyShareCodeActivity): the friends who bound the user's invitation code. */
public class AcceptFriendsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_list);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(view -> finish());
        titleBar.setLeftTvText("接受好友");
        TextView state = (TextView) findViewById(R.id.life_list_state);
        GridView listView = (GridView) findViewById(R.id.life_list);
        BaseApi.getRetrofit(UserService.class)
                .findInvitedFriends(Hawk.get("id", ""))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<List<InvitedFriend>>())
                .subscribe(new RxSubscribe<List<InvitedFriend>>(this) {
                    @Override
                    public void onSuccess(List<InvitedFriend> friends) {
                        listView.setAdapter(new AcceptFriendAdapter(friends));
                        state.setText(friends == null || friends.isEmpty() ? "暂无接受邀请的好友" : "");
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        state.setText(message + "");
                    }
                });
    }
}
