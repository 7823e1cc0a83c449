package com.norlano.GasApp.activity.iccard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.norlano.GasApp.alipay.PayResult;
import com.norlano.GasApp.api.ICCardService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.PayParam;
import com.norlano.GasApp.bean.WXPay;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PayUtil;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.modelpay.PayReq;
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

    private final Handler mHandler = new Handler(Looper.getMainLooper());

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
        if (PublicUtil.isEmpty(money)) {
            ToastStr("请输入充值金额");
            return;
        }
        final int payType = v.getId() == R.id.ic_incharge_wechat ? 1 : 2;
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
                        if (payType == 1 && payParam != null && payParam.getWxParam() != null) {
                            wxPay(wxApi, payParam.getWxParam());
                        } else if (payType == 2 && payParam != null && payParam.getAliParam() != null) {
                            String orderInfo = PayUtil.getOrderInfo(payParam.getAliParam()) + "&sign=\"" + payParam.getAliParam().getSign() + "\"&sign_type=\"RSA\"";
                            new Thread(() -> {
                                String result = new PayTask(IcCardInchargeActivity.this).pay(orderInfo, true);
                                mHandler.post(() -> onAliPayResult(new PayResult(result).getResultStatus()));
                            }).start();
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

    void wxPay(IWXAPI wxApi, WXPay wxParam) {
        wxApi.registerApp(wxParam.getAppId());
        PayReq req = new PayReq();
        req.appId = wxParam.getAppId();
        req.partnerId = wxParam.getPartnerid();
        req.prepayId = wxParam.getPrepayid();
        req.packageValue = wxParam.getPackageStr();
        req.nonceStr = wxParam.getNoncestr();
        req.timeStamp = wxParam.getTimestamp();
        req.sign = wxParam.getPaySign();
        wxApi.sendReq(req);
        ToastStr("正在调用微信支付，请稍候");
    }

    private void onAliPayResult(String resultStatus) {
        if (TextUtils.equals(resultStatus, "9000")) {
            ToastStr("支付成功");
            finish();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            ToastStr("支付结果确认中");
        } else {
            ToastStr("支付失败");
        }
    }
}
