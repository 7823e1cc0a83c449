/*
 * Asks the server for the friends who accepted the logged-in user's invitation (user id from Hawk
 * "id", "" when unset) and shows them through the inherited load helper, list and state views.
 */
package com.norlano.GasApp.activity;

import android.os.Bundle;

import com.norlano.GasApp.adapter.AcceptFriendAdapter;
import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.setting.BaseApi;
import com.orhanobut.hawk.Hawk;

/** 接受好友 (from MyShareCodeActivity): the friends who bound the user's invitation code. */
public class AcceptFriendsActivity extends LifeListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen("接受好友");
        load(BaseApi.getRetrofit(UserService.class).findInvitedFriends(Hawk.get("id", "")), friends -> {
            list.setAdapter(new AcceptFriendAdapter(friends));
            // The empty-list message shows only when the answer is null or empty; any other answer
            // clears the state text.
            state.setText(friends == null || friends.isEmpty() ? "暂无接受邀请的好友" : "");
        });
    }
}
