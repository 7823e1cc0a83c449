/*
 * Collects a payment password through PasswordView stages and sends its MD5 hash to the card
 * service or the user service. The step field drives the stages: 0 captures the current password,
 * 1 the new one, and 2 the confirmation. The intent extra fromwhere picks the starting stage and
 * which service is called. vercode from the same extras is passed along with either request. When
 * the user update succeeds, the cached StaticUser is also refreshed.
 */
package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.api.ICCardService;
import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.Md5Utils;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.psdinput.OnPasswordInputFinish;
import com.norlano.GasApp.view.psdinput.PasswordView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

public class UpdateSetPsdActivity extends BaseActivity {

    @Bind(R.id.psd_view)
    PasswordView psdView;
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.psd_comfirm)
    Button psdComfirm;
    /**
     * Only ever moves forward, 0 to 1 to 2.
     */
    private int step;
    /**
     * oldPsd is set only in stage 0, so it stays null when the flow starts at stage 1.
     */
    private String oldPsd, firstPsd, secondPsd;
    private String fromwhere = "";
    private String vercode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatepsw);
        ButterKnife.bind(this);
        setTitleBar();
        selfTitleBar.setLeftTvText("支付密码");
        // Requires the launching intent to carry extras.
        fromwhere = getIntent().getExtras().getString("fromwhere");
        vercode = getIntent().getExtras().getString("vercode");
        // Any non-empty fromwhere other than "PswManageActivity", such as "IcCard" or
        // "orderComfirm", skips verifying the current password.
        if (!PublicUtil.isEmpty(fromwhere) && !"PswManageActivity".equals(fromwhere)) {
            psdView.setTitle("请设置支付密码");
            step = 1;
        } else {
            psdView.setTitle("请输入支付密码，以验证身份");
            step = 0;
        }
        psdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish(String psd) {
                // Runs once per completed entry; the view is reset after each stage so the next
                // entry starts empty.
                if (step == 0) {
                    // the server checks the old password when the new one is sent
                    oldPsd = psd;
                    selfTitleBar.setLeftTvText("支付密码");
                    psdView.setTitle("请设置支付密码");
                    psdView.reset();
                    step = 1;
                } else if (step == 1) {
                    firstPsd = psd;
                    selfTitleBar.setLeftTvText("确认密码");
                    psdView.setTitle("确认支付密码");
                    psdView.reset();
                    step = 2;
                    // The confirm button appears once a new password exists, but only a completed
                    // confirmation entry makes it clickable.
                    psdComfirm.setVisibility(View.VISIBLE);
                } else {
                    // Every completed entry from now on lands here and overwrites secondPsd, so a
                    // retry after a mismatch is again a confirmation.
                    secondPsd = psd;
                    psdComfirm.setBackgroundResource(R.drawable.upin_yellow_btn);
                    psdComfirm.setClickable(true);
                }
            }

            @Override
            public void inputUnDone() {
                // 设置按钮为不可点击
                psdComfirm.setBackgroundResource(R.drawable.code_resend_unselect);
                psdComfirm.setClickable(false);
            }
        });
    }

    @OnClick(R.id.psd_comfirm)
    public void doOnClick(View view) {
        // On mismatch only the view is reset; step stays 2 and firstPsd is kept, so the user
        // simply re-enters the confirmation.
        if (secondPsd.equals(firstPsd)) {
            // Only the exact value "IcCard" goes through the card service; every other fromwhere
            // updates the user pay password.
            if ("IcCard".equals(fromwhere)) {
                resetIcPsd();
            } else
                updatePsd();
        } else {
            ToastStr("两次密码输入不一致");
            psdView.reset();
        }
    }

    /**
     * 设置title
     */
    public void setTitleBar() {
        // The back arrow just closes the screen, leaving any partial entry unsent.
        selfTitleBar.doLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // onCreate replaces this text right after calling setTitleBar.
        selfTitleBar.setLeftTvText("修改密码");
    }

    /**
     * 充值卡密码设置
     */
    public void resetIcPsd() {
        // Sends the id stored in Hawk (empty string if absent), the MD5 of the confirmation and
        // vercode. bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed,
        // so the callbacks stop touching it.
        BaseApi.getRetrofit(ICCardService.class)
                .resetPass(
                        Hawk.get("id", ""),
                        Md5Utils.getMD5String(secondPsd),
                        vercode
                )
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown here and dismissed in onFinish.
                        showLoadingDialog("正在设置");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        ToastStr("设置成功");
                        // The screen closes only on success; on failure it stays open for another
                        // try.
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // Appending "" turns a null message into the text "null".
                        ToastStr(msg + "");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 用户支付密码设置
     */
    public void updatePsd() {
        // Besides the hashed new password, it forwards oldPsd as captured in stage 0 (null if that
        // stage was skipped) and vercode.
        BaseApi.getRetrofit(UserService.class)
                .updateUserPayPass(Hawk.get("id", ""),
                        1,
                        0,
                        Md5Utils.getMD5String(secondPsd),
                        oldPsd,
                        vercode)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("正在设置");
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        ToastStr("设置成功");
                        // Keeps the cached user in line with the server: a pay password is now in
                        // use, and the stored value is the same hash that was sent.
                        StaticUser.staticUser.setUsePass(1);
                        StaticUser.staticUser.setPayPass(Md5Utils.getMD5String(secondPsd));
                        if ("orderComfirm".equals(fromwhere)) {
                            // Set only when started from "orderComfirm"; other callers leave the
                            // flag unchanged.
                            StaticUser.isFromPswSet = true;
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        super.onFailure(errCode, errMsg);
                        ToastStr(errMsg + "");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }
}
