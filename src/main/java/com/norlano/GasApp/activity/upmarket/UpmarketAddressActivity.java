/*
 * Edits the delivery address kept on the user record. onCreate fills the field from
 * StaticUser.staticUser when present. The title bar's save button sends the trimmed text as
 * "address" through UserService.updateUserInfo. The User returned by the server replaces
 * StaticUser, so later reads of it see the new address, and then the screen closes.
 */
package com.norlano.GasApp.activity.upmarket;

import android.os.Bundle;
import android.widget.EditText;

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

/**
 * 收货地址 (opened from the profile with "FromWhere" "selfInfo"): shows the user's delivery address
 * and keeps a new one on the user (updateUserInfo "address").
 */
public class UpmarketAddressActivity extends BaseActivity {
    private EditText etAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upmarket_address);
        etAddress = (EditText) findViewById(R.id.et_address);
        // Without a cached user or a stored address, the field starts empty.
        if (StaticUser.staticUser != null && StaticUser.staticUser.getAddress() != null) {
            etAddress.setText(StaticUser.staticUser.getAddress());
        }
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(v -> finish());
        titleBar.setLeftTvText("收货地址");
        titleBar.setRightTvText("保存");
        titleBar.doRightTvClick(v -> {
            String address = etAddress.getText().toString().trim();
            // A blank entry is rejected before any request is made.
            if (address.isEmpty()) {
                ToastStr("请输入收货地址");
            } else {
                saveAddress(address);
            }
        });
    }

    public void saveAddress(String address) {
        Map<String, String> param = new HashMap<>();
        param.put("address", address);
        BaseApi.getRetrofit(UserService.class).updateUserInfo(Hawk.get("id", ""), param)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<User>(this) {
                    @Override
                    public void onSuccess(User user) {
                        super.onSuccess(user);
                        // The whole cached user is replaced by the server's reply, not just its
                        // address.
                        StaticUser.setStaticUser(user);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // On failure the screen stays open with the typed address, so saving can
                        // be tried again.
                        ToastStr("" + message);
                    }
                });
    }
}
