/*
 * Runs a password-reset screen where the user enters a phone number, requests a code by SMS or
 * voice call, then submits the code and a new password typed twice. Requesting a code goes through
 * checkSendCode and then sendCode. A successful reply stores the server's code, mobile and userId
 * in fields and starts a 30-second countdown that disables the resend button. The voice option
 * needs at least one earlier successful SMS send and an idle resend button, and its reply
 * overwrites the same fields. Submitting runs resetPsdCheck, which needs those stored fields. On a
 * valid password it calls setPsd, which records the returned user as logged in and closes the
 * login screen and this one.
 */
package com.norlano.GasApp.activity;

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
import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.User;
import com.norlano.GasApp.bean.Vcode;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.AppStackUtils;
import com.norlano.GasApp.utils.Md5Utils;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码
 */

public class ForgetPsdActivity extends BaseActivity {
    /**
     * Title text, enlarged in doEditLeftDrawable.
     */
    @Bind(R.id.findpsd_tv)
    TextView titleTv;
    //手机号
    @Bind(R.id.findpsd_phone)
    EditText et_phonenum;
    //验证码
    @Bind(R.id.findpsd_vcode)
    EditText et_verifycode;
    //新密码
    @Bind(R.id.findpsd_psd)
    EditText et_findpsd;
    //确认新密码
    @Bind(R.id.findpsd_comfirmpsd)
    EditText et_comfirmpsd;
    /**
     * Set only from a successful SMS or voice reply. resetPsdCheck treats an empty value as no
     * code having been requested yet.
     */
    private String vCode; //系统生成的验证码
    @Bind(R.id.findpsd_sendvcode)
    Button reSend;
    /**
     * Number the server reports the code was sent to. If the user edits the phone field after a
     * send, e.g. code sent to A and field changed to B, resetPsdCheck rejects the submission.
     */
    private String mobile;
    /**
     * Server-issued id that setPsd sends with the new password. It stays null until an SMS or
     * voice request succeeds.
     */
    private String userId;

    /**
     * Scratch holder that is reassigned for each field, so after doEditLeftDrawable only the last
     * icon is still referenced here.
     */
    private Drawable drawable;//EditText图标

    /**
     * Counts successful SMS sends only. Voice replies do not raise it, so the voice path cannot be
     * used before the first SMS succeeds.
     */
    private int sendCodeTime = 0;//发送验证码的次数

    private BaseDialog mDialog;

    private BaseDialog.Builder builder;

