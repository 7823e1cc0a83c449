/*
 * Registers a phone number in two requests. sendCode asks for a type-1 SMS code and, if the number
 * is not yet registered, keeps the returned code and mobile in fields. The submit button then
 * calls register, which logs in with the typed code through appLogin. doOnClick checks the input
 * before either request and refuses submit until sendCode has filled both fields for the same
 * number. A successful login stores the user id under Hawk "id", opens SetPasswordActivity and
 * closes this screen.
 */
package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.norlano.GasApp.api.AuthService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseApplication;
import com.norlano.GasApp.bean.BaseUserInfo;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.Vcode;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册: the phone is confirmed by the login code (type 1), the first code login registers it on the
 * server, then the login password is set (SetPasswordActivity).
 */
public class RegisterActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.register_phone)
    EditText et_phonenum;
    @Bind(R.id.register_vcode)
    EditText et_verifycode;

    /**
     * Code returned by sendCode. It stays null until a send succeeds for an unregistered number,
     * and doOnClick only checks that it is not empty.
     */
    private String vCode;
    /**
     * Number the server says the code was sent to. Submit requires the typed phone to equal it, so
     * editing the number after sending blocks registration until a new code arrives.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("注册");
    }

    /**
     * Both buttons share one check: the trimmed phone must be non-empty and exactly 11 characters,
     * so a short number never reaches the server.
     */
    @OnClick({R.id.register_sendvcode, R.id.register_submit})
    public void doOnClick(View v) {
        String phone = et_phonenum.getText().toString().trim();
        if (!PublicUtil.isNotEmpty(phone)) {
            ToastStr("请先输入手机号");
        } else if (phone.length() != 11) {
            ToastStr("请输入正确的11位手机号码");
        } else if (v.getId() == R.id.register_sendvcode) {
            sendCode(phone);
        } else {
            String code = et_verifycode.getText().toString().trim();
            if (!PublicUtil.isNotEmpty(code)) {
                ToastStr("请先输入验证码");
            } else if (code.length() != 6) {
                ToastStr("请输入正确的6位验证码");
            } else if (PublicUtil.isEmpty(vCode)) {
                ToastStr("验证码错误");
            } else if (!phone.equals(mobile)) {
                ToastStr("接受验证码号码和当前号码不一致");
            } else {
                register(phone);
            }
        }
    }

    public void sendCode(String phone) {
        // Hawk "id" is still empty before registration, and bindUntilEvent drops the reply once
        // the screen is destroyed.
        BaseApi.getRetrofit(AuthService.class)
                .getSms(phone, Hawk.get("id", ""), 1)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<Vcode>())
                .subscribe(new RxSubscribe<Vcode>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("请求验证码中");
                    }

                    @Override
                    public void onSuccess(Vcode vcode) {
                        super.onSuccess(vcode);
                        // An already registered number leaves vCode and mobile as they were, so
                        // submit stays blocked unless an earlier send had set them.
                        if (vcode.isIsRegist()) {
                            ToastStr("该手机号已注册，请直接登录");
                        } else {
                            vCode = vcode.getVercode();
                            mobile = vcode.getMobile();
                            ToastStr("验证码已发送，请注意查收~");
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        super.onFailure(code, error);
                        ToastStr(error + "");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    public void register(String phone) {
        Map<String, String> param = new HashMap<>();
        // Coordinates are sent only when both are nonzero; a zero in either leaves both keys out.
        if (StaticUser.myLat != 0 && StaticUser.myLng != 0) {
            param.put("longitude", "" + StaticUser.myLng);
            param.put("latitude", "" + StaticUser.myLat);
        }
        param.put("vercode", et_verifycode.getText().toString().trim());
        // The typed code travels in the map under "vercode", and the client tag is built as
        // "android-" + appN + "-" + appV.
        BaseApi.getRetrofit(AuthService.class)
                .appLogin(phone, JPushInterface.getRegistrationID(this), 0, "android-" + BaseApplication.appN + "-" + BaseApplication.appV, param)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<BaseUserInfo>())
                .subscribe(new RxSubscribe<BaseUserInfo>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("注册中");
                    }

                    @Override
                    public void onSuccess(BaseUserInfo baseUserInfo) {
                        super.onSuccess(baseUserInfo);
                        // Later requests read the user id from Hawk "id", so it is stored as a
                        // string before the password screen opens. finish keeps back from
                        // returning to registration.
                        Hawk.put("id", "" + baseUserInfo.getUser().getId());
                        openActivity(SetPasswordActivity.class);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        super.onFailure(code, error);
                        ToastStr(error + "");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }
}
