/*
 * Runs the password-reset screen: the user types an 11-digit phone number, asks for a verification
 * code by SMS or by voice call, then types the 6-digit code and moves on to UpdateSetPsdActivity.
 * sendCode and callVoicePhone store the code and number the server returns in vCode and mobile,
 * and checkRest reads these shared fields before forwarding. A successful SMS starts a 30-second
 * CountDownTimer that keeps the resend button disabled. The voice option is offered only once an
 * SMS has succeeded and that countdown has finished, and onDestroy cancels any running timer.
 */
package com.norlano.GasApp.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.api.AuthService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseDialog;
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

public class ResetPsdActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    /**
     * Counts successful SMS sends; zero means no code has been requested yet, which blocks the
     * voice-call option.
     */
    private int sendCodeTime;
    /**
     * One holder reused for both input icons; each drawable is attached to its field before the
     * next is loaded.
     */
    private Drawable drawable;
    /**
     * Latest code returned by the server, from either SMS or voice; checkRest only tests it for
     * emptiness.
     */
    private String vCode;
    /**
     * Current resend countdown, or null when none has started or stopCount has cleared it.
     */
    private MyCount count;
    @Bind(R.id.fpsd_phone)
    EditText et_phonenum;
    @Bind(R.id.fpsd_vcode)
    EditText et_verifycode;
    @Bind(R.id.fpsd_sendvcode)
    Button reSend;
    /**
     * Kept as a field so the dialog button lambdas can dismiss the dialog built in doOnClick.
     */
    private BaseDialog mDialog;
    private BaseDialog.Builder builder;
    /**
     * Value of the "FromWhere" extra, passed on unchanged to the next screen as "fromwhere".
     */
    private String fromWhere = "";
    /**
     * Number the server says it sent the code to; checkRest requires the typed number to equal it.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpsw);
        ButterKnife.bind(this);
        fromWhere = getIntent().getExtras().getString("FromWhere");
        setTitleBar();
        doEditLeftDrawable();
        // Prefills the phone field from the logged-in user when a non-empty phone is known.
        if (StaticUser.getStaticUser() != null && PublicUtil.isNotEmpty(StaticUser.getStaticUser().getPhone()))
            et_phonenum.setText("" + StaticUser.getStaticUser().getPhone());
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("密码重置");
    }

    public void doEditLeftDrawable() {
        drawable = getResources().getDrawable(R.drawable.login_phone_bg);
        // setCompoundDrawables draws only within the bounds already set on the drawable, so each
        // icon is sized to the 45dip dimension first.
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dimen_45_dip), (int) getResources().getDimension(R.dimen.dimen_45_dip));
        et_phonenum.setCompoundDrawables(drawable, null, null, null);
        drawable = getResources().getDrawable(R.drawable.login_vcode_bg);
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dimen_45_dip), (int) getResources().getDimension(R.dimen.dimen_45_dip));
        et_verifycode.setCompoundDrawables(drawable, null, null, null);
    }

    @OnClick({R.id.fpsd_btn, R.id.fpsd_unreceivefot_layout, R.id.fpsd_sendvcode})
    public void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.fpsd_sendvcode:
                checkSendCode();
                break;
            case R.id.fpsd_btn:
                checkRest();
                break;
            case R.id.fpsd_unreceivefot_layout:
                if (PublicUtil.isNotEmpty(et_phonenum.getText().toString().trim())) {
                    if (et_phonenum.getText().toString().trim().length() == 11) {
                        // No SMS has succeeded yet, so there is no code to fall back from.
                        if (sendCodeTime == 0) {
                            ToastStr("请先发送验证码~");
                            return;
                        }
                        // reSend is non-clickable for the 30-second countdown, so the voice call
                        // is offered only after the countdown ends.
                        if (!reSend.isClickable()) {
                            ToastStr("正在发送验证码，请稍候~");
                            return;
                        }
                        // Confirm dismisses the dialog and then requests the voice call; cancel
                        // only dismisses it.
                        builder = new BaseDialog.Builder(ResetPsdActivity.this).setContentView(R.layout.dlg_phone_voice)
                                .setCancelColor(R.color.upoil_PrimaryColor_gray).setNegativeButton("取消", (dialog, which) -> {
                                    mDialog.dismiss();
                                }).setConfirmColor(R.color.tips_red).setPositiveButton("确定", (dialog, which) -> {
                                    mDialog.dismiss();
                                    callVoicePhone();
                                });
                        mDialog = builder.create();
                        mDialog.show();
                        ((TextView) builder.getContentView().findViewById(R.id.pvoice_tv)).setText(et_phonenum.getText().toString().trim() + "，请您接听！");
                    } else
                        ToastStr("请输入正确的11位手机号码");
                } else
                    ToastStr("请先输入手机号");
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. For example, a
     * 10-digit number fails at the length check before the code is examined, and a valid 6-digit
     * code still fails if no code has been received.
     */
    public void checkRest() {
        if (PublicUtil.isNotEmpty(et_phonenum.getText().toString().trim())) {
            if (et_phonenum.getText().toString().trim().length() == 11) {
                if (PublicUtil.isNotEmpty(et_verifycode.getText().toString().trim())) {
                    if (et_verifycode.getText().toString().trim().length() == 6) {
                        if (PublicUtil.isNotEmpty(vCode)) {
                            // If the number was edited after the code was sent, the trimmed text
                            // no longer equals mobile and the user is told the numbers differ.
                            if (et_phonenum.getText().toString().trim().equals(mobile)) {
                                Intent intent = new Intent(ResetPsdActivity.this, UpdateSetPsdActivity.class);
                                intent.putExtra("fromwhere", "" + fromWhere);
                                intent.putExtra("vercode", et_verifycode.getText().toString().trim());
                                openActivity(intent);
                                // Closes this screen so going back from the next screen does not
                                // return to the reset form.
                                finish();
                            } else
                                ToastStr("接受验证码号码和当前号码不一致");
                        } else
                            ToastStr("验证码错误");

                    } else
                        ToastStr("请输入正确的6位验证码");
                } else
                    ToastStr("请先输入验证码");
            } else
                ToastStr("请输入正确的11位手机号码");
        } else
            ToastStr("请先输入手机号");
    }

    public void checkSendCode() {
        if (PublicUtil.isNotEmpty(et_phonenum.getText().toString().trim())) {
            if (et_phonenum.getText().toString().trim().length() == 11) {
                sendCode();
            } else
                ToastStr("请输入正确的11位手机号码");
        } else
            ToastStr("请先输入手机号");
    }

    public void sendCode() {
        // The request is bound to the DESTROY event, so a response arriving after the activity is
        // destroyed is dropped. It is unwrapped by ServerResponseFunc before reaching RxSubscribe;
        // the Hawk "id" value defaults to an empty string.
        BaseApi.getRetrofit(AuthService.class).getSms(et_phonenum.getText().toString().trim(), Hawk.get("id", ""), 6)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<Vcode>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("请求验证码中");
                    }

                    @Override
                    public void onSuccess(Vcode vcode) {
                        super.onSuccess(vcode);
                        if (vcode != null) {
                            if (PublicUtil.isNotEmpty(vcode.getVercode())) {
                                ToastStr("验证码已发送，请注意查收~");
                                // The count, the stored code and the mobile are updated before the
                                // countdown starts, so the voice option sees them as soon as
                                // reSend becomes clickable again.
                                sendCodeTime++;
                                vCode = vcode.getVercode();
                                mobile = vcode.getMobile();
                                reduceCountTime();
                            } else
                                ToastStr("获取验证码失败");
                        } else
                            ToastStr("请求验证码失败");
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Shows the server or error message as is; string concatenation turns a
                        // null message into text.
                        ToastStr("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure and closes the loading dialog opened in
                        // onStart.
                        dismissLoadingDialog();
                    }
                });
    }

    public void callVoicePhone() {
        // Uses the same pipeline as sendCode. On success it overwrites vCode and mobile, but it
        // does not bump sendCodeTime or restart the countdown.
        BaseApi.getRetrofit(AuthService.class).getVoice(et_phonenum.getText().toString().trim(), Hawk.get("id", ""), 6)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<Vcode>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("请求语音通信");
                    }

                    @Override
                    public void onSuccess(Vcode vcode) {
                        super.onSuccess(vcode);
                        if (vcode != null) {
                            if (PublicUtil.isNotEmpty(vcode.getVercode())) {
                                vCode = vcode.getVercode();
                                mobile = vcode.getMobile();
                                ToastStr("正在拨打您的手机号，请稍候");
                            } else
                                ToastStr("请求语音通信失败");
                        } else
                            ToastStr("请求语音通信失败");
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    public void reduceCountTime() {
        // Runs for 30 000 ms with a tick every 1000 ms; the button stays non-clickable and greyed
        // until onFinish.
        count = new MyCount(30 * 1000, 1000);
        count.start();
        reSend.setBackgroundResource(R.drawable.code_resend_unselect);
        reSend.setClickable(false);
    }

    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores clickability, the normal background and the resend label, which also
            // unblocks the voice option.
            reSend.setClickable(true);
            reSend.setBackgroundResource(R.drawable.login_btn_shape);
            reSend.setText("重新发送");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time, so 29 400 ms shows "已发送(29)".
            reSend.setText("已发送(" + millisUntilFinished / 1000 + ")");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its callbacks no longer update reSend after the activity is
        // destroyed.
        stopCount();
    }

    /**
     * Safe to call repeatedly: after the first call count is null and later calls do nothing.
     */
    public void stopCount() {
        if (count != null) {
            count.cancel();
            count = null;
        }
    }
}
