/*
 * Posts feedback text. The title bar's right button trims the field and, if anything is left,
 * sendFeedBack sends it with the Hawk user id through UserService.feedBack. Success thanks the
 * user and closes the screen. A failure shows the server message and keeps the text for another
 * try.
 */
package com.norlano.GasApp.activity.about;

import android.os.Bundle;
import android.widget.EditText;

import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

/**
 * 意见反馈: sends the user's text (UserService.feedBack) and closes once it is kept.
 */
public class UserFeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        EditText etFeedback = (EditText) findViewById(R.id.feedback_text);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(view -> finish());
        titleBar.setLeftTvText("意见反馈");
        titleBar.setRightTvText("提交");
        titleBar.doRightTvClick(v -> {
            String content = etFeedback.getText().toString().trim();
            // Text made only of whitespace trims to empty and is rejected here without a request.
            if (content.isEmpty()) {
                ToastStr("请输入反馈内容");
            } else {
                sendFeedBack(content);
            }
        });
    }

    public void sendFeedBack(String content) {
        // bindUntilEvent drops the reply after destroy, so a response that arrives after the user
        // has left neither toasts nor calls finish.
        BaseApi.getRetrofit(UserService.class).feedBack(Hawk.get("id", ""), content)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<String>(this) {
                    @Override
                    public void onSuccess(String id) {
                        super.onSuccess(id);
                        ToastStr("提交成功，感谢您的反馈");
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr("" + message);
                    }
                });
    }
}
