/*
 * Runs the verification-code step for paying with a newly entered card, which binds the card. The
 * card details arrive as a BindCardParam and the order id as intent extras. The screen does not
 * request a code when it opens; it starts the 60-second MyCount lock on the resend button at once.
 * A resend calls userBindPayCard with the full card details and replaces payOrderID. Paying calls
 * userPurchase with the six-character code, the expiry date and cvv2. On success the screen closes
 * the two card-entry activities, posts PayBindCardRefreshEvent and finishes.
 */
package com.norlano.GasApp.activity.paybind;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.api.PayCardService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.BindCardParam;
import com.norlano.GasApp.bean.FastPayOrderInfo;
import com.norlano.GasApp.event.PayBindCardRefreshEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.BusProvider;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.AppStackUtils;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.dialog.CardTipsDialog;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * description : 绑定银行卡支付的界面
 */
public class PayCardBindActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.card_pay_send)
    Button paysend;
    @Bind(R.id.card_pay_btn)
    Button payBtn;
    @Bind(R.id.card_pay_phone)
    TextView payPhone;
    @Bind(R.id.card_pay_code)
    EditText payCode;
    /**
     * Built anew on each tap of the tips link and kept only so that its close listener can dismiss
     * it.
     */
    private CardTipsDialog cardTipsDialog;
    /**
     * Card details from the entry screens; null if the extra is missing, and then reSendCode and
     * payCard refuse to send.
     */
    private BindCardParam bindParam;
    /**
     * Starts as the order id passed in by the previous screen; a successful resend replaces it.
     */
    private String payOrderID;
    /**
     * The running countdown; onCreate starts one, so it is set from the start, and onDestroy
     * cancels it.
     */
    private MyCount count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardbind_pay);
        ButterKnife.bind(this);
        setTitleBar();
        // Without the "BindParam" extra, bindParam stays null; the phone label is then left as it
        // is, and both network actions stop with a toast.
        bindParam = (BindCardParam) getIntent().getSerializableExtra("BindParam");
        payOrderID = getIntent().getStringExtra("payOrderID");
        if (bindParam != null && PublicUtil.isNotEmpty(bindParam.getPhoneNo())) {
            // Masks all but the first three and last four digits, e.g. "12345678901" is shown as
            // "123****8901".
            payPhone.setText(bindParam.getPhoneNo().substring(0, 3) + "****" + bindParam.getPhoneNo().substring(7, bindParam.getPhoneNo().length()));
        }
        // Starts the countdown without sending a request, so the user has to wait 60 s before a
        // resend; this matches what reduceCountTime does after a resend succeeds.
        count = new MyCount(60000, 1000);
        count.start();
        paysend.setBackgroundResource(R.drawable.code_resend_unselect);
        paysend.setClickable(false);
        // Only recolours the pay button text, white when the field holds any text and light orange
        // when it is empty; the button stays enabled and the code is checked on click.
        payCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PublicUtil.isNotEmpty(s.toString())) {
                    payBtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    payBtn.setTextColor(getResources().getColor(R.color.text_light_orange));
                }
            }
        });
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> {
            finish();
        });
        selfTitleBar.setLeftTvText("输入验证码");
    }

    @OnClick({R.id.card_pay_send, R.id.card_pay_btn, R.id.card_pay_tips})
    public void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.card_pay_send:
                reSendCode();
                break;
            case R.id.card_pay_btn:
                // The code must be exactly six characters; "12345" gets the wrong-code toast and
                // sends no request.
                if (PublicUtil.isNotEmpty(payCode.getText().toString()) && payCode.getText().toString().length() == 6) {
                    payCard();
                } else {
                    ToastStr("验证码不正确");
                }
                break;
            case R.id.card_pay_tips:
                // The content layout is set after show, and the title and body views are then
                // looked up in getAddView.
                cardTipsDialog = new CardTipsDialog(this);
                cardTipsDialog.show();
                cardTipsDialog.setDialogView(R.layout.layout_text_tip);
                cardTipsDialog.setTipsGetListener(view -> cardTipsDialog.dismiss());
                ((TextView) cardTipsDialog.getAddView().findViewById(R.id.text_tip_title)).setText("收不到验证码");
                ((TextView) cardTipsDialog.getAddView().findViewById(R.id.text_tip_content)).setText("验证码发送至您的银行预留手机号\n1、若预留号码已停机，请联系银行客服咨询\n2、获取更多帮助，联系我们：400-000-0000");
                break;
        }
    }

    /**
     * Runs after each successful resend, and only once the previous countdown has finished,
     * because the resend button is not clickable before then.
     */
    public void reduceCountTime() {
        count = new MyCount(60000, 1000);
        count.start();
        paysend.setBackgroundResource(R.drawable.code_resend_unselect);
        paysend.setClickable(false);
    }

    public void reSendCode() {
        if (bindParam == null) {
            ToastStr("请求验证码失败");
            return;
        }
        // A resend carries the full card details, unlike the code request on the bound-card
        // screen, which sends only the card number; the server answers with a new order id.
        Map<String, String> param = new HashMap<>();
        param.put("type", bindParam.getType());
        param.put("sourceId", bindParam.getSourceId());
        // sourceTemp is optional and is added only when it is non-empty.
        if (PublicUtil.isNotEmpty(bindParam.getSourceTemp())) {
            param.put("sourceTemp", bindParam.getSourceTemp());
        }
        // The user id comes from Hawk storage, or is an empty string if none is stored.
        param.put("userId", Hawk.get("id", ""));
        param.put("cardNum", bindParam.getCardNum() + "");
        param.put("cardHolderId", bindParam.getCardHolderId() + "");
        param.put("cardHolderName", bindParam.getCardHolderName() + "");
        param.put("idType", bindParam.getIdType());
        param.put("phoneNo", bindParam.getPhoneNo() + "");
        param.put("expiredDate", bindParam.getExpiredDate() + "");
        param.put("cvv2", bindParam.getCvv2() + "");

        BaseApi.getRetrofit(PayCardService.class)
                .userBindPayCard(param)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<FastPayOrderInfo>())
                .subscribe(new RxSubscribe<FastPayOrderInfo>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("重新请求验证码");
                    }

                    @Override
                    public void onSuccess(FastPayOrderInfo fastPayOrderInfo) {
                        super.onSuccess(fastPayOrderInfo);
                        // A null body counts as failure; the old payOrderID and the unlocked
                        // resend button stay as they were.
                        if (fastPayOrderInfo != null) {
                            payOrderID = fastPayOrderInfo.getUserPayOrderId();
                            ToastStr("验证码已发送");
                            reduceCountTime();
                        } else {
                            ToastStr("验证码发送失败");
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

    public void payCard() {
        // Unlike the bound-card screen, this one does not check payOrderID, because the order id
        // normally arrives with the intent.
        if (bindParam == null) {
            ToastStr("绑卡支付失败");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("userId", Hawk.get("id", ""));
        param.put("userPayOrderId", payOrderID + "");
        param.put("type", bindParam.getType());
        param.put("cardNum", bindParam.getCardNum() + "");
        param.put("validCode", payCode.getText().toString() + "");
        // This screen sends payBatch "1" together with the expiry date and cvv2, which the
        // bound-card payment does not send.
        param.put("payBatch", "1");
        param.put("expiredDate", bindParam.getExpiredDate() + "");
        param.put("cvv2", bindParam.getCvv2() + "");
        BaseApi.getRetrofit(PayCardService.class)
                .userPurchase(param)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("绑卡支付");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        ToastStr("绑卡支付成功");
                        // Removes the card-number and card-info entry screens from the stack, so
                        // that finishing this one does not return to them.
                        AppStackUtils.getInstance().killActivity(PayInputCardNumActivity.class);
                        AppStackUtils.getInstance().killActivity(PayInputCardInfoActivity.class);
                        // Tells the bound-card list to reload now that the card has been bound.
                        BusProvider.getInstance().post(new PayBindCardRefreshEvent());//发送消息刷新往期的银行卡页面
                        finish();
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
    protected void onDestroy() {
        // Cancels the timer so that it cannot tick into views of a destroyed activity; clearing
        // the field leaves nothing to cancel again.
        if (count != null) {
            count.cancel();
            count = null;
        }
        super.onDestroy();
    }

    /**
     * Countdown that drives the resend button label and re-enables the button when time runs out.
     */
    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Enables the resend button again and resets its look and label once the 60 s have
            // passed.
            paysend.setClickable(true);
            paysend.setBackgroundResource(R.drawable.upin_yellow_btn);
            paysend.setText("重新发送");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 42700 ms left shows 42.
            paysend.setText("已发送(" + millisUntilFinished / 1000 + ")");
        }
    }
}
