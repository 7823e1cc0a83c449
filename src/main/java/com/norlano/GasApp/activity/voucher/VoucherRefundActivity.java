/*
 * Shows the refund amount passed in and, on commit, asks the server to refund the voucher named by
 * "voucherId". On success the server's message is toasted, the refund-flow screen opens for the
 * same voucher, and this screen finishes; on failure it stays open for another attempt. A loading
 * dialog runs from onStart to onFinish.
 */
package com.norlano.GasApp.activity.voucher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.api.UserVoucherService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

/**
 * 申请退款 for the owned voucher "voucherId" ("money" is its paid amount); once asked, the refund
 * progress is shown.
 */
public class VoucherRefundActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.voucherrefund_money)
    TextView tvMoney;

    private String voucherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucherrefund);
        ButterKnife.bind(this);
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("申请退款");
        voucherId = getIntent().getStringExtra("voucherId");
        // "money" defaults to 0 when absent, so a missing amount shows as zero. It is only
        // displayed and never sent.
        tvMoney.setText("退款金额：" + PublicUtil.getTwoPoint(getIntent().getDoubleExtra("money", 0)) + "元");
    }

    @OnClick(R.id.voucherrefund_commit)
    public void doRefund(View v) {
        // Only the user id and voucher id go to the server; the amount comes from the server side,
        // not from this screen.
        BaseApi.getRetrofit(UserVoucherService.class)
                .refundApply(Hawk.get("id", ""), voucherId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("提交中,请稍后...");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        ToastStr("" + s);
                        Intent intent = new Intent(getApplicationContext(), VoucherRFlowActivity.class);
                        intent.putExtra("voucherId", voucherId);
                        openActivity(intent);
                        // Finishing after opening the flow screen keeps back navigation from
                        // returning to the submitted form.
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
}
