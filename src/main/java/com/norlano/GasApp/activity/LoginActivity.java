/*
 * Drives a phone-number login screen with two modes, password and SMS code, switched by the tab
 * clicks in doOnClick, which set loginState and swap which input rows are visible. Sending a code
 * goes through checkSendCode then sendCode, which stores the returned code and number in vCode and
 * mobile, counts the send in sendCodeTime and starts a 30-second MyCount countdown that locks the
 * resend button. The voice-call option reuses the same fields and requires an earlier successful
 * SMS send. checkLogin validates the inputs for the current mode before doLogin sends the login
 * request and saves the result; onDestroy cancels any running countdown.
 */
package com.norlano.GasApp.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.norlano.GasApp.api.AuthService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseApplication;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.BaseUserInfo;
import com.norlano.GasApp.bean.StaticUser;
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

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    @Bind(R.id.login_phone)
    EditText et_phonenum;
    @Bind(R.id.login_psd)
    EditText et_psd;
    @Bind(R.id.login_vcode)
    EditText et_verifycode;
    @Bind(R.id.login_sendvcode)
    Button reSend;
    @Bind(R.id.login_unreceivefot)
    TextView login_unreceivefot;
    @Bind(R.id.login_vcode_layout)
    LinearLayout vcode_layout;
    @Bind(R.id.login_psdlogin)
    TextView  login_psdlogin;
    @Bind(R.id.login_fastlogin)
    TextView  login_fastlogin;
    private Drawable drawable;
    /**
     * The running resend countdown, or null when none runs; reduceCountTime sets it and stopCount
     * cancels and clears it.
     */
    private MyCount  count;
    /**
     * Code returned by the last successful getSms or getVoice call; in quick mode checkLogin only
     * requires it to be non-empty.
     */
    private String vCode;
    /**
     * Number the server reported for that code; checkLogin requires the typed number to equal it,
     * so editing the number after a send blocks quick login until a new code is requested.
     */
    private String mobile;
    /**
     * Counts successful SMS sends only; voice calls do not raise it, and the voice option is
     * refused while it is 0.
     */
    private int sendCodeTime;
    /**
     * Both dialog and builder are kept because the button lambdas dismiss mDialog while the number
     * label is reached through builder's content view.
     */
    private BaseDialog mDialog;
    private BaseDialog.Builder builder;
    /**
     * Starts at 1 to match doEditLeftDrawable, which draws the password tab as the selected one.
     */
    private int loginState=1;                        //登录状态：0:快速登录，1：密码登录


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        AppStackUtils.getInstance().addActivity(this);
        doEditLeftDrawable();
    }



    /**
     * Gives each of the three inputs a left icon sized to the 45dip dimension; setBounds is
     * required because setCompoundDrawables uses the drawable's current bounds rather than its
     * intrinsic size. The drawable field is reused, so afterwards it holds only the password icon.
     * The final text sizes mark password mode as selected.
     */
    public void doEditLeftDrawable() {
        drawable = this.getResources().getDrawable(R.drawable.login_phone_bg);
        drawable.setBounds(0, 0, (int)this.getResources().getDimension(R.dimen.dimen_45_dip),
                (int)this.getResources().getDimension(R.dimen.dimen_45_dip));
        et_phonenum.setCompoundDrawables(drawable, null, null, null); //设置左图标

        drawable = this.getResources().getDrawable(R.drawable.login_vcode_bg);
        drawable.setBounds(0, 0, (int)this.getResources().getDimension(R.dimen.dimen_45_dip),
                (int)this.getResources().getDimension(R.dimen.dimen_45_dip));
        et_verifycode.setCompoundDrawables(drawable, null, null, null); //设置左图标

        drawable = this.getResources().getDrawable(R.drawable.login_psd_bg);
        drawable.setBounds(0, 0, (int)this.getResources().getDimension(R.dimen.dimen_45_dip),
                (int)this.getResources().getDimension(R.dimen.dimen_45_dip));
        et_psd.setCompoundDrawables(drawable, null, null, null); //设置左图标

        login_fastlogin.setTextSize(13);
        login_psdlogin.setTextSize(18);
    }


    /**
     * One handler for all listed views, dispatched by view id.
     */
    @OnClick({R.id.register_btn,R.id.login_back,R.id.login_unreceivefot_layout,R.id.login_btn,R.id.login_sendvcode,R.id.login_fastlogin,R.id.login_psdlogin})
    public void doOnClick(View v){
        switch (v.getId()){
            // Quick mode: enlarges and whitens this tab, shows the code row, hides the password
            // field and relabels the help link as the no-code prompt; text already typed in the
            // password field is kept.
            case R.id.login_fastlogin:
                login_fastlogin.setTextSize(18);
                login_fastlogin.setTextColor(getResources().getColor(R.color.white));
                login_psdlogin.setTextSize(13);
                login_psdlogin.setTextColor(getResources().getColor(R.color.white_tab));
                vcode_layout.setVisibility(View.VISIBLE);
                et_psd.setVisibility(View.GONE);
                login_unreceivefot.setText("收不到验证码?");
                loginState=0;
                break;

            // Password mode, the mirror of the quick-mode branch; it also makes the help link open
            // the forgot-password screen.
            case R.id.login_psdlogin:
                login_fastlogin.setTextSize(13);
                login_fastlogin.setTextColor(getResources().getColor(R.color.white_tab));
                login_psdlogin.setTextSize(18);
                login_psdlogin.setTextColor(getResources().getColor(R.color.white));
                vcode_layout.setVisibility(View.GONE);
                et_psd.setVisibility(View.VISIBLE);
                login_unreceivefot.setText("忘记密码?");
                loginState=1;
                break;

            case R.id.login_back:
                this.finish();                                                          //返回
                break;
            case R.id.login_sendvcode:
                checkSendCode();                                                            //发送验证码
                break;
            case R.id.register_btn:                                             //注册
                openActivity(RegisterActivity.class);
                break;
            case R.id.login_btn:     //登录
                checkLogin();
                break;

            // The same link does two jobs depending on loginState: in quick mode it offers a voice
            // call carrying the code, in password mode it opens ForgetPsdActivity.
            case R.id.login_unreceivefot_layout:                     //接收不到验证的处理
                if (loginState==0) {
                    if (PublicUtil.isNotEmpty(et_phonenum.getText().toString().trim())) {
                        if (et_phonenum.getText().toString().trim().length() == 11) {
                            // The voice call is allowed only after at least one SMS send succeeded
                            // and while reSend is clickable, meaning no 30-second countdown is
                            // running; otherwise a toast asks the user to send first or to wait.
                            if (sendCodeTime == 0) {
                                ToastStr("请先发送验证码~");
                            } else {
                                if (!reSend.isClickable()) {
                                    ToastStr("正在发送验证码，请稍候~");
                                } else {
                                    // Confirming dismisses the dialog and then calls
                                    // callVoicePhone; cancelling only dismisses it.
                                    builder=new BaseDialog.Builder(this)
                                            .setContentView(R.layout.dlg_phone_voice)
                                            .setCancelColor(R.color.upoil_PrimaryColor_gray)
                                            .setNegativeButton("取消", (dialog, which) -> {
                                                mDialog.dismiss();
                                            })
                                            .setConfirmColor(R.color.tips_red)
                                            .setPositiveButton("确定", (dialog, which) -> {
                                                mDialog.dismiss();
                                                callVoicePhone();
                                            });
                                    mDialog = builder.create();
                                    // The number label is filled in right after show, through the
                                    // builder's content view.
                                    mDialog.show();
                                    ((TextView) builder.getContentView().findViewById(R.id.pvoice_tv)).setText(et_phonenum.getText().toString().trim()+"，请您接听！");
                                }
                            }
                        } else {
                            ToastStr("请输入正确的11位手机号码");
                        }
                    } else {
                        ToastStr("请先输入手机号");
                    }

                }else{                          //忘记密码
                    openActivity(ForgetPsdActivity.class);
                }

                break;

            default:
                break;
        }
    }




    /**
     * Requests a voice call with a code for the typed number, passing the saved "id" (empty string
     * when none is stored) and the literal 1. The request is tied to activity destruction, runs on
     * RxUtil's schedulers and is unwrapped by ServerResponseFunc. On success it stores vCode,
     * mobile and the registration flag as sendCode does, but it neither raises sendCodeTime nor
     * starts the countdown.
     */
    public void callVoicePhone(){
        BaseApi.getRetrofit(AuthService.class)
                .getVoice(et_phonenum.getText().toString().trim(),Hawk.get("id", ""),1)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<Vcode>())
                .subscribe(new RxSubscribe<Vcode>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("请求语音通信");
                    }

                    @Override
                    public void onSuccess( Vcode vcode) {
                        super.onSuccess(vcode);
                        // A null body and an empty code are both treated as failure, and earlier
                        // vCode and mobile values stay in place.
                        if (vcode!=null){
                            if (PublicUtil.isNotEmpty(vcode.getVercode())){
                                vCode=vcode.getVercode();
                                mobile=vcode.getMobile();
                                StaticUser.isRegist=vcode.isIsRegist();
                                ToastStr("正在拨打您的手机号，请稍候");
                            }else{
                                ToastStr("请求语音通信失败");
                            }
                        }else{
                            ToastStr("请求语音通信失败");
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        super.onFailure(code, error);
                        // Concatenating with "" turns a null message into the text "null" rather
                        // than passing null to the toast.
                        ToastStr(error + "");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }




    /**
     * Gate before sendCode: the trimmed number must be non-empty and exactly 11 characters long;
     * only the length is checked, so "13800000000" passes and a 10-character entry is rejected.
     */
    public void checkSendCode(){
        if (PublicUtil.isNotEmpty(et_phonenum.getText().toString().trim())){
            if (et_phonenum.getText().toString().trim().length()==11){
                sendCode();
            }else{
                ToastStr("请输入正确的11位手机号码");
            }
        }else{
            ToastStr("请先输入手机号");
        }
    }




    /**
     * Same request pipeline as callVoicePhone, but asks for the code by SMS.
     */
    public void sendCode(){
        BaseApi.getRetrofit(AuthService.class)
                .getSms(et_phonenum.getText().toString().trim(),Hawk.get("id", ""),1)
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
                    public void onSuccess( Vcode vcode) {
                        super.onSuccess(vcode);
                        if (vcode!=null){
                            if (PublicUtil.isNotEmpty(vcode.getVercode())){
                                ToastStr("验证码已发送，请注意查收~");
                                // A successful send raises sendCodeTime, which unlocks the voice
                                // option, and reduceCountTime then locks reSend for 30 seconds.
                                sendCodeTime++;
                                vCode=vcode.getVercode();
                                mobile=vcode.getMobile();
                                StaticUser.isRegist=vcode.isIsRegist();
                                reduceCountTime();
                            }else{
                                ToastStr("获取验证码失败");
                            }
                        }else{
                            ToastStr("请求验证码失败");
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


    /**
     *  loginState 登录状态 0：快速登录，1：密码登录
     */
    public void checkLogin(){
        // The number checks apply to both modes. Quick mode then needs a 6-character code, a
        // received vCode and the typed number equal to mobile; password mode needs a trimmed
        // password of 6 to 20 characters.
        if (PublicUtil.isNotEmpty(et_phonenum.getText().toString().trim())){
            if (et_phonenum.getText().toString().trim().length()==11){
                if (loginState==0) {
                    if (PublicUtil.isNotEmpty(et_verifycode.getText().toString().trim())) {
                        if (et_verifycode.getText().toString().trim().length() == 6) {
                            // the server checks the code itself at login; here only that one was requested
                            if (PublicUtil.isNotEmpty(vCode)) {
                                // If no code was ever received, mobile is null and equals returns
                                // false, but the vCode check above is reached first.
                                if (et_phonenum.getText().toString().trim().equals(mobile)) {
                                    doLogin();
                                } else {
                                    ToastStr("接受验证码号码和当前号码不一致");
                                }
                            } else {
                                ToastStr("验证码错误");
                            }
                        } else {
                            ToastStr("请输入正确的6位验证码");
                        }
                    } else {
                        ToastStr("请先输入验证码");
                    }
                }else{
                    if (PublicUtil.isNotEmpty(et_psd.getText().toString().trim())){
                        // Inclusive range: 5 characters is rejected, 6 and 20 are accepted, 21 is
                        // rejected.
                        if (et_psd.getText().toString().trim().length()>=6){
                            if (et_psd.getText().toString().trim().length()<=20){
                                doLogin();
                            }else{
                                ToastStr("请输入小于20位的密码");
                            }
                        }else{
                            ToastStr("请输入大于6位的密码");
                        }
                    }else{
                        ToastStr("请先输入登录密码");
                    }
                }
            }else{
                ToastStr("请输入正确的11位手机号码");
            }
        }else{
            ToastStr("请先输入手机号");
        }
    }



    /**
     * Builds an optional parameter map and posts the login; exactly one of password or vercode is
     * added, chosen by loginState.
     */
    public void doLogin(){
        Map<String, String> param=new HashMap<>();
        // When either coordinate is 0, neither longitude nor latitude is sent.
        if (StaticUser.myLat!=0&&StaticUser.myLng!=0){
            param.put("longitude",""+StaticUser.myLng);
            param.put("latitude",""+StaticUser.myLat);
        }
        if (loginState==1){                         //如果是密码登录，需传递密码参数
            // The password is sent as the lowercased MD5 string from Md5Utils of the trimmed text;
            // the plain text is not put in the map.
            param.put("password", Md5Utils.getMD5String(et_psd.getText().toString().trim()).toLowerCase());
        }else{
            param.put("vercode", et_verifycode.getText().toString().trim());
        }

        // Arguments in order: the typed number, the push registration id, 0, a client tag of the
        // form "android-" + appN + "-" + appV, and the map.
        BaseApi.getRetrofit(AuthService.class)
                .appLogin(et_phonenum.getText().toString().trim(), JPushInterface.getRegistrationID(this),0,"android-"+ BaseApplication.appN+"-"+BaseApplication.appV,param)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<BaseUserInfo>())
                .subscribe(new RxSubscribe<BaseUserInfo>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("登录中");
                    }

                    @Override
                    public void onSuccess( BaseUserInfo baseUserInfo) {
                        super.onSuccess(baseUserInfo);
                        if (baseUserInfo!=null&&baseUserInfo.getUser()!=null){
                            // The id is saved before the password check, so the set-password
                            // branch also has it under "id", the key sendCode and callVoicePhone
                            // read.
                            Hawk.put("id",""+baseUserInfo.getUser().getId());
                            // Login completes only when the server reports that the account has a
                            // password: the username is saved, StaticUser is marked logged in and
                            // the screen closes. Otherwise SetPasswordActivity opens, this screen
                            // stays and isLogin is left unchanged.
                            if (baseUserInfo.isIsPassword()){
                                Hawk.put("username",""+ et_phonenum.getText().toString().trim());
                                StaticUser.isLogin=true;
                                StaticUser.staticUser=baseUserInfo.getUser();
                                ToastStr("登陆成功");
                                finish();
                            }else{
                                openActivity(SetPasswordActivity.class);
                            }
                        }else{
                            ToastStr("用户信息为空，登陆失败");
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


    /**
     * 动态验证码改变
     */
    public void reduceCountTime(){
        // 30 000 ms with 1000 ms ticks; reSend stays grey and unclickable until MyCount.onFinish
        // restores it.
        count = new MyCount( 30*1000, 1000);
        count.start();
        reSend.setBackgroundResource(R.drawable.code_resend_unselect);
        reSend.setClickable(false);
    }



    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancelling here stops the timer callbacks from updating reSend after the screen is gone.
        stopCount();
    }


    /**
     *  结束倒计时
     */
    public void stopCount(){
        // The null check and the reset to null make repeated calls harmless.
        if (count != null) {
            count.cancel();
            count = null;
        }
    }


    /**
     * 倒计时
     *
     */
    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enabling reSend also re-opens the voice-call path, which tests
            // reSend.isClickable().
            reSend.setClickable(true);
            reSend.setBackgroundResource(R.drawable.login_btn_shape);
            reSend.setText("重新发送");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds left; for example 29 400 ms shows as 29.
            reSend.setText("已发送(" + millisUntilFinished / 1000 + ")");
        }
    }



}
