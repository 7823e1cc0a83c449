/*
 * Shows the voucher handed in through the intent and places an order when one of the two pay
 * buttons is tapped. doPay sends the voucher id and a pay type, the server answers with pay
 * parameters, and the matching parameter object goes to the WeChat or Alipay helper. Only the
 * Alipay call is given a completion callback, onPaid, which opens the voucher list marked as
 * coming from a purchase. A loading dialog covers the request from onStart to onFinish.
 */
package com.norlano.GasApp.activity.voucher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.api.VoucherService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.PayParam;
import com.norlano.GasApp.bean.VoucherBuy;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PayUtil;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle.ActivityEvent;

/**
 * Buys the group-buy voucher handed in as "voucherBuy", paid by WeChat or Alipay. A paid Alipay
 * purchase opens the voucher list, whose back then returns to the main screen.
 */
public class VoucherBuyActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.voucherbuy_name)
    TextView tvName;
    @Bind(R.id.voucherbuy_station)
    TextView tvStation;
    @Bind(R.id.voucherbuy_validity)
    TextView tvValidity;
    @Bind(R.id.voucherbuy_money)
    TextView tvMoney;

    private VoucherBuy voucherBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucherbuy);
        ButterKnife.bind(this);
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("购买团购券");
        // Precondition: the extra must be a VoucherBuy; it is read on the next lines without a
        // null check, so a missing extra throws there.
        voucherBuy = (VoucherBuy) getIntent().getSerializableExtra("voucherBuy");
        tvName.setText(voucherBuy.getOilMoney() + "元团购券  " + voucherBuy.getCouponMsg());
        tvStation.setText(voucherBuy.getStationName() + "可用");
        tvValidity.setText("自购买日起" + voucherBuy.getValidity() + "个月内有效");
        tvMoney.setText("支付金额：￥" + PublicUtil.getTwoPoint(voucherBuy.getPayMoney()));
    }

    @OnClick({R.id.voucherbuy_wechat, R.id.voucherbuy_alipay})
    public void doPay(View v) {
        // Type 1 for the WeChat button and 2 for any other id, which here can only be the Alipay
        // button.
        final int payType = v.getId() == R.id.voucherbuy_wechat ? 1 : 2;
        BaseApi.getRetrofit(VoucherService.class)
                .buyVoucher(Hawk.get("id", ""), voucherBuy.getVoucherId(), payType)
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
                        // Each branch needs both its pay type and its matching parameter object;
                        // if the object for the chosen type is missing, the "支付参数为空" toast is
                        // shown.
                        if (payType == 1 && payParam != null && payParam.getWxParam() != null) {
                            // This only starts the WeChat payment; the class gets no result back
                            // from it, so the toast is its only feedback.
                            PayUtil.wxPay(WXAPIFactory.createWXAPI(VoucherBuyActivity.this, null), payParam.getWxParam());
                            ToastStr("正在调用微信支付，请稍候");
                        } else if (payType == 2 && payParam != null && payParam.getAliParam() != null) {
                            // onPaid runs only through the callback passed to PayUtil.aliPay.
                            PayUtil.aliPay(VoucherBuyActivity.this, payParam.getAliParam(), () -> onPaid());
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
                        // The dialog opened in onStart is closed here, not in onSuccess or
                        // onFailure.
                        dismissLoadingDialog();
                    }
                });
    }

    private void onPaid() {
        Intent intent = new Intent(this, MyVoucherActivity.class);
        // The flag is the string "1", not a boolean, so the reader must look it up as a string.
        intent.putExtra("isFromBuyVoucher", "1");
        openActivity(intent);
    }
}
