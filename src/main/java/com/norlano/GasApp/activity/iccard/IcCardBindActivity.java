/*
 * Lets the user bind a card to the stored account id. It does the same for a replacement card when
 * the launching intent's "Mode" extra is non-zero, with the field labels changed. onCreate reads
 * the mode before doInitView so the labels match it. The confirm click is checked in doOnClick and
 * only then passed to icCardBind, which sends the request and closes the screen on success.
 */
package com.norlano.GasApp.activity.iccard;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.api.ICCardService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.Md5Utils;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.XEditText;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

public class IcCardBindActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.iccard_input_notv)
    TextView iccardInputNotv;
    @Bind(R.id.iccard_input_no)
    XEditText iccardInputNo;
    @Bind(R.id.iccard_input_tv)
    TextView iccardInputTv;
    @Bind(R.id.iccard_input_psd)
    EditText iccardInputPsd;

    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ic_card_bind);
        ButterKnife.bind(this);
        // Defaults to 0 (plain binding) when the key is absent; IcCardFncActivity passes 1 from
        // its exchange entry.
        mode = getIntent().getExtras().getInt("Mode", 0);
        setTitleBar();
        doInitView();
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("卡片绑定");
    }

    public void doInitView() {
        // The number is shown as four groups of four, e.g. 1234 5678 9012 3456, so the field text
        // contains spaces that doOnClick has to strip.
        iccardInputNo.setPattern(new int[]{4, 4, 4, 4});
        if (mode == 0) {
            iccardInputNotv.setText("卡号");
            iccardInputTv.setText("密码");
        } else {
            iccardInputNotv.setText("新卡卡号");
            iccardInputTv.setText("新卡密码");
        }
    }

    @OnClick({R.id.icfnc_bind_confirm_tv})
    public void doOnClick(View view) {
        String carNo = iccardInputNo.getText().toString().trim();
        String carPsd = iccardInputPsd.getText().toString().trim();
        // Checks run in a fixed order: number empty, number under 16, password empty, password
        // under 6. Only the first failure is toasted, and nothing is sent unless all of them pass.
        if (PublicUtil.isNotEmpty(carNo)) {
            // Stripping spaces before the length check makes "1234 5678 9012 3456" count as 16
            // characters rather than 19; numbers longer than 16 also pass.
            carNo = carNo.replaceAll(" ", "");
            if (carNo.length() >= 16) {
                if (PublicUtil.isNotEmpty(carPsd)) {
                    if (carPsd.length() >= 6) {
                        icCardBind(carNo, carPsd);
                    } else {
                        ToastStr("密码不足6位");
                    }
                } else {
                    ToastStr("输入密码为空");
                }
            } else {
                ToastStr("卡号不足16位");
            }
        } else {
            ToastStr("输入卡号为空");
        }
    }

    public void icCardBind(String carNo, String cardPsd) {
        // Sends the stored account id (empty string if none is saved), the space-free number and
        // an MD5 hash of the password rather than the password itself. Binding until DESTROY stops
        // these callbacks from reaching the activity once it is gone.
        BaseApi.getRetrofit(ICCardService.class)
                .cardBind(Hawk.get("id", ""), "" + carNo, Md5Utils.getMD5String(cardPsd))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("提交卡参数");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        ToastStr("绑卡成功");
                        // When this screen was opened from IcCardFncActivity, closing it returns
                        // there, and its onResume refetches the card so the new binding shows.
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Concatenation turns a null message into the text "null" instead of
                        // handing null to ToastStr.
                        ToastStr("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }
}
