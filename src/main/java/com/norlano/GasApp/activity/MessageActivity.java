package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.UserMessage;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息盒子 (from the "me" tab, request 100): lists the user's messages and stores how many it
 * showed in Hawk "messageCount", which the tab's badge subtracts from the user's messageCount.
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_list);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(view -> finish());
        titleBar.setLeftTvText("消息盒子");
        TextView state = (TextView) findViewById(R.id.life_list_state);
        GridView listView = (GridView) findViewById(R.id.life_list);
        BaseApi.getRetrofit(UserService.class)
                .findUserMessage(Hawk.get("id", ""))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<List<UserMessage>>())
                .subscribe(new RxSubscribe<List<UserMessage>>(this) {
                    @Override
                    public void onSuccess(List<UserMessage> messages) {
                        List<String> rows = new ArrayList<>();
                        if (messages != null) {
                            for (UserMessage m : messages) {
                                rows.add(m.getTitle() + "\n" + m.getContent() + "\n" + m.getCreateTime());
                            }
                        }
                        listView.setAdapter(new ArrayAdapter<>(MessageActivity.this, android.R.layout.simple_list_item_1, rows));
                        state.setText(rows.isEmpty() ? "暂无消息" : "");
                        Hawk.put("messageCount", rows.size());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        state.setText(message + "");
                    }
                });
    }
}
