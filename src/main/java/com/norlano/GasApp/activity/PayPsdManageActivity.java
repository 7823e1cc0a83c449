/*
 * Drives the pay-password settings screen from the shared StaticUser.staticUser record. On open it
 * may show a prompt to set a password, when usePass is 2 or the stored password is under four
 * characters. It may also show a prompt to enable the password, when usePass is 0. The switch
 * starts checked only when usePass is 1, and unchecking it by hand brings up a prompt that turns
 * it back on. Turning the password on or off goes through setPasswordPay, which changes StaticUser
 * and the switch only after the server accepts the request. onActivityResult reads a "result"
 * extra from another screen to choose between turning it off and keeping it on.
 */
package com.norlano.GasApp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

public class PayPsdManageActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.switchbutton)
    SwitchButton switchbutton;
    /**
     * Rebuilt on each forget-password click, so no extras carry over between launches.
     */
    private Bundle bundle;
    /**
     * Shared by every prompt on this screen; each new prompt replaces the reference, and the
     * button handlers call dismiss through it.
     */
    private BaseDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psw_manage);
        ButterKnife.bind(this);
        setTitleBar();
        // This prompt and the one below are independent checks. When both apply, mDialog ends up
        // holding the second dialog.
        if((StaticUser.staticUser.getUsePass() == 2 || (!TextUtils.isEmpty(StaticUser.staticUser.getPayPass()) && StaticUser.staticUser.getPayPass().length() < 4))) {
                // Not cancelable, so the user must choose. "暂不设置" closes this screen, and "现在设置"
                // opens UpdateSetPsdActivity tagged unsetPay while this screen stays open
                // underneath.
                mDialog = new BaseDialog.Builder(PayPsdManageActivity.this).
                        setCancelable(false)
                        .setTitle("设置支付密码")
                        .setMessage("您还没有设置支付密码?")
                        .setNegativeButton("暂不设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mDialog.dismiss();
                                finish();
                            }
                        })
                        .setPositiveButton("现在设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(getApplicationContext(), UpdateSetPsdActivity.class);
                                intent.putExtra("fromwhere", "unsetPay");
                                openActivity(intent);
                            }
                        }).create();
                mDialog.show();
        }
        // By the setPasswordPay contract, 0 means the pay password is off. Cancelling only
        // dismisses, which leaves both usePass and the switch unchanged.
        if (StaticUser.staticUser.getUsePass() == 0) {
            mDialog = new BaseDialog.Builder(PayPsdManageActivity.this).
                    setTitle("提示")
                    .setMessage("为了您的账户安全，请开启支付密码？")
                    .setCancelable(false)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mDialog.dismiss();

                        }
                    }).setPositiveButton("开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDialog.dismiss();
                    // This sends the enable request; the switch is checked once the server has it.
                    setPasswordPay(1);

                }
            }).create();
            mDialog.show();
        }

        // This runs before the listener below is attached, so the initial check does not trigger
        // the keep-on prompt.
        if (StaticUser.staticUser.getUsePass() == 1) {
            switchbutton.setChecked(true);
        }


        // Only unchecking is handled. The prompt's single button re-checks the switch, which fires
        // this listener again with isChecked true and so does nothing more.
        switchbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mDialog = new BaseDialog.Builder(PayPsdManageActivity.this).
                            setCancelable(false)
                            .setTitle("提示")
                            .setMessage("为了您的账户安全，请保持支付密码为打开状态?")
                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.dismiss();
                                    switchbutton.setChecked(true);
                                }
                            }).create();
                    mDialog.show();

                }
            }
        });
    }

    public void setTitleBar() {
        // The back arrow simply closes the screen without sending anything to the server.
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("支付管理");
    }

    @OnClick(R.id.update_pwd)
    public void clickUpdate(View v) {
        // The "PswManageActivity" tag lets UpdateSetPsdActivity tell this entry apart from the
        // "unsetPay" one used in the set-password prompt.
        Intent intent = new Intent(getApplicationContext(), UpdateSetPsdActivity.class);
        intent.putExtra("fromwhere", "PswManageActivity");
        openActivity(intent);

    }

    @OnClick(R.id.forget_psd)
    public void clickForget(View v) {
        // The key here is "FromWhere", which differs in case from the "fromwhere" extra sent to
        // UpdateSetPsdActivity.
        bundle = new Bundle();
        bundle.putString("FromWhere", "pswmanageactivity");
        openActivity(ResetPsdActivity.class, bundle);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are ignored; only the "result" string extra decides what
        // happens.
        if (data == null || data.getExtras() == null) {
            return;
        }
        if (data.getExtras().getString("result") != null) {
            // "yes" asks the server to turn the password off. The switch is unchecked at once,
            // before the reply arrives.
            if (data.getExtras().getString("result").equals("yes")) {
                setPasswordPay(0);
                // Unchecked without firing the listener above, so no keep-on prompt turns it back on.
                switchbutton.setCheckedNoEvent(false);
            } else {
                // Any other non-null result restores usePass to 1 locally, with no server call.
                // The setChecked(true) fires the listener with true, which is a no-op.
                StaticUser.staticUser.setUsePass(1);
                switchbutton.setChecked(true);
            }
        }
    }

    /**
     * Sends the pay-password usage state to the server.
     * usePass = 0 turns the pay password off, 1 turns it on.
     *
     * @param usePass
     */
    public void setPasswordPay(int usePass) {
        // The request carries the user id stored in Hawk under "id" (empty string if absent), the
        // requested state, a fixed 0 and the current payPass. bindUntilEvent stops delivery once
        // the activity is destroyed.
        BaseApi.getRetrofit(UserService.class)
                .updateUserPayPass(
                        Hawk.get("id", ""),
                        usePass,
                        0,
                        StaticUser.staticUser.getPayPass())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // This loading dialog is closed again in onFinish.
                        showLoadingDialog("正在设置");
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        ToastStr("设置密码支付成功");
                        // StaticUser and the switch change only here, so a failed request leaves
                        // both as they were. For example, setPasswordPay(1) from the enable prompt
                        // sets usePass to 1 and checks the switch without firing the keep-on
                        // listener.
                        StaticUser.staticUser.setUsePass(usePass);
                        switchbutton.setCheckedNoEvent(usePass == 1);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // Concatenating with "" shows a null message as the text "null" rather
                        // than throwing.
                        ToastStr("" + msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the loading dialog opened in onStart.
                        dismissLoadingDialog();
                    }
                });

    }
}
