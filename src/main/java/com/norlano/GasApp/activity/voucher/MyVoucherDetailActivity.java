/*
 * Shows the details of one purchased voucher: onCreate reads the extras, then getMyVoucherDetial
 * fetches the voucher and, on success, stores it in the voucher field and fills the views through
 * initView. The stored voucher is shared by the title-bar station link, the refund button
 * listeners and the buy-again handler, so these act on whatever the last successful request
 * returned. Failure or an empty result replaces the content with a state message and hides the
 * title bar's right text.
 */
package com.norlano.GasApp.activity.voucher;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.api.UserVoucherService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.Voucher;
import com.norlano.GasApp.bean.VoucherBuy;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

public class MyVoucherDetailActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.load_layout)
    LoadingLayout loadingLayout;

    @Bind(R.id.myvoucherdetail_name)
    TextView myvoucherdetail_name;
    @Bind(R.id.myvoucherdetail_paymoney)
    TextView myvoucherdetail_paymoney;
    @Bind(R.id.myvoucherdetail_allmoney)
    TextView myvoucherdetail_allmoney;
    @Bind(R.id.myvoucherdetail_largeimage)
    ImageView myvoucherdetail_largeimage;
    @Bind(R.id.myvoucherdetail_vouchername)
    TextView myvoucherdetail_vouchername;
    @Bind(R.id.myvoucherdetail_orderid)
    TextView myvoucherdetail_orderid;
    @Bind(R.id.myvoucherdetail_buyagain)
    Button myvoucherdetail_buyagain;
    @Bind(R.id.myvoucherdetail_refund)
    Button myvoucherdetail_refund;
    @Bind(R.id.myvoucherdetail_buytime)
    TextView myvoucherdetail_buytime;
    @Bind(R.id.myvoucherdetail_voucherallmoney)
    TextView myvoucherdetail_voucherallmoney;
    @Bind(R.id.myvoucherdetail_voucherleftmoney)
    TextView myvoucherdetail_voucherleftmoney;

    @Bind(R.id.voucherdetail_discountmsg_lable)
    TextView voucherdetail_discountmsg_lable;
    @Bind(R.id.voucherdetail_discountmsg)
    TextView voucherdetail_discountmsg;
    @Bind(R.id.voucherdetail_validaty)
    TextView voucherdetail_validaty;
    @Bind(R.id.voucherdetail_where)
    TextView voucherdetail_where;

    /**
     * Id of the user's voucher record, sent with the user id in the detail request.
     */
    private String userVoucherId;
    /**
     * Last voucher returned by the server; stays null until a request succeeds.
     */
    private Voucher voucher;
    /**
     * Passed through unchanged to the buy-again screen, together with couponMsg below.
     */
    private String stationName="";
    private String couponMsg="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvoucherdetail);
        // Binding must run before setTitleBar and the request, because both touch the bound views.
        ButterKnife.bind(this);
        setTitleBar();
        // The extras are read before getMyVoucherDetial runs, since the request sends
        // userVoucherId.
        userVoucherId = getIntent().getStringExtra("userVoucherId");
        stationName=getIntent().getStringExtra("stationName");
        couponMsg=getIntent().getStringExtra("couponMsg");
        getMyVoucherDetial();
        // Retry repeats the whole request, so a new success overwrites voucher and redraws every
        // view.
        loadingLayout.setOnRetryClickListener(v -> getMyVoucherDetial());
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("团购券详情");
        selfTitleBar.setRightTvText("可用油站");
        // The right text opens the station list for the template voucherId, not for the user's
        // record id.
        selfTitleBar.doRightTvClick(v -> {
            Intent intent = new Intent(getApplicationContext(), VoucherStationListActivity.class);
            intent.putExtra("voucherId", voucher.getVoucherId());
            openActivity(intent);
        });
    }

    /**
     * The user id comes from Hawk under the key "id", with an empty default when none is stored.
     */
    public void getMyVoucherDetial() {
        BaseApi.getRetrofit(UserVoucherService.class)
                .userDetail(Hawk.<String>get("id", ""), "" + userVoucherId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<Voucher>(this) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(Voucher svoucher) {
                        super.onSuccess(svoucher);
                        if (svoucher != null) {
                            loadingLayout.showContent();
                            voucher = svoucher;
                            initView();
                            // The station link is made visible only after a voucher has loaded,
                            // and is hidden again on an empty result or failure.
                            selfTitleBar.setRightTvVisiable();
                        } else {
                            loadingLayout.showState("暂无团购券信息");
                            selfTitleBar.setRightTvGone();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        loadingLayout.showState("" + message);
                        selfTitleBar.setRightTvGone();
                    }
                });
    }

    private void initView() {
        myvoucherdetail_name.setText("" + voucher.getVoucherName());
        myvoucherdetail_paymoney.setText("￥" + voucher.getPayMoney());
        myvoucherdetail_allmoney.setText("￥" + voucher.getOilMoney());
        // setFlags replaces the paint's flags with strike-through alone, which shows the original
        // oil value crossed out next to the paid price.
        myvoucherdetail_allmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The photo path is appended to a fixed host, and the default goods icon shows both while
        // loading and on error.
        Glide.with(this).load("https://images.example" + voucher.getPhoto()).error(R.drawable.goods_default_icon).placeholder(R.drawable.goods_default_icon).into(myvoucherdetail_largeimage);
        myvoucherdetail_vouchername.setText("商品名称：" + voucher.getVoucherName());
        myvoucherdetail_orderid.setText("订单编号：" + voucher.getOrderId());
        myvoucherdetail_buytime.setText("订单时间：" + voucher.getBuyTime());
        voucherdetail_validaty.setText("自购买日起" + voucher.getValidity() + "个月内有效");
        String oilMoneyText = "总价：￥" + voucher.getOilMoney();
        SpannableStringBuilder style_OilMoney = new SpannableStringBuilder(oilMoneyText);
        // Index 3 skips the three-character label, so the color covers the currency sign and the
        // amount: for "总价：￥100" (7 chars) the span runs from 3 to 7.
        style_OilMoney.setSpan(new ForegroundColorSpan(Color.parseColor("#f5a623")), 3, oilMoneyText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  //设置指定位置颜色
        myvoucherdetail_voucherallmoney.setText(style_OilMoney);

        String remainMoneyText = "余额：￥" + voucher.getRemainMoney();
        SpannableStringBuilder style_RemainMoney = new SpannableStringBuilder(remainMoneyText);
        style_RemainMoney.setSpan(new ForegroundColorSpan(Color.parseColor("#f5a623")), 3, remainMoneyText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  //设置指定位置颜色
        myvoucherdetail_voucherleftmoney.setText(style_RemainMoney);
        // Mode type 1 hides buy-again and the discount text, and every other mode shows them.
        if (voucher.getModeType() == 1) {
            myvoucherdetail_buyagain.setVisibility(View.GONE);
            voucherdetail_discountmsg_lable.setVisibility(View.GONE);
            voucherdetail_discountmsg.setVisibility(View.GONE);
        } else {//其他
            myvoucherdetail_buyagain.setVisibility(View.VISIBLE);
            voucherdetail_discountmsg_lable.setVisibility(View.VISIBLE);
            // When the list is null, the discount text keeps whatever it showed before.
            if (voucher.getDiscountList() != null) {
                String str_msg = "";
                for (int i = 0; i < voucher.getDiscountList().size(); i++) {

                    // Only entries with a positive price are listed, each followed by two spaces;
                    // for prices 0 and 0.5 only the second appears, as its oil type, the word, 0.5
                    // and its unit.
                    if (voucher.getDiscountList().get(i).getPrice() > 0) {
                        String str_oilType = PublicUtil.getOilType(voucher.getDiscountList().get(i).getOilType());
                        String str_oilUnit = PublicUtil.getOilUnit(voucher.getDiscountList().get(i).getOilType());
                        str_msg = str_msg + str_oilType + "优惠" + voucher.getDiscountList().get(i).getPrice() + str_oilUnit + "  ";
                    }
                }
                voucherdetail_discountmsg.setText(str_msg);
            }
        }
        if (PublicUtil.isNotEmpty(voucher.getUseRule())) {
            // The rule text is split on dashes and every non-empty piece is re-prefixed with a
            // dash on its own line: "-a-b" gives ["", "a", "b"] and then "-a\n-b\n".
            String[] useRules = voucher.getUseRule().split("-");
            String str_rules = "";
            for (int i = 0; i < useRules.length; i++) {
                if (PublicUtil.isNotEmpty(useRules[i])) {
                    str_rules = str_rules + "-" + useRules[i] + "\n";
                }
            }
            voucherdetail_where.setText(str_rules);
        } else {
            voucherdetail_where.setText("");
        }
        // Refund state 1 offers a refund, 2 shows the refund in progress and 0 hides the button;
        // any other value leaves the button as it was.
        if (voucher.getIsRefund() == 1) {//显示退款按钮
            myvoucherdetail_refund.setVisibility(View.VISIBLE);
            myvoucherdetail_refund.setText("申请退款");
            myvoucherdetail_refund.setOnClickListener(view -> {
                // The listener reads the voucher field at click time, so it checks the state again
                // in case a retry replaced the voucher.
                if (voucher.getIsRefund() == 1) {
                    Intent intent = new Intent(getApplicationContext(), VoucherRefundActivity.class);
                    // The refund screen gets the record id from getId, not getVoucherId, along
                    // with the paid amount.
                    intent.putExtra("voucherId", voucher.getId());
                    intent.putExtra("money", voucher.getPayMoney());
                    openActivity(intent);
                }
            });
        } else if (voucher.getIsRefund() == 2) {//退款中
            myvoucherdetail_refund.setVisibility(View.VISIBLE);
            myvoucherdetail_refund.setText("退款中");
            myvoucherdetail_refund.setOnClickListener(view -> {
                if (voucher.getIsRefund() == 2) {
                    Intent intent = new Intent(getApplicationContext(), VoucherRFlowActivity.class);
                    intent.putExtra("voucherId", voucher.getId());
                    openActivity(intent);
                }
            });
        } else if (voucher.getIsRefund() == 0) {
            myvoucherdetail_refund.setVisibility(View.GONE);
        }
    }


    @OnClick({R.id.myvoucherdetail_buyagain})
    public void click_buyAgain(View view) {
        // voucher is null until a request succeeds, so before that a click only shows a toast.
        if (voucher != null) {
            Intent intentbuy = new Intent(getApplicationContext(), VoucherBuyActivity.class);
            // Builds the purchase request from the loaded voucher's price, value, photo, validity
            // and template id, plus the station name and coupon message from this screen's own
            // extras.
            VoucherBuy voucherBuy = new VoucherBuy();
            voucherBuy.setPayMoney(voucher.getPayMoney());
            voucherBuy.setOilMoney(voucher.getOilMoney());
            voucherBuy.setCouponMsg(couponMsg);
            voucherBuy.setPhotoUrl(voucher.getPhoto());
            voucherBuy.setValidity(voucher.getValidity());
            voucherBuy.setVoucherId(voucher.getVoucherId());
            voucherBuy.setStationName(stationName);
            intentbuy.putExtra("voucherBuy", voucherBuy);
            openActivity(intentbuy);
        } else {
            ToastStr("缺少参数");
        }
    }
}