    /**
     * Countdown for the latest send, replaced on every send and cleared by stopCount.
     */
    private MyCount count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpsd);
        // Must follow setContentView because the binder looks views up in the content view.
        // doEditLeftDrawable uses the bound fields, so it must come after this.
        ButterKnife.bind(this);
        // Registers this screen so that killActivity calls, such as the one after a successful
        // reset, can close it.
        AppStackUtils.getInstance().addActivity(this);
        doEditLeftDrawable();
    }

    //登录的EditText加左图标
    public void doEditLeftDrawable() {
        drawable = getResources().getDrawable(R.drawable.login_phone_bg);
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would have no size. Every icon is sized to the same 45-dip square.
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dimen_45_dip), (int) getResources().getDimension(R.dimen.dimen_45_dip));
        et_phonenum.setCompoundDrawables(drawable, null, null, null);
        drawable = getResources().getDrawable(R.drawable.login_vcode_bg);
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dimen_45_dip), (int) getResources().getDimension(R.dimen.dimen_45_dip));
        et_verifycode.setCompoundDrawables(drawable, null, null, null);
        drawable = getResources().getDrawable(R.drawable.login_psd_bg);
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dimen_45_dip), (int) getResources().getDimension(R.dimen.dimen_45_dip));
        et_findpsd.setCompoundDrawables(drawable, null, null, null);
        // The confirm field loads a fresh copy of the password icon rather than reusing the
        // previous Drawable object.
        drawable = getResources().getDrawable(R.drawable.login_psd_bg);
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dimen_45_dip), (int) getResources().getDimension(R.dimen.dimen_45_dip));
        et_comfirmpsd.setCompoundDrawables(drawable, null, null, null);
        // Plain setTextSize takes scaled-pixel units, so this is 18sp.
        titleTv.setTextSize(18);
    }

    @OnClick({R.id.findpsd_back, R.id.findpsd_sendvcode, R.id.findpsd_btn, R.id.findpsd_unreceive_layout})
    public void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.findpsd_back:
                this.finish();
                break;
            case R.id.findpsd_sendvcode://发送验证码
                checkSendCode();
                break;
            case R.id.findpsd_btn://找回密码
                resetPsdCheck();
                break;
            case R.id.findpsd_unreceive_layout://接听语音通话
                // The voice path checks in order: a non-empty phone, exactly 11 characters, at
                // least one SMS sent, and no countdown running. The first check that fails shows
                // its toast and stops.
                if (!PublicUtil.isNotEmpty(et_phonenum.getText().toString().trim())) {
                    ToastStr("请先输入手机号");
                    return;
                }
                if (et_phonenum.getText().toString().trim().length() != 11) {
                    ToastStr("请输入正确的11位手机号码");
                    return;
                }
                if (sendCodeTime == 0) {
                    ToastStr("请先发送验证码~");
                    return;
                }
                // reSend is unclickable while a countdown runs, so a voice call can only be
                // requested after the 30 seconds end.
                if (!reSend.isClickable()) {
                    ToastStr("正在发送验证码，请稍候~");
                    return;
                }
                // A new dialog is built on each tap. mDialog holds it so that both button lambdas
                // can dismiss it.
                builder = new BaseDialog.Builder(this)
                        .setContentView(R.layout.dlg_phone_voice)             // 自定义dialog的界面资源
                        .setCancelColor(R.color.upoil_PrimaryColor_gray)//取消按钮的字体颜色
                        .setNegativeButton("取消", (dialog, which) -> mDialog.dismiss())
                        .setConfirmColor(R.color.tips_red)//确定按钮的字体颜色
                        .setPositiveButton("确定", (dialog, which) -> {
                            mDialog.dismiss();//调用dialog消失的方法。
                            callVoicePhone();//接听电话请求
                        });
                mDialog = builder.create();
                mDialog.show();
                ((TextView) (builder.getContentView().findViewById(R.id.pvoice_tv))).setText(et_phonenum.getText().toString().trim() + "，请您接听！");
                break;
            default:
                break;
        }
    }

    /**
     * 设置前验证信息合法性
     */
    public void resetPsdCheck() {
        // The first two checks return without a toast, unlike every later check.
        if (!PublicUtil.isNotEmpty(et_phonenum.getText().toString().trim())) return;
        if (et_phonenum.getText().toString().trim().length() != 11) return;
        if (!PublicUtil.isNotEmpty(et_verifycode.getText().toString().trim())) {/*手机验证码*/
            ToastStr("请先输入验证码");
            return;
        }
        if (et_verifycode.getText().toString().trim().length() != 6) {
            ToastStr("请输入正确的6位验证码");
            return;
        }
        // An empty vCode means no SMS or voice request has succeeded on this screen.
        if (PublicUtil.isEmpty(vCode)) {/*手机验证码*/
            ToastStr("验证码错误");
            return;
        }
        if (!et_phonenum.getText().toString().trim().equals(mobile)) {
            ToastStr("接受验证码号码和当前号码不一致");
            return;
        }
        if (!PublicUtil.isNotEmpty(et_findpsd.getText().toString().trim())) {
            ToastStr("请输入密码");
            return;
        }
        if (!PublicUtil.isNotEmpty(et_comfirmpsd.getText().toString().trim())) {
            ToastStr("请输入确认登录密码");
            return;
        }
        if (!et_findpsd.getText().toString().trim().equals(et_comfirmpsd.getText().toString().trim())) {
            ToastStr("两次密码不一致");
            return;
        }
        // The two fields are equal at this point, so checking the confirm text is the same as
        // checking the new password.
        String registerpsd = et_comfirmpsd.getText().toString().trim();
        // Both lookaheads require at least one letter and one digit. The string as a whole must be
        // 6 to 16 characters, taken only from ASCII letters, digits and printable ASCII
        // punctuation, with no spaces. For example, "abc123" matches, "123456" fails for lack of a
        // letter, and "abc12" fails for being only 5 characters.
        Pattern pattern = Pattern.compile("^(?=.*?[a-zA-Z])(?=.*?[0-9])[!\"#$%&'()*+,\\-./:;<=>?@\\[\\\\\\]^_`{|}~A-Za-z0-9]{6,16}$");
        Matcher matcher = pattern.matcher(registerpsd);
        if (matcher.matches()) {
            setPsd();
        } else {
            ToastStr("密码为6-16位的数字和字符串~");
        }
    }

    /**
     * 设置密码
     */
    public void setPsd() {
        // Sends userId, the lowercase MD5 hex of the new password and the typed code.
        // bindUntilEvent ends the subscription when the activity is destroyed, so these callbacks
        // do not run against a destroyed screen.
        BaseApi.getRetrofit(UserService.class)
                .updateUserPassword(userId, Md5Utils.getMD5String(et_findpsd.getText().toString().trim()).toLowerCase(), et_verifycode.getText().toString().trim())
                .compose(ForgetPsdActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<User>())
                .subscribe(new RxSubscribe<User>(ForgetPsdActivity.this.getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("重置密码中");
                    }

                    @Override
                    public void onSuccess(User user) {
                        super.onSuccess(user);
                        if (user != null) {
                            ToastStr("重置密码成功");
                            // String concatenation stores id and username as strings in Hawk. A
                            // null username would be stored as "null".
                            Hawk.put("id", "" + user.getId());
                            Hawk.put("username", "" + user.getUsername());
                            StaticUser.isLogin = true;
                            StaticUser.staticUser = user;
                            // Asks the app's activity stack to close the login screen and then
                            // this one, leaving the user signed in as the returned user.
                            AppStackUtils.getInstance().killActivity(LoginActivity.class);
                            AppStackUtils.getInstance().killActivity(ForgetPsdActivity.this);
                        } else {
                            ToastStr("重置密码失败");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Shows the server's message. The empty-string prefix turns a null message
                        // into the text "null".
                        ToastStr("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 调用语音接口
     */
    public void callVoicePhone() {
        BaseApi.getRetrofit(AuthService.class)
                .getVoice(et_phonenum.getText().toString().trim(), Hawk.get("id", ""), 3)
                .compose(ForgetPsdActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<Vcode>())
                .subscribe(new RxSubscribe<Vcode>(ForgetPsdActivity.this) {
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
                                // Overwrites the same fields as an SMS reply, but does not raise
                                // sendCodeTime or start the countdown.
                                vCode = vcode.getVercode();
                                mobile = vcode.getMobile();
                                userId = vcode.getUserId();
                                StaticUser.isRegist = vcode.isIsRegist();
                                ToastStr("正在拨打您的手机号，请稍候");
                            } else {
                                ToastStr("请求语音通信失败");
                            }
                        } else {
                            ToastStr("请求语音通信失败");
                        }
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

    /**
     * 发送验证码前验证信息
     */
    public void checkSendCode() {
        // Only an 11-character trimmed number reaches sendCode. Length is counted in characters,
        // so the digits themselves are not checked.
        if (PublicUtil.isNotEmpty(et_phonenum.getText().toString().trim())) {
            if (et_phonenum.getText().toString().trim().length() != 11) {
                ToastStr("请输入正确的11位手机号码");
                return;
            }
            sendCode();
        } else {
            ToastStr("请先输入手机号");
        }
    }


    /**
     * 调用发送信息接口
     */
    public void sendCode() {
        BaseApi.getRetrofit(AuthService.class)
                .getSms(et_phonenum.getText().toString().trim(), Hawk.get("id", ""), 3)
                .compose(ForgetPsdActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<Vcode>())
                .subscribe(new RxSubscribe<Vcode>(ForgetPsdActivity.this) {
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
                                // Counted only when the reply carries a code, so empty replies do
                                // not unlock the voice path.
                                sendCodeTime++;//发送验证码次数+1
                                vCode = vcode.getVercode();
                                mobile = vcode.getMobile();
                                userId = vcode.getUserId();
                                StaticUser.isRegist = vcode.isIsRegist();
                                // The countdown starts only after a successful reply, so a failed
                                // request leaves the resend button clickable.
                                reduceCountTime();
                            } else {
                                ToastStr("获取验证码失败");
                            }
                        } else {
                            ToastStr("请求验证码失败");
                        }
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

    /**
     * 开始30秒的重发倒计时
     */
    public void reduceCountTime() {
        // 30000 ms in total, ticking every 1000 ms. Any earlier timer held in count is replaced
        // without being cancelled here.
        count = new MyCount(30000, 1000);
        count.start();

        reSend.setBackgroundResource(R.drawable.code_resend_unselect);
        // Blocks resend taps and the voice path until MyCount.onFinish makes the button clickable
        // again.
        reSend.setClickable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so that its callbacks do not keep updating the button after the screen
        // is gone.
        stopCount();
    }

    /**
     * 停止计时
     */
    public void stopCount() {
        // The null check covers screens where no code was ever sent. Nulling the field makes
        // repeated calls harmless.
        if (count != null) {
            count.cancel();
            count = null;
        }
    }

    /**
     * 重发验证码倒计时
     */
    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button's clickability, background and label, undoing reduceCountTime.
            reSend.setClickable(true);
            reSend.setBackgroundResource(R.drawable.login_btn_shape);
            reSend.setText("重新发送");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time, e.g. 29400 ms shows as "已发送(29)".
            reSend.setText("已发送(" + millisUntilFinished / 1000 + ")");
        }
    }
}
