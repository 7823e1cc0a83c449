/*
 * Loads the refund record for one voucher and shows the amount paid plus a list of refund status
 * steps. The voucher id comes from the launching intent. onCreate binds the views and sets the
 * title, then doInitView wires retry and issues the first request. getFlow is bound to the
 * activity's DESTROY event like the other voucher screens, and its callbacks move LoadingLayout
 * between loading, content and message states.
 */
package com.norlano.GasApp.activity.voucher;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.adapter.RefundFlowAdapter;
import com.norlano.GasApp.api.UserVoucherService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.RefundFlow;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.UnscrollListView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

/**
 * 退款详情
 */

public class VoucherRFlowActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.loading_layout)
    LoadingLayout loadLayout;
    @Bind(R.id.rflow_money)
    TextView rflowMoney;
    @Bind(R.id.rflow_lv)
    UnscrollListView rflowLv;
    private String voucherId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, which replaces the "" default
        // before the request uses it.
        voucherId = getIntent().getStringExtra("voucherId");
        setContentView(R.layout.activity_voucher_rflow);
        ButterKnife.bind(this);
        setTitleBar();
        doInitView();
    }

    public void setTitleBar(){
        selfTitleBar.doLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        selfTitleBar.setLeftTvText("退款详情");
    }

    public void doInitView(){
        loadLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               getFlow(true);
            }
        });
        getFlow(true);
    }

    /**
     * The flag only decides whether the loading view appears at start; both current callers pass
     * true.
     */
    public void getFlow(final boolean retry){
        BaseApi.getRetrofit(UserVoucherService.class).refundInfo(Hawk.get("id", ""), voucherId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.<RefundFlow>normalSchedulers())
                .map(new ServerResponseFunc<RefundFlow>())
                .subscribe(new RxSubscribe<RefundFlow>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (retry){
                            loadLayout.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(RefundFlow refundFlow) {
                        super.onSuccess(refundFlow);
                        if (refundFlow != null){
                            // Content is shown only when there is a detail and at least one status
                            // entry; otherwise the user sees the same empty message as for a null
                            // response.
                            if (refundFlow.getDetail() != null && refundFlow.getRefundStatus()!= null && refundFlow.getRefundStatus().size()>0){
                                loadLayout.showContent();
                                // payMoney is shown as returned, with "元" appended and no number
                                // formatting.
                                rflowMoney.setText(refundFlow.getDetail().getPayMoney() + "元");
                                // The adapter receives both the status list and the detail's
                                // schedule value, so both come from the same response.
                                rflowLv.setAdapter(new RefundFlowAdapter(refundFlow.getRefundStatus(), refundFlow.getDetail().getSchedule()));
                            } else{
                                loadLayout.showState("暂无退款数据");
                            }
                        }else{
                            loadLayout.showState("暂无退款数据");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // The retry button stays reachable through this state, and pressing it
                        // calls getFlow(true) again.
                        loadLayout.showState("" + message);


                    }
                });
    }
}
