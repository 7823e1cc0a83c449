/*
 * Shows the signed-in user's messages as plain text rows on the shared list layout, using one
 * request through LifeListActivity.load.
 */
package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.bean.UserMessage;
import com.norlano.GasApp.setting.BaseApi;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息盒子 (from the "me" tab, request 100): lists the user's messages.
 */
public class MessageActivity extends LifeListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen("消息盒子");
        load(BaseApi.getRetrofit(UserService.class).findUserMessage(Hawk.get("id", "")), messages -> {
            List<String> rows = new ArrayList<>();
            // A null answer counts as no messages, which gives an empty adapter and the 暂无消息 state
            // line.
            if (messages != null) {
                for (UserMessage m : messages) {
                    // Each row stacks title, content and time on three lines of the stock one-text
                    // item.
                    rows.add(m.getTitle() + "\n" + m.getContent() + "\n" + m.getCreateTime());
                }
            }
            list.setAdapter(new ArrayAdapter<>(MessageActivity.this, android.R.layout.simple_list_item_1, rows));
            state.setText(rows.isEmpty() ? "暂无消息" : "");
        });
    }
}
