/*
 * Sets a new login password for the user whose id is stored in Hawk. The activity registers itself
 * with AppStackUtils on create, so that after a successful update both it and LoginActivity can be
 * closed by class. Tapping the submit button runs setPsdCheck, which validates the two inputs in a
 * fixed order. Only then does it call setPsd, which sends the MD5 hash of the password. Pressing
 * back exits the whole app through AppStackUtils instead of returning to an earlier screen.
 */
package com.norlano.GasApp.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.User;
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
 * 设置密码界面
 */
public class SetPasswordActivity extends BaseActivity {

    @Bind(R.id.set_login_psd)
    EditText et_setpsd;        //设置密码输入框
    @Bind(R.id.comfirm_login_psd)
    EditText et_comfirmpsd;    //确认设置密码输入框
    @Bind(R.id.setpsd_title)
    TextView setpsdTv;

    /**
     * Reused for both inputs, though each input gets its own instance loaded from resources.
     */
    private Drawable drawable;//输入框左边图标


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
        ButterKnife.bind(this);
        // This registration is what lets killActivity(SetPasswordActivity.class) close this screen
        // after success.
        AppStackUtils.getInstance().addActivity(this);

        doEditLeftDrawable();


    }

    /**
     * 输入框添加左边图标
     */
    public void doEditLeftDrawable() {
        drawable = getResources().getDrawable(R.drawable.login_psd_bg);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set here to a
        // 45dip square; with empty bounds the icon would be drawn at zero size.
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dimen_45_dip), (int) getResources().getDimension(R.dimen.dimen_45_dip));
        et_setpsd.setCompoundDrawables(drawable, null, null, null);

        // A fresh drawable is loaded instead of reusing the first one, so the two fields do not
        // share one instance and its bounds.
        drawable = getResources().getDrawable(R.drawable.login_psd_bg);
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dimen_45_dip), (int) getResources().getDimension(R.dimen.dimen_45_dip));
        et_comfirmpsd.setCompoundDrawables(drawable, null, null, null);

        // The float overload takes scaled pixels, so this is 18sp.
        setpsdTv.setTextSize(18);

    }

    @OnClick({R.id.setpsd__back, R.id.setpsd_btn})
    public void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.setpsd__back:
                finish();
                break;
            case R.id.setpsd_btn:
                setPsdCheck();        //设置密码检查
                break;
            default:
                break;
        }
    }

    /**
     * 设置密码检查
     */
    private void setPsdCheck() {
        // Checks run in this order: new password empty, confirmation empty, mismatch, then format.
        // The first failure shows its toast and stops. Both inputs are trimmed, so spaces at
        // either end are ignored.
        if (PublicUtil.isNotEmpty(et_setpsd.getText().toString().trim())) {        //设置密码不为空

            if (PublicUtil.isNotEmpty(et_comfirmpsd.getText().toString().trim())) {    //确认设置的登录密码不为空
                if (et_setpsd.getText().toString().trim().equals(et_comfirmpsd.getText().toString().trim())) {
                    String registerpsd = et_setpsd.getText().toString().trim();

                    // Requires at least one ASCII letter and one digit, and 6 to 16 characters
                    // drawn only from letters, digits and ASCII punctuation. For example, "abc123"
                    // passes, "abcdef" fails for lacking a digit, and "a1" fails for length.
                    Pattern pattern = Pattern.compile("^(?=.*?[a-zA-Z])(?=.*?[0-9])[!\"#$%&'()*+,\\-./:;<=>?@\\[\\\\\\]^_`{|}~A-Za-z0-9]{6,16}$");

                    Matcher matcher = pattern.matcher(registerpsd);
                    if (matcher.matches()) {
                        setPsd();//此处将新密码提交到服务器
                    } else {
                        ToastStr("密码为6-16位的数字和字符串~");
                    }
                } else {
                    ToastStr("两次密码不一致");
                }
            } else {
                ToastStr("请输入确认登录密码");
            }
        } else {
            ToastStr("请输入密码");
        }

    }

    public void setPsd() {
        // The trimmed password is hashed and lower-cased before sending, and the third argument is
        // passed as null.
        BaseApi.getRetrofit(UserService.class).updateUserPassword(Hawk.get("id", ""), Md5Utils.getMD5String(et_setpsd.getText().toString().trim()).toLowerCase(), null)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<User>())
                .subscribe(new RxSubscribe<User>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("重置密码中");
                    }

                    @Override
                    public void onSuccess(User user) {
                        super.onSuccess(user);
                        if (user != null) {
                            ToastStr("设置密码成功");
                            // Saving id and username to Hawk and setting StaticUser marks the user
                            // as logged in for the rest of the app.
                            Hawk.put("id", "" + user.getId());
                            Hawk.put("username", "" + user.getUsername());
                            StaticUser.isLogin = true;
                            StaticUser.staticUser = user;

                            // Closes the login screen and this one by class, using the
                            // registrations made in their onCreate.
                            AppStackUtils.getInstance().killActivity(LoginActivity.class);    //结束登录Activity
                            AppStackUtils.getInstance().killActivity(SetPasswordActivity.class);   //结束设置密码Activity
                        } else {
                            ToastStr("重置密码失败");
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

    @Override
    public void onBackPressed() {
        // Back does not return to the login screen; it ends the app.
        AppStackUtils.getInstance().AppExit(getApplicationContext());
    }
}
