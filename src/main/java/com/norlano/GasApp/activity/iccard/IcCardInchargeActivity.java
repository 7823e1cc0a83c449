/*
 * Starts an IC card recharge. doPay reads the amount, picks WeChat (1) or Alipay (2) from the
 * tapped button, asks ICCardService.incharge for payment parameters and hands them to PayUtil. The
 * WeChat client is checked before any request, so no order is created when it is missing. Only the
 * Alipay path closes the screen, through the callback given to PayUtil.aliPay; the WeChat path
 * only hands off to the client.
 */
package com.norlano.GasApp.activity.iccard;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.api.ICCardService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.PayParam;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PayUtil;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle.ActivityEvent;

/**
 * Recharges the user's IC card by WeChat or Alipay. A paid recharge closes the screen, and
 * IcCardFncActivity reloads the card on resume.
 */
public class IcCardInchargeActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.ic_incharge_money)
    EditText icInchargeMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ic_card_incharge);
        ButterKnife.bind(this);
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("一卡通充值");
    }

    @OnClick({R.id.ic_incharge_wechat, R.id.ic_incharge_alipay})
    public void doPay(View v) {
        String money = icInchargeMoney.getText().toString().trim();
        // Only emptiness is checked here; the text is sent as typed.
        if (PublicUtil.isEmpty(money)) {
            ToastStr("请输入充值金额");
            return;
        }
        // Any button other than the WeChat one, that is the Alipay button, maps to type 2.
        final int payType = v.getId() == R.id.ic_incharge_wechat ? 1 : 2;
        // The same IWXAPI instance serves the install check here and the payment call in
        // onSuccess.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
        if (payType == 1 && !wxApi.isWXAppInstalled()) {
            ToastStr("未安装微信客户端，请先下载安装");
            return;
        }
        BaseApi.getRetrofit(ICCardService.class)
                .incharge(Hawk.get("id", ""), money, payType)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<PayParam>())
                .subscribe(new RxSubscribe<PayParam>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("正在下单,请稍后...");
                    }

                    @Override
                    public void onSuccess(PayParam payParam) {
                        super.onSuccess(payParam);
                        // The parameters must match the chosen type. A null response, or one
                        // missing the chosen provider's parameters, falls through to the
                        // empty-parameters toast.
                        if (payType == 1 && payParam != null && payParam.getWxParam() != null) {
                            PayUtil.wxPay(wxApi, payParam.getWxParam());
                            ToastStr("正在调用微信支付，请稍候");
                        } else if (payType == 2 && payParam != null && payParam.getAliParam() != null) {
                            // finish runs from the callback passed to PayUtil.aliPay, so when it
                            // fires is up to PayUtil.
                            PayUtil.aliPay(IcCardInchargeActivity.this, payParam.getAliParam(), () -> finish());
                        } else {
                            ToastStr("支付参数为空");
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
}
