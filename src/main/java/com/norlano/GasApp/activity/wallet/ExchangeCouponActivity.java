/*
 * Lets the user type a code and redeem it for the logged-in account through the user service.
 * While the request runs, a loading dialog is shown. On success, a dialog offers to open the
 * screen matching the type of item redeemed or to go back. Both choices close this activity.
 * Failures and empty answers are shown as toasts, and the input box's background follows its
 * focus.
 */
package com.norlano.GasApp.activity.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.activity.DiscountActivity;
import com.norlano.GasApp.activity.MyUpimIntegralActivity;
import com.norlano.GasApp.activity.voucher.MyVoucherActivity;
import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.ExchangeCode;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

public class ExchangeCouponActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.excoupon_code_input)
    EditText inputCode;

    @Bind(R.id.excoupon_code_input_ll)
    LinearLayout excoupon_code_input_ll;

    /**
     * Set in the "view" button handler just before the matching screen is opened.
     */
    Intent intent;
    /**
     * Kept in a field because the button listeners are created before the dialog exists and must
     * dismiss it later.
     */
    BaseDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchangecoupon);
        ButterKnife.bind(this);
        setTitleBar();

        // The border around the input is highlighted while the box has focus and goes back to the
        // round shape when focus leaves.
        inputCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    excoupon_code_input_ll.setBackgroundResource(R.drawable.iccharge_yellow_bg);
                } else {
                    excoupon_code_input_ll.setBackgroundResource(R.drawable.input_round_shape);
                }
            }
        });
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selfTitleBar.setLeftTvText("兑换优惠码");
    }

    /**
     * Runs on the submit button. It sends the trimmed code and shows the outcome in a dialog or
     * toast.
     */
    @OnClick(R.id.excoupon_submit_tv)
    public void doExChange(View v) {

        // The text is trimmed first, so input made only of spaces counts as empty and leads to the
        // prompt toast.
        if (PublicUtil.isNotEmpty(inputCode.getText().toString().trim())) {

            // The request sends the stored user id (empty if none) and the trimmed code. It is
            // dropped when the activity is destroyed.
            BaseApi.getRetrofit(UserService.class)
                    .updateUserInviteCode(Hawk.get("id", ""), inputCode.getText().toString().trim())
                    .compose(ExchangeCouponActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                    .compose(RxUtil.<ExchangeCode>normalSchedulers())
                    .map(new ServerResponseFunc<ExchangeCode>())
                    .subscribe(new RxSubscribe<ExchangeCode>(ExchangeCouponActivity.this) {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The loading dialog opens when the request starts and closes in
                            // onFinish, whether the request succeeded or failed.
                            showLoadingDialog("查询中,请稍后...");
                        }

                        @Override
                        public void onSuccess(final ExchangeCode exchangeCode) {
                            super.onSuccess(exchangeCode);
                            // A successful call with no body counts as "no data", not as a
                            // successful exchange.
                            if (exchangeCode != null) {

                                mDialog = new BaseDialog.Builder(ExchangeCouponActivity.this).setTitle("提示")
                                        .setMessage("兑换成功")
                                        .setNegativeButton("查看", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // The type string picks the screen: "1" opens the
                                                // discount list, "2" opens the voucher list, and "3"
                                                // opens the points screen.
                                                if ("1".equals(exchangeCode.getType())) {//优惠卷
                                                    intent = new Intent(getApplicationContext(), DiscountActivity.class);

                                                } else if ("2".equals(exchangeCode.getType())) {//压金券
                                                    intent = new Intent(getApplicationContext(), MyVoucherActivity.class);
                                                    // Passes "0" as isFromBuyVoucher when opening the
                                                    // voucher list.
                                                    intent.putExtra("isFromBuyVoucher", "0");

                                                } else if ("3".equals(exchangeCode.getType())) {//积分
                                                    intent = new Intent(getApplicationContext(), MyUpimIntegralActivity.class);
                                                }

                                                // The target screen is opened first, then this
                                                // activity finishes, then the dialog is dismissed.
                                                openActivity(intent);
                                                finish();
                                                mDialog.dismiss();

                                            }
                                        }).setPositiveButton("返回", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Going back closes both the dialog and this
                                                // activity without opening anything else.
                                                mDialog.dismiss();
                                                finish();
                                            }
                                        }).create();

                                mDialog.show();

                            } else {
                                ToastStr("查询无数据");
                            }
                        }

                        @Override
                        public void onFailure(int code, String error) {
                            super.onFailure(code, error);
                            // The server's error text is shown as it is. A null error is shown as
                            // "null".
                            ToastStr("" + error);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            dismissLoadingDialog();

                        }
                    });

        } else {
            // Shown when the trimmed input is empty, and no request is sent.
            ToastStr("请输入您得到的邀请码");
        }
    }

}
