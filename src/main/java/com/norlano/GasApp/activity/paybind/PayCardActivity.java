/*
 * Runs the verification-code step for paying with a card the user has bound before. On open it
 * asks the server for a code through userPayAgainNum, keeps the returned order id in payOrderID
 * and locks the resend button for a 60-second MyCount countdown. The pay button checks that the
 * entered code has six characters, then calls payCard. payCard refuses to run until a code request
 * has set payOrderID. After userPurchase succeeds, the screen posts PayBindCardRefreshEvent and
 * closes.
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
import com.norlano.GasApp.bean.FastPayOrderInfo;
import com.norlano.GasApp.event.PayBindCardRefreshEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.BusProvider;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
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
 * description : 往期绑定的卡  验证码界面
 */
public class PayCardActivity extends BaseActivity {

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
    private String payType;
    private String cardNum;
    private String phoneNo;
    /**
     * Optional intent extra, sent with the code request only when it is non-empty.
     */
    private String sourceTemp;
    private String sourceId;
    /**
     * Set only by a successful code request, and each resend replaces it; payCard stops with a
     * toast while it is empty.
     */
    private String payOrderID;
    /**
     * The running countdown, if any; onDestroy cancels it.
     */
    private MyCount count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paycard);
        ButterKnife.bind(this);
        setTitleBar();
        sourceId = getIntent().getStringExtra("sourceId");
        sourceTemp = getIntent().getStringExtra("sourceTemp");
        payType = getIntent().getStringExtra("payType");
        cardNum = getIntent().getStringExtra("cardNum");
        phoneNo = getIntent().getStringExtra("phoneNo");
        // Masks all but the first three and last four digits, e.g. "12345678901" is shown as
        // "123****8901".
        if (PublicUtil.isNotEmpty(phoneNo)) {
            payPhone.setText(phoneNo.substring(0, 3) + "****" + phoneNo.substring(7, phoneNo.length()));
        }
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
        // Sends the first code request straight away, which is what gives payOrderID a value
        // before the user can pay.
        reSendCode();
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
                // The code must be exactly six characters; "12345" or "1234567" gets the
                // wrong-code toast and sends no request.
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
     * Called after each successful code request; it disables the resend button for 60 s, ticking
     * once a second, until MyCount.onFinish enables it again.
     */
    public void reduceCountTime() {
        count = new MyCount(60000, 1000);
        count.start();
        paysend.setBackgroundResource(R.drawable.code_resend_unselect);
        paysend.setClickable(false);
    }

    public void reSendCode() {
        Map<String, String> param = new HashMap<>();
        param.put("type", payType);
        param.put("sourceId", sourceId);
        if (PublicUtil.isNotEmpty(sourceTemp)) {
            param.put("sourceTemp", sourceTemp);
        }
        // The user id comes from Hawk storage, or is an empty string if none is stored.
        param.put("userId", Hawk.get("id", ""));
        param.put("cardNum", cardNum);

        BaseApi.getRetrofit(PayCardService.class)
                .userPayAgainNum(param)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<FastPayOrderInfo>())
                .subscribe(new RxSubscribe<FastPayOrderInfo>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("请求验证码");
                    }

                    @Override
                    public void onSuccess(FastPayOrderInfo fastPayOrderInfo) {
                        super.onSuccess(fastPayOrderInfo);
                        // A null body counts as failure; the countdown does not start, so the
                        // resend button stays usable.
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
        // Without an order id from a code request there is nothing to confirm, so no payment
        // request is sent.
        if (PublicUtil.isEmpty(payOrderID)) {
            ToastStr("请先获取验证码");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("userId", Hawk.get("id", ""));
        param.put("userPayOrderId", payOrderID + "");
        param.put("type", payType + "");
        param.put("cardNum", cardNum + "");
        param.put("validCode", payCode.getText().toString() + "");
        // This screen sends payBatch "2"; the new-card screen sends "1".
        param.put("payBatch", "2");
        BaseApi.getRetrofit(PayCardService.class)
                .userPurchase(param)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("银行卡支付");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        ToastStr("支付成功");
                        // Posts the event before finish so that listening screens can reload their
                        // card data.
                        BusProvider.getInstance().post(new PayBindCardRefreshEvent());//刷新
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
