/*
 * Edits the user's nickname. onCreate prefills the field from the shared StaticUser, and the title
 * bar's right "保存" button validates the text. updateUserInfo then posts it under the "nickName"
 * key for the id stored in Hawk. On a non-null User reply the shared user is replaced and the
 * screen closes; on failure the server message is shown and the screen stays open.
 */
package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.User;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.HashMap;
import java.util.Map;

public class SetNickNameActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.et_nickname)
    EditText etNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_nickname);
        ButterKnife.bind(this);
        setTitleBar();

        // Both checks are needed: with no logged-in user or no nickname, the field stays empty
        // instead of showing the text "null" that the concatenation below would produce.
        if (StaticUser.staticUser != null && StaticUser.staticUser.getNickname() != null) {
            etNickname.setText("" + StaticUser.staticUser.getNickname());
        }
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("修改昵称");
        selfTitleBar.setRightTvText("保存");
        selfTitleBar.doRightTvClick(v -> {
            // Input is trimmed before both the check and the submit, so "  " is rejected and " Tom
            // " is sent as "Tom".
            if (etNickname.getText().toString().trim().equals(""))
                ToastStr("请完整输入昵称！");
            else updateUserInfo("nickName", "" + etNickname.getText().toString().trim());
        });
    }

    public void updateUserInfo(String key, String value) {
        Map<String, String> param = new HashMap<>();
        param.put(key, value);
        // The lifecycle binding ends the subscription on DESTROY, so a reply that arrives after
        // the screen is gone is not delivered.
        BaseApi.getRetrofit(UserService.class).updateUserInfo(Hawk.get("id", ""), param)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<User>())
                .subscribe(new RxSubscribe<User>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("提交修改信息");
                    }

                    @Override
                    public void onSuccess(User user) {
                        super.onSuccess(user);
                        // Only a non-null User closes the screen and updates StaticUser; a null
                        // reply leaves the edit in place so it can be tried again.
                        if (user != null) {
                            ToastStr("修改成功");
                            StaticUser.setStaticUser(user);
                            finish();
                        } else ToastStr("提交失败");
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Pairs with the dialog shown in onStart.
                        dismissLoadingDialog();
                    }
                });
    }
}
