/*
 * Lets the signed-in user report their IC card lost or, when the "LossMode" extra is non-zero,
 * lift that loss report, after an SMS code is fetched for the stored phone number. onCreate reads
 * the mode, which then picks the title, the hint text and whether confirming calls lossIcCard or
 * hangging. sendCode must succeed before confirming, because it fills vCode, which lossCheck
 * requires, and it starts the 30-second resend lock held in the count timer. Both card requests
 * send the stored user id, the phone, an MD5 hash of the password and the typed code. On success
 * they close IcCardFncActivity and this screen.
 */
package com.norlano.GasApp.activity.iccard;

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
import com.norlano.GasApp.api.ICCardService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.Vcode;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.AppStackUtils;
import com.norlano.GasApp.utils.Md5Utils;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

public class IcCardLossActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.ic_loss_phonenum)
    TextView icLossPhonenum;
    @Bind(R.id.ic_loss_vcode)
    EditText icLossVcode;
    @Bind(R.id.ic_loss_sendvcode)
    Button reSend;
    @Bind(R.id.ic_loss_psd)
    EditText icLossPsd;
    @Bind(R.id.ic_loss_tv)
    TextView icLossTv;

    /**
     * vCode holds the code returned by the last successful sendCode. phone is filled only when the
     * static user has a non-empty phone; otherwise it stays null and sendCode refuses to run.
     */
    private String vCode, phone;
    private MyCount count;
    /**
     * 0 means report the card lost; any other value means lift the loss report.
     */
    private int mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ic_card_loss);
        ButterKnife.bind(this);
        // Callers start this screen with an extras bundle, and the mode falls back to 0 when the
        // key is missing from it.
        mode = getIntent().getExtras().getInt("LossMode", 0);
        setTitleBar();
        doInitView();
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> finish());
        if (mode == 0)
            selfTitleBar.setLeftTvText("卡片挂失");
        else
            selfTitleBar.setLeftTvText("解挂卡片");
    }

    public void doInitView() {
        if (StaticUser.getStaticUser() != null && PublicUtil.isNotEmpty(StaticUser.getStaticUser().getPhone())) {
            phone = StaticUser.getStaticUser().getPhone();
            // Only a masked form of the number is displayed, while the full value kept in phone is
            // what the requests send.
            icLossPhonenum.setText("您的手机号：" + PublicUtil.getHidePhone(phone));
        }
        if (mode == 0)
            icLossTv.setText("挂失后，卡片将不能再使用");
        else
            icLossTv.setText("解除挂失后，您的卡片可以继续使用");
    }

    @OnClick({R.id.ic_loss_comfirm, R.id.ic_loss_sendvcode})
    public void doOnClick(View view) {
        switch (view.getId()) {
            case R.id.ic_loss_comfirm:
                lossCheck();
                break;
            case R.id.ic_loss_sendvcode:
                sendCode();
                break;
        }
    }

    /**
     * Checks run in this order: the typed code is non-empty, a code was fetched in this screen,
     * the password is non-empty, and the trimmed password has at least 6 characters. The first
     * failing check shows its toast and nothing is sent; for example, a password of "12345 " trims
     * to 5 characters and is refused.
     */
    public void lossCheck() {
        if (PublicUtil.isNotEmpty(icLossVcode.getText().toString().trim())) {
            // the server checks the code itself with the card password; here only that one was requested
            if (PublicUtil.isNotEmpty(vCode)) {
                if (PublicUtil.isNotEmpty(icLossPsd.getText().toString().trim())) {
                    if (icLossPsd.getText().toString().trim().length() >= 6) {
                        if (mode == 0)
                            lossIcCard(icLossPsd.getText().toString().trim());
                        else
                            hangging(icLossPsd.getText().toString().trim());
                    } else {
                        ToastStr("密码不足6位");
                    }

                } else
                    ToastStr("输入密码为空");

            } else
                ToastStr("验证码错误");
        } else
            ToastStr("验证码为空");
    }

    public void lossIcCard(String psd) {
        // The password is sent as its MD5 string, and the user id comes from Hawk with an
        // empty-string default. Binding to DESTROY drops the subscription if the screen closes
        // while the request is running.
        BaseApi.getRetrofit(ICCardService.class)
                .loss(Hawk.get("id", ""), "" + phone, "" + Md5Utils.getMD5String(psd), icLossVcode.getText().toString().trim())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.<String>normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(IcCardLossActivity.this.getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("挂失中");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        ToastStr("挂失成功");
                        // Also removes IcCardFncActivity from the app stack, so finishing this
                        // screen does not return to it.
                        AppStackUtils.getInstance().killActivity(IcCardFncActivity.class);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        ToastStr("" + msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the dialog opened in onStart once the request completes.
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Uses the same request shape and callbacks as lossIcCard, but calls the hanging endpoint to
     * lift the loss report.
     */
    public void hangging(String psd) {
        BaseApi.getRetrofit(ICCardService.class)
                .hanging(Hawk.get("id", ""), "" + phone, "" + Md5Utils.getMD5String(psd), icLossVcode.getText().toString().trim())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.<String>normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(IcCardLossActivity.this.getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("解挂中");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        ToastStr("解挂成功");
                        AppStackUtils.getInstance().killActivity(IcCardFncActivity.class);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        ToastStr("" + msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }


    /**
     * Requests an SMS code for the stored phone, passing 5 to getSms unchanged. Unlike the card
     * requests, this subscriber gets the activity itself as its context.
     */
    public void sendCode() {
        if (PublicUtil.isNotEmpty(phone)) {
            BaseApi.getRetrofit(AuthService.class)
                    .getSms(phone, Hawk.get("id", ""), 5)
                    .compose(IcCardLossActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                    .compose(RxUtil.<Vcode>normalSchedulers())
                    .map(new ServerResponseFunc<Vcode>())
                    .subscribe(new RxSubscribe<Vcode>(IcCardLossActivity.this) {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showLoadingDialog("请求验证码中");
                        }

                        @Override
                        public void onSuccess(Vcode vcode) {
                            super.onSuccess(vcode);
                            // A response with no code counts as a failure, so vCode stays unset
                            // and the resend button stays enabled.
                            if (vcode != null) {
                                if (PublicUtil.isNotEmpty(vcode.getVercode())) {
                                    ToastStr("验证码已发送，请注意查收~");
                                    vCode = vcode.getVercode();
                                    // Also stores the returned registration flag on StaticUser,
                                    // which is shared with other screens.
                                    StaticUser.isRegist = vcode.isIsRegist();
                                    reduceCountTime();
                                } else
                                    ToastStr("获取验证码失败");
                            } else
                                ToastStr("请求验证码失败");
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                            ToastStr("" + msg);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            dismissLoadingDialog();
                        }
                    });
        } else
            ToastStr("电话号码为空");
    }


    /**
     * Locks the resend button for 30 seconds, ticking once per second; MyCount re-enables it when
     * the time runs out.
     */
    public void reduceCountTime() {
        count = new MyCount(30000, 1000);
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
            reSend.setClickable(true);
            reSend.setBackgroundResource(R.drawable.login_btn_shape);
            reSend.setText("重新发送");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 29,600 ms remaining shows as 29.
            reSend.setText("已发送(" + millisUntilFinished / 1000 + ")");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer here keeps onTick and onFinish from touching the button after the
        // screen is destroyed.
        stopCount();
    }

    public void stopCount() {
        if (count != null) {
            count.cancel();
            count = null;
        }
    }

}
