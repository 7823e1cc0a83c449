/*
 * Shows a fuel order for confirmation and takes payment for it. onCreate reads the order, its
 * price breakdown and the time left from the launching Intent, and initView works out how much
 * still needs third-party payment. The shared payType field carries the chosen route. initView
 * sets it to -1 or -2 when nothing is left to pay; otherwise the first entry loaded by
 * getPayTypeList or a tapped list row sets it. doUseMoneyPay then sends payment down a
 * password-checked coupon or voucher call, a bank-card screen, or a server call that returns
 * WeChat or Alipay parameters. Backing out cancels the order on the server unless orderCancle is
 * positive, and a CountDownTimer disables the pay button when the time runs out.
 */
package com.norlano.GasApp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.norlano.GasApp.activity.paybind.PayCardActivity;
import com.norlano.GasApp.activity.paybind.PayInputCardNumActivity;
import com.norlano.GasApp.adapter.PayTypeAdapter;
import com.norlano.GasApp.alipay.PayResult;
import com.norlano.GasApp.api.ConsumeService;
import com.norlano.GasApp.api.PayCardService;
import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.AliPay;
import com.norlano.GasApp.bean.BankCard;
import com.norlano.GasApp.bean.BankCardControl;
import com.norlano.GasApp.bean.Goods;
import com.norlano.GasApp.bean.PayParam;
import com.norlano.GasApp.bean.SetOilGun;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.event.OrderRefreshEvent;
import com.norlano.GasApp.event.PayBindCardRefreshEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.BusProvider;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PopTipsUtils;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.BottomView;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.UnscrollListView;
import com.norlano.GasApp.view.psdinput.UpimPasswordView;
import com.norlano.GasApp.xutils.DbUtils;
import com.norlano.GasApp.xutils.db.sqlite.WhereBuilder;
import com.norlano.GasApp.xutils.util.LogUtils;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单并支付
 */
public class OrderComfirmActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.buy_logo)
    ImageView buy_logo;
    @Bind(R.id.buy_orderid)
    TextView buy_orderid;
    @Bind(R.id.buy_stationname)
    TextView buy_stationname;
    @Bind(R.id.buy_oiltype)
    TextView buy_oiltype;
    @Bind(R.id.buy_occount_time)
    TextView buy_occount_time;
    @Bind(R.id.buy_realmoney)
    TextView buy_realmoney;
    @Bind(R.id.buy_originprice)
    TextView buy_originprice;
    @Bind(R.id.buy_commit)
    Button buy_commit;
    @Bind(R.id.buy_occount_layout)
    LinearLayout buy_occount_layout;
    @Bind(R.id.gasstationsave_layout)
    LinearLayout gasstationsave_layout;
    @Bind(R.id.gasstationsave_coupon)
    TextView gasstationsave_coupon;
    @Bind(R.id.vouchersave_layout)
    LinearLayout vouchersave_layout;
    @Bind(R.id.buy_voucher)
    TextView buy_voucher;
    @Bind(R.id.buy_noilcount)
    TextView buy_noilcount;
    @Bind(R.id.buy_noilmoney)
    TextView buy_noilmoney;
    @Bind(R.id.buy_noil_layout)
    LinearLayout buy_noil_layout;
    @Bind(R.id.buy_coupon)
    TextView buy_coupon;
    @Bind(R.id.coupon_layout)
    LinearLayout coupon_layout;
    @Bind(R.id.buy_totalmoney)
    TextView buy_totalmoney;
    @Bind(R.id.originmoney_layout)
    LinearLayout originmoney_layout;
    @Bind(R.id.buy_usertel)
    TextView buy_usertel;
    @Bind(R.id.pay_layout)
    LinearLayout pay_layout;
    @Bind(R.id.pay_more)
    LinearLayout pay_more;
    @Bind(R.id.pay_lv)
    UnscrollListView pay_lv;

    /**
     * Password-entry bottom sheet, rebuilt each time payPasswordLogic runs with the password
     * feature enabled.
     */
    private BottomView bView;
    /**
     * Order id from the Intent; sent with every server call here (confirm, cancel, coupon,
     * voucher) and persisted before a WeChat or Alipay payment starts.
     */
    private String userConsumeid;
    /**
     * Raw original price string; initView parses it only for display and falls back to the text as
     * given when parsing fails.
     */
    private String OriginMoney;
    private SetOilGun oilGun;
    /**
     * Fuel amount after the three savings; initView moves it into voucherTotalMoney and sets it to
     * 0 when group-buy vouchers are selected.
     */
    private double oilTotalMoney;
    /**
     * Amount left for a third-party method: fuel plus non-fuel, clamped at 0. Zero hides the
     * method list and selects payType -1 or -2.
     */
    private double realPayMoney;
    private BaseDialog mDialog;
    /**
     * Positive means the order may be cancelled from the title bar, a countdown is shown, and
     * going back only closes the screen; zero makes going back cancel the order.
     */
    private int orderCancle;
    /**
     * Shared Intent field, reassigned by doUseMoneyPay and the voucher success path just before
     * each openActivity.
     */
    private Intent intent;
    private int noilCount;
    /**
     * Boxed value from getDoubleExtra, so it is 0.0 rather than null when the extra is absent.
     */
    private Double noilMoney;
    /**
     * Milliseconds left before the order is cancelled; the default 0 makes initView show the order
     * as cancelled at once.
     */
    private long comsumeTime;
    /**
     * Used only in onDestroy to delete the locally stored Goods rows with this station id.
     */
    private String stationId;//缓存中删除

    /**
     * msgApi and req are built only in the WeChat branch of useMoneyPay.
     */
    private IWXAPI msgApi;
    private PayReq req;
    /**
     * Set from the server reply in useMoneyPay before aliPay() runs; getOrderInfo dereferences it,
     * so neither may be called earlier.
     */
    private AliPay aliPay;
    /**
     * Nonzero only when group-buy vouchers are selected; it picks the voucher wording on the pay
     * button and the -2 route.
     */
    private double voucherTotalMoney;

    /**
     * All extras are read before setTitleBar and initView because both read orderCancle, and
     * initView also reads comsumeTime, the money values and oilGun. oilGun is dereferenced without
     * a check, so the Intent must carry a SetOilGun.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usemoneybuy);
        // Binding must come right after setContentView so that the views exist and the @OnClick
        // handler is attached.
        ButterKnife.bind(this);
        userConsumeid = getIntent().getStringExtra("userConsume.id");
        OriginMoney = getIntent().getStringExtra("origin_price");
        oilGun = (SetOilGun) getIntent().getSerializableExtra("SetOilGun");
        noilCount = getIntent().getIntExtra("noilCount", 0);
        noilMoney = getIntent().getDoubleExtra("noilMoney", 0);
        stationId = getIntent().getStringExtra("stationId");
        orderCancle = getIntent().getIntExtra("orderCancle", 0);
        comsumeTime = getIntent().getLongExtra("leftTime", 0L);
        setTitleBar();
        initView();
    }

    /**
     * The back arrow and the hardware back key both go through doBack. A cancel action is added
     * only when orderCancle is positive, matching the visible countdown.
     */
    public void setTitleBar() {
        selfTitleBar.doLeftBack(v -> doBack());
        selfTitleBar.setLeftTvText("确认支付");
        if (orderCancle > 0) {
            selfTitleBar.setRightTvText("取消订单");
            selfTitleBar.doRightTvClick(v -> cancleOrder());
        }
    }

    /**
     * 订单倒计时
     */
    private MyCount count;

    /**
     * Fills the order summary and sets the payment mode. Example: consumeMoney 300 with savings
     * 10, 5 and 0 gives a fuel total of 285; with noilMoney 15 the amount to pay is 300. If
     * vouchers are selected, voucherTotalMoney becomes 285 and the amount to pay is 15, so the
     * button reads 15.00 plus 285.00 by voucher. With no non-fuel items it would be 0, setting
     * payType -2 and hiding the method list.
     */
    private void initView() {
        // Tip slot 4 from PopTipsUtils; a popup is shown only when that text is non-empty.
        if (PublicUtil.isNotEmpty(PopTipsUtils.getTips(4))) {
            selfTitleBar.showTipsPop(this, PopTipsUtils.getTips(4), true, 0);
        }
        if (orderCancle > 0) {
            buy_occount_layout.setVisibility(View.VISIBLE);
            // A positive time left starts a one-second countdown; otherwise the screen goes
            // straight to the expired state that MyCount.onFinish would reach, with the pay button
            // greyed and unclickable.
            if (comsumeTime > 0) {
                count = new MyCount(comsumeTime, 1000);
                count.start();
            } else {
                buy_occount_time.setText("订单已取消");
                buy_commit.setBackgroundResource(R.drawable.code_resend_unselect);
                buy_commit.setClickable(false);
            }
        }
        buy_orderid.setText("订单编号：" + oilGun.getOrderId());//消费订单
        // Loads the station logo from a fixed URL prefix plus the relative path in oilGun, with
        // the same drawable used as placeholder and on error.
        Glide.with(getApplicationContext())
                .load("https://images.example" + oilGun.getStationLogo())
                .placeholder(R.drawable.stationlogo)
                .error(R.drawable.stationlogo)
                .into(buy_logo);
        buy_stationname.setText(oilGun.getStationName() + "");
        buy_oiltype.setText("油号：" + PublicUtil.getOilType(oilGun.getOilType()));
        buy_originprice.getPaint().setAntiAlias(true);//抗锯齿
        buy_originprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        try {
            // A missing or non-numeric extra throws here (null or a NumberFormatException), and
            // the catch shows the string as given instead.
            buy_originprice.setText(PublicUtil.getTwoPoint(Double.parseDouble(OriginMoney)) + "元");
        } catch (Exception e) {
            e.printStackTrace();
            buy_originprice.setText(OriginMoney + "元");
        }
        // Each saving row is shown only when its amount is positive, so a zero or negative saving
        // leaves its row hidden.
        if (oilGun.getStationSave() > 0) {
            gasstationsave_layout.setVisibility(View.VISIBLE);
            gasstationsave_coupon.setText("-" + PublicUtil.getTwoPoint(oilGun.getStationSave()) + "元");
        } else {
            gasstationsave_layout.setVisibility(View.GONE);
        }
        if (oilGun.getVoucherSave() > 0) {
            vouchersave_layout.setVisibility(View.VISIBLE);
            buy_voucher.setText("-" + PublicUtil.getTwoPoint(oilGun.getVoucherSave()) + "元");
        } else {
            vouchersave_layout.setVisibility(View.GONE);
        }
        if (oilGun.getVoucherDiscountSave() > 0) {
            coupon_layout.setVisibility(View.VISIBLE);
            buy_coupon.setText("-" + PublicUtil.getTwoPoint(oilGun.getVoucherDiscountSave()) + "元");
        } else {
            coupon_layout.setVisibility(View.GONE);
        }
        //油费部分
        oilTotalMoney = oilGun.getConsumeMoney() - oilGun.getStationSave()
                - oilGun.getVoucherSave() - oilGun.getVoucherDiscountSave();
        // oilTotalMoney is the consumed amount minus the station, voucher and discount savings,
        // for example 300 − 10 − 5 − 0 = 285.
        buy_realmoney.setText(PublicUtil.getTwoPoint(oilTotalMoney) + "元");
        // Exact double comparison; it is true only when the three savings sum to zero, and then
        // the struck-through original price row is hidden.
        if (oilTotalMoney == oilGun.getConsumeMoney()) {
            originmoney_layout.setVisibility(View.GONE);
        }
        // The non-fuel row shows a count and an amount, and it is hidden entirely when the count
        // is 0.
        if (noilCount > 0) {
            buy_noilcount.setText("(" + noilCount + ")");
            buy_noilmoney.setText(PublicUtil.getTwoPoint(noilMoney) + "元");
        } else {
            buy_noil_layout.setVisibility(View.GONE);
        }
        // Selected vouchers cover the whole fuel part, so that amount leaves the third-party total
        // and is shown separately as voucher payment.
        if (PublicUtil.isNotEmpty(oilGun.getSelectVoucherIds())) {
            voucherTotalMoney = oilTotalMoney;
            oilTotalMoney = 0;
        }
        // Example: 285 + 15 = 300 without vouchers, or 0 + 15 = 15 with vouchers selected.
        realPayMoney = oilTotalMoney + noilMoney;//真正需要用第三方支付的钱
        // Guards against savings larger than the consumed amount, which would leave a negative
        // total; negative is treated as nothing to pay.
        if (realPayMoney <= 0) {
            realPayMoney = 0;
        }
        // The displayed total is the fuel amount before it was moved into vouchers plus non-fuel,
        // so it is the same whether or not vouchers were used.
        buy_totalmoney.setText(PublicUtil.getTwoPoint(oilTotalMoney + voucherTotalMoney + noilMoney) + "元");
        // Only a zero remainder changes payType here: -1 when no vouchers are involved, -2 when
        // vouchers cover everything. These negative values later stop getPayTypeList and the row
        // tap from replacing payType.
        if (voucherTotalMoney == 0) {
            buy_commit.setText("立即支付  " + PublicUtil.getTwoPoint(realPayMoney) + "元");
            if (realPayMoney == 0) {
                payType = -1;
            }
        } else {
            buy_commit.setText("立即支付" + PublicUtil.getTwoPoint(realPayMoney) + "元 (团购券支付" + PublicUtil.getTwoPoint(voucherTotalMoney) + "元)");
            if (realPayMoney == 0) {//只是团购券不需要任何费用
                payType = -2;
            }
        }

        //支付部分
        if (realPayMoney == 0) {//等于0 没有其他费用 无需选择支付方式
            // Nothing is left to pay, so no method list is built; cardList stays null, and
            // doUseMoneyPay never reaches the branches that read it because payType is negative.
            pay_layout.setVisibility(View.GONE);
        } else {
            cardList = new ArrayList<>();
            ptAdapter = new PayTypeAdapter(cardList);
            pay_lv.setAdapter(ptAdapter);
            // Tapping a row keeps exactly one entry selected: it clears every flag, marks the
            // tapped row and copies its payType.
            pay_lv.setOnItemClickListener((parent, view, position, id) -> {
                if (payType > -1) {//需要第三方支付时才可选择支付方式
                    for (int i = 0; i < cardList.size(); i++) {
                        cardList.get(i).setPaySelect(false);
                    }
                    cardList.get(position).setPaySelect(true);
                    ptAdapter.notifyDataSetChanged();
                    payType = cardList.get(position).getPayType();
                } else {
                    ToastStr("当前不用选择支付方式");
                }
            });
            // Called after the adapter is attached so the notifyDataSetChanged in its success path
            // refreshes this list.
            getPayTypeList();
        }

        // Masks the stored user name for display: an 11-character number becomes its first 3
        // characters, four asterisks and its last 4. Names of 7 characters or fewer are shown
        // unmasked.
        String str_phonenum = Hawk.get("username", "");
        if (PublicUtil.isNotEmpty(str_phonenum)) {
            if (str_phonenum.length() > 7) {
                str_phonenum = str_phonenum.substring(0, 3) + "****" + str_phonenum.substring(7, str_phonenum.length());
            }
        }
        buy_usertel.setText(str_phonenum);
    }

    /**
     * Entries come only from getPayTypeList; a bound card keeps the payType set by the server, and
     * the generic entries get 1, 2 or 3.
     */
    private List<BankCard> cardList;
    private PayTypeAdapter ptAdapter;
    /**
     * Read by doUseMoneyPay and by the password confirm callbacks, which need -1 or -2 to reach
     * the coupon or voucher call.
     */
    private int payType = 0;//0已绑定银行卡 1银联 2微信 3支付宝 -1优惠券或者减润券可以支付 -2团购券可以支付
    /**
     * Scratch reference reused for each generic method entry created in getPayTypeList.
     */
    private BankCard bankCard;

    /**
     * Fetches the user's payment switch string and bound cards and appends entries to cardList in
     * the order of the ":"-separated tokens. "3-1" adds the bound cards and then a payType 1
     * entry, "1-1" adds payType 2, "2-1" adds payType 3, and any other token is ignored. Example:
     * "1-1:3-1" with two cards gives [2, card, card, 1]. The first entry is preselected, and it is
     * flagged unExpand because the list has 4 entries.
     */
    public void getPayTypeList() {
        BaseApi.getRetrofit(PayCardService.class)
                .findBindBankCard(Hawk.get("id", ""))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<BankCardControl>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("请求支付方式");
                    }

                    @Override
                    public void onSuccess(BankCardControl bankCardControl) {
                        super.onSuccess(bankCardControl);
                        // A null reply or an empty switch string adds nothing, so cardList stays
                        // empty and payType keeps its earlier value.
                        if (bankCardControl != null && PublicUtil.isNotEmpty(bankCardControl.getFunctionPaySwcith())) {
                            String[] ptArray = bankCardControl.getFunctionPaySwcith().split(":");
                            if (ptArray != null) {
                                for (int i = 0; i < ptArray.length; i++) {
                                    // The "show more" control appears only when at least one bound
                                    // card exists, which also ensures the list is non-empty when
                                    // pay_more is tapped.
                                    if ("3-1".equals(ptArray[i])) {//优先去bankcardcontrol中的listuserpay
                                        if (bankCardControl.getListUserPay() != null) {
                                            if (bankCardControl.getListUserPay().size() > 0) {
                                                pay_more.setVisibility(View.VISIBLE);
                                                cardList.addAll(bankCardControl.getListUserPay());
                                            } else {
                                                pay_more.setVisibility(View.GONE);
                                            }
                                        } else {
                                            pay_more.setVisibility(View.GONE);
                                        }
                                        // Each token creates a new BankCard, so a repeated token
                                        // produces a duplicate entry.
                                        bankCard = new BankCard();
                                        bankCard.setPayType(1);
                                        cardList.add(bankCard);
                                    } else if ("1-1".equals(ptArray[i])) {
                                        bankCard = new BankCard();
                                        bankCard.setPayType(2);
                                        cardList.add(bankCard);
                                    } else if ("2-1".equals(ptArray[i])) {
                                        bankCard = new BankCard();
                                        bankCard.setPayType(3);
                                        cardList.add(bankCard);
                                    }
                                }
                                // Preselects the first entry and adopts its payType, but only
                                // while payType is not negative; a negative value signals that no
                                // third-party method is needed.
                                if (cardList.size() > 0) {
                                    if (payType > -1) {
                                        cardList.get(0).setPaySelect(true);
                                        payType = cardList.get(0).getPayType();
                                    }
                                }
                                // Lists longer than three entries mark their first element
                                // unExpand; the pay_more tap later clears that flag.
                                if (cardList.size() > 3) {
                                    cardList.get(0).setUnExpand(true);
                                }
                                ptAdapter.notifyDataSetChanged();
                            } else {
                                ToastStr("请求支付方式失败");
                            }
                        } else {
                            ToastStr("请求支付方式失败");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr(message + "");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Routes the three bound clicks. The non-fuel row opens its order screen for the station in
     * oilGun, pay_more expands the method list, and the pay button goes through doUseMoneyPay.
     */
    @OnClick({R.id.buy_noil_layout, R.id.pay_more, R.id.buy_commit})
    public void clickCommit(View v) {
        switch (v.getId()) {
            case R.id.buy_noil_layout:
                Intent intent = new Intent(getApplicationContext(), NoilOrderActivity.class);
                intent.putExtra("consumeId", userConsumeid);
                intent.putExtra("stationId", oilGun.getStationId());
                intent.putExtra("stationName", oilGun.getStationName());
                openActivity(intent);
                break;
            case R.id.pay_more:
                // The control hides itself once used; cardList.get(0) is safe here because
                // pay_more becomes visible only after bound cards were added.
                pay_more.setVisibility(View.GONE);
                cardList.get(0).setUnExpand(false);
                ptAdapter.notifyDataSetChanged();
                break;
            case R.id.buy_commit:
                doUseMoneyPay();
                break;
        }
    }

    /**
     * Sends payment down the route held in payType. -2 and -1 both need the password step. 0 is a
     * bound card, 1 is manual card-number entry, and 2 and 3 ask the server for WeChat (code 1) or
     * Alipay (code 2) parameters.
     */
    public void doUseMoneyPay() {
        switch (payType) {
            case -2:
                payPasswordLogic();//团购券
                break;
            case -1:
                payPasswordLogic();//优惠券
                break;
            case 0:
                // An empty list means the method request failed or returned nothing, and payType
                // kept its initial 0.
                if (cardList.isEmpty()) {//支付方式请求失败或为空时没有可用的银行卡
                    ToastStr("暂无可用支付方式");
                    break;
                }
                intent = new Intent(getApplicationContext(), PayCardActivity.class);
                intent.putExtra("sourceId", userConsumeid + "");
                intent.putExtra("sourceTemp", "");
                intent.putExtra("payType", "1");
                // The last selected card wins; the row handler keeps only one entry selected, and
                // with none selected no card extras are sent.
                for (BankCard card : cardList) {
                    if (card.isPaySelect()) {
                        intent.putExtra("cardNum", card.getStorablePan());
                        intent.putExtra("phoneNo", card.getPhoneNo());
                    }
                }
                openActivity(intent);
                break;
            case 1:
                intent = new Intent(getApplicationContext(), PayInputCardNumActivity.class);
                intent.putExtra("sourceId", userConsumeid + "");
                intent.putExtra("sourceTemp", "");
                intent.putExtra("payType", "1");
                // The amount is passed as a double's string form, for example "15.0", not the
                // two-decimal text shown on screen.
                intent.putExtra("payMoney", realPayMoney + "");
                openActivity(intent);
                break;
            case 2:
                useMoneyPay(1);
                break;
            case 3:
                useMoneyPay(2);
                break;
        }
    }

    /**
     * When StaticUser.isFromPswSet is set on returning, offers to pay at once with the stored
     * password. The flag is cleared only on confirm, so choosing cancel shows the dialog again on
     * the next resume. Any payType other than -1 or -2 does nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (StaticUser.isFromPswSet) {
            mDialog = new BaseDialog.Builder(this).setCancelable(false).setTitle("密码提示")
                    .setMessage("密码设置成功，确认支付？")
                    .setNegativeButton("取消", (dialog, which) -> mDialog.dismiss())
                    .setPositiveButton("确定", (dialog, which) -> {
                        mDialog.dismiss();
                        StaticUser.isFromPswSet = false;
                        // The stored password from StaticUser is sent in place of typed input.
                        if (payType == -1) {//优惠券支付并且没有其他费用
                            doDiscountPay(StaticUser.staticUser.getPayPass());
                        } else if (payType == -2) {//团购券支付
                            doVoucherBuy(StaticUser.staticUser.getPayPass());
                        }
                    }).create();
            mDialog.show();
        }
    }

    /**
     * Acts on the user's password state: 1 opens the password sheet, 2 sends the user to set a
     * password, and 0 offers to turn the feature on; any other value does nothing. None of the
     * last two branches continues the payment, so the user must press pay again afterwards.
     */
    public void payPasswordLogic() {//输入支付密码
        // Shows a bottom sheet with a virtual keypad. Back, cancel and confirm all dismiss it
        // first, and confirm then passes the typed password on.
        if (StaticUser.staticUser.getUsePass() == 1) {//已开启了密码支付
            bView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.dlg_password_grid);
            bView.setAnimation(R.style.pop_add_ainm);
            bView.showBottomView(true, 1.0);
            UpimPasswordView psdView = (UpimPasswordView) bView.getView().findViewById(R.id.psd_view);
            psdView.getVirtualKeyboardView().setVLayoutBack(View.VISIBLE);
            psdView.getVirtualKeyboardView().getLayoutBack().setOnClickListener(v -> bView.dismissBottomView());
            psdView.setCancle(() -> bView.dismissBottomView());
            psdView.setComfirm(password -> {
                bView.dismissBottomView();
                //支付优惠券或者团购券，密码由服务端校验
                if (payType == -1) {//优惠券
                    // The check is on payType at the moment of confirmation, and the password is
                    // sent to the server unchecked here.
                    doDiscountPay(password);
                } else if (payType == -2) {//团购券
                    doVoucherBuy(password);
                }
            });
        } else if (StaticUser.staticUser.getUsePass() == 2) {//没有设置过密码
            // The "fromwhere" extra identifies this screen to the password setup screen; on
            // return, onResume may offer to finish the payment.
            mDialog = new BaseDialog.Builder(this)
                    .setTitle("设置支付密码")
                    .setMessage("您还没有设置支付密码?")
                    .setCancelable(false)
                    .setNegativeButton("取消", (dialog, which) -> mDialog.dismiss())
                    .setPositiveButton("现在设置", (dialog, which) -> {
                        Intent intent = new Intent(this, UpdateSetPsdActivity.class);
                        intent.putExtra("fromwhere", "orderComfirm");
                        openActivity(intent);
                        mDialog.dismiss();
                    }).create();
            mDialog.show();
        } else if (StaticUser.staticUser.getUsePass() == 0) {//没有开启密码支付
            // Offers to switch the password feature on through openPasswordPay using the password
            // already stored for the user.
            mDialog = new BaseDialog.Builder(this)
                    .setTitle("提示").setMessage("为了您的账户安全，请开启支付密码？")
                    .setCancelable(false)
                    .setNegativeButton("取消", (dialog, which) -> mDialog.dismiss())
                    .setPositiveButton("开启", (dialog, which) -> {
                        mDialog.dismiss();
                        openPasswordPay();
                    }).create();
            mDialog.show();
        }
    }

    /**
     * Sends the user id, the values 1 and 0, and the stored password to updateUserPayPass. Only a
     * successful reply changes local state.
     */
    public void openPasswordPay() {
        BaseApi.getRetrofit(UserService.class)
                .updateUserPayPass(Hawk.get("id", ""), 1, 0, StaticUser.staticUser.getPayPass())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("正在设置");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        ToastStr("开启密码支付成功");
                        // Marks the feature as enabled locally so that the next pay tap goes
                        // straight to the password sheet.
                        StaticUser.staticUser.setUsePass(1);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr(message + "");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Confirms a voucher-only payment with the entered password. Success shows a toast, opens the
     * next screen chosen by StaticUser.buyWay, clears buyWay and closes this screen. Failure shows
     * the server message and keeps the screen open for another try.
     */
    public void doVoucherBuy(String payPass) {
        BaseApi.getRetrofit(ConsumeService.class)
                .voucherConfirm(Hawk.get("id", ""), userConsumeid, payPass)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("团购券支付中");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        ToastStr("支付成功");
                        // "Vip" sends the user to the consume order list flagged as from an
                        // appointment; any other value, null included, leads to the comment
                        // screen.
                        if ("Vip".equals(StaticUser.buyWay)) {
                            intent = new Intent(OrderComfirmActivity.this, ConsumeOrderActivity.class);
                            intent.putExtra("isFromAppointment", "1");
                            openActivity(intent);
                        } else {//正常支付，默认到评论页面
                            openActivity(CommentActivity.class);
                        }
                        // Reset before finish so that a later purchase starts from the default
                        // route.
                        StaticUser.buyWay = "";
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr(message + "");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Bus handler for PayBindCardRefreshEvent that ends this screen with the same routing as the
     * other success paths; only the "Vip" branch clears buyWay. Unlike the other paths it calls
     * equals on buyWay itself, so buyWay must not be null when the event arrives.
     */
    @Subscribe
    public void doPayBindEvent(PayBindCardRefreshEvent event) {
        if (StaticUser.buyWay.equals("Vip")) {
            Intent intent = new Intent(getApplicationContext(), ConsumeOrderActivity.class);
            intent.putExtra("isFromAppointment", "1");
            openActivity(intent);
            finish();
            StaticUser.buyWay = "";
        } else {//正常支付，默认到评论页面
            openActivity(CommentActivity.class);
            finish();
        }
    }

    /**
     * Title-bar cancel. On success it posts OrderRefreshEvent on the bus so listening screens can
     * reload, then closes; on failure it shows the message and stays open.
     */
    public void cancleOrder() {
        BaseApi.getRetrofit(ConsumeService.class)
                .cancel(Hawk.get("id", ""), userConsumeid + "")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("取消订单中");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        ToastStr("取消订单成功");
                        // Posted before finish so that listeners receive the event while this
                        // screen is still alive.
                        BusProvider.getInstance().post(new OrderRefreshEvent());
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr(message + "");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Back-key cancel with no success or failure handling of its own; the screen is closed from
     * onFinish and no result is shown.
     */
    public void cancleOrderByBack() {
        BaseApi.getRetrofit(ConsumeService.class)
                .cancel(Hawk.get("id", ""), userConsumeid + "")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("取消订单中");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                        finish();
                    }
                });
    }

    /**
     * Hardware back follows the same rule as the title-bar arrow.
     */
    @Override
    public void onBackPressed() {
        doBack();
    }

    /**
     * A positive orderCancle means the order stays open when leaving; otherwise leaving cancels it
     * on the server first.
     */
    public void doBack() {
        if (orderCancle > 0) {
            finish();
        } else {//返回时取消订单
            cancleOrderByBack();
        }
    }

    //1-微信,2-支付宝
    public void useMoneyPay(int realPayType) {
        // Asks the server to confirm the order for WeChat (1) or Alipay (2) and receives the
        // parameters needed to start that SDK. The payment result itself is not handled in this
        // method: Alipay reports back through mHandler.
        BaseApi.getRetrofit(ConsumeService.class)
                .orderConfirm(Hawk.get("id", ""), realPayType, userConsumeid)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<PayParam>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("请求支付参数中");
                    }

                    @Override
                    public void onSuccess(PayParam payParam) {
                        super.onSuccess(payParam);
                        // A null reply, missing parameters for the chosen method or an unknown
                        // code each end with only a toast, and no payment starts.
                        if (payParam != null) {
                            if (realPayType == 1) {//微信支付
                                if (payParam.getWxParam() != null) {
                                    // The order id is stored statically before the request is
                                    // sent, so it is already set when the WeChat SDK reports back.
                                    StaticUser.consumeId = userConsumeid;
                                    // Registers the server-supplied app id and then copies each
                                    // signed field from the server into PayReq unchanged; none of
                                    // the values is computed on the device.
                                    msgApi = WXAPIFactory.createWXAPI(OrderComfirmActivity.this, null);
                                    msgApi.registerApp(payParam.getWxParam().getAppId());
                                    req = new PayReq();
                                    req.appId = payParam.getWxParam().getAppId();
                                    req.partnerId = payParam.getWxParam().getPartnerid();
                                    req.prepayId = payParam.getWxParam().getPrepayid();
                                    req.packageValue = payParam.getWxParam().getPackageStr();
                                    req.nonceStr = payParam.getWxParam().getNoncestr();
                                    req.timeStamp = payParam.getWxParam().getTimestamp();
                                    req.sign = payParam.getWxParam().getPaySign();
                                    msgApi.sendReq(req);
                                    // Persists the order id and a WeChat flag through Hawk.
                                    Hawk.put("payOrderId", userConsumeid);
                                    Hawk.put("WPay", 1);
                                    ToastStr("正在调用微信支付，请稍候");
                                } else {
                                    ToastStr("微信支付参数为空");
                                }
                            } else if (realPayType == 2) {//支付宝支付
                                if (payParam.getAliParam() != null) {
                                    // Stored first because aliPay() and getOrderInfo read the
                                    // field rather than taking a parameter.
                                    aliPay = payParam.getAliParam();
                                    aliPay();
                                    Hawk.put("payOrderId", userConsumeid);
                                    ToastStr("正在调用支付宝，请稍候");
                                } else {
                                    ToastStr("支付宝支付参数为空");
                                }
                            } else {
                                ToastStr("未知支付类型");
                            }
                        } else {
                            ToastStr("支付参数为空");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr(message + "");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Confirms a coupon-only payment with the password. On success it routes by StaticUser.buyWay
     * like the voucher path and clears buyWay on both branches, with no success toast; on failure
     * it shows the server message.
     */
    public void doDiscountPay(String payPass) {
        BaseApi.getRetrofit(ConsumeService.class)
                .couponConfirm(Hawk.get("id", ""), userConsumeid, payPass)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("优惠券支付中");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        if ("Vip".equals(StaticUser.buyWay)) {
                            Intent intent = new Intent(OrderComfirmActivity.this, ConsumeOrderActivity.class);
                            intent.putExtra("isFromAppointment", "1");
                            openActivity(intent);
                            finish();
                            StaticUser.buyWay = "";
                        } else {//正常支付，默认到评论页面
                            openActivity(CommentActivity.class);
                            finish();
                            StaticUser.buyWay = "";
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr(message + "");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Message tag for Alipay results posted from the worker thread in aliPay.
     */
    private final int SDK_PAY_FLAG = 1;
    /**
     * The no-argument Handler attaches to the Looper of the thread that creates the activity, the
     * main thread, so the result below can touch views even though PayTask.pay ran on a background
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the raw string returned by PayTask; only its status code is used for
                    // the decision below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    LogUtils.d(resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success routes the same way as the other payment paths; buyWay is
                        // cleared only on the "Vip" branch.
                        Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        if (StaticUser.buyWay.equals("Vip")) {
                            Intent intent = new Intent(OrderComfirmActivity.this, ConsumeOrderActivity.class);
                            intent.putExtra("isFromAppointment", "1");
                            openActivity(intent);
                            finish();
                            StaticUser.buyWay = "";//恢复一下状态
                        } else {//正常支付，默认到评论页面
                            openActivity(CommentActivity.class);
                            finish();
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Any status other than 9000 leaves this screen open so the user can
                            // try again.
                            Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds the signed Alipay order string and pays on a new thread, because PayTask.pay blocks
     * until the user leaves the Alipay flow. The result is sent as a Message to mHandler. The
     * string ends in the form ...&sign="<server sign>"&sign_type="RSA", with the sign appended
     * exactly as the server sent it.
     */
    void aliPay() {
        String payInfo;
        payInfo = getOrderInfo();
        String sign = aliPay.getSign();
        payInfo += "&sign=\"" + sign + "\"&" + getSignType();
        final String orderInfo = payInfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The PayTask holds a reference to this activity for the length of the payment.
                PayTask alipay = new PayTask(OrderComfirmActivity.this);
                LogUtils.d(orderInfo);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // sendMessage puts the result on the main thread's queue, where handleMessage
                // runs.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Appended after the sign; the signature type must match the one the server used when it
     * signed.
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Joins the server-supplied order fields as key="value" pairs separated by &, in a fixed
     * order, followed by the fixed SDK parameters. Values are inserted as they are, without
     * escaping, so they must already be in the form the server signed.
     */
    public String getOrderInfo() {
        String orderInfo = "partner=" + "\"" + aliPay.getPartner() + "\"";
        orderInfo += "&seller_id=" + "\"" + aliPay.getSeller_id() + "\"";
        orderInfo += "&out_trade_no=" + "\"" + aliPay.getOut_trade_no() + "\"";
        orderInfo += "&subject=" + "\"" + aliPay.getSubject() + "\"";
        orderInfo += "&body=" + "\"" + aliPay.getBody() + "\"";
        orderInfo += "&total_fee=" + "\"" + aliPay.getTotal_fee() + "\"";
        orderInfo += "&notify_url=" + "\"" + aliPay.getNotify_url() + "\"";

        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"3m\"";

        // Fixed display URL parameter, appended last.
        orderInfo += "&show_url=\"m.alipay.com\"";
        return orderInfo;
    }

    /**
     * Stops the countdown so its callbacks cannot touch views after destruction. It then deletes
     * the stored Goods rows for stationId, ignoring any database error, and dismisses the
     * title-bar tip before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (count != null) {
            count.cancel();
            count = null;
        }
        try {
            // Runs on every destroy, including after a successful payment or a cancel, so this
            // station's stored goods never outlive this screen.
            DbUtils.create(this).delete(Goods.class, WhereBuilder.b("stationId", "=", stationId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        selfTitleBar.dissmissTips();
        super.onDestroy();
    }

    /**
     * Formats the time left in milliseconds for the countdown label; zero or less gives the
     * cancelled text.
     */
    public String getTimeFromInt(long diff) {
        String s = "";
        // The example numbers used below: 3,725,000 ms and 90,061,000 ms.
        if (diff <= 0) {//订单已取消或正在取消
            s = "订单已取消";
        } else {
            //时间间隔
            StringBuilder sb = new StringBuilder();
            // All four constants fit in a long; the largest, 86,400,000, also fits in an int, so
            // the products do not overflow.
            long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
            long nh = 1000 * 60 * 60;// 一小时的毫秒数
            long nm = 1000 * 60;// 一分钟的毫秒数
            long ns = 1000;// 一秒钟的毫秒数
            // Each unit is the remainder from the larger units, divided down. For 3,725,000 ms: 0
            // days, 3,725,000 / 3,600,000 = 1 hour, 125,000 / 60,000 = 2 minutes, 5,000 / 1,000 =
            // 5 seconds.
            int day = (int) (diff / nd);// 计算差多少天
            int hour = (int) (diff % nd / nh);// 计算差多少小时
            int minute = (int) (diff % nd % nh / nm);// 计算差多少分钟
            int second = (int) (diff % nd % nh % nm / ns);// 计算差多少秒

            // Days and hours are added only when nonzero, and days are never zero-padded.
            // 90,061,000 ms gives 1 day, 01 hours, 01 minutes, 01 seconds.
            if (day > 0) {
                sb.append(day + "天");
            }
            if (hour > 0) {
                if (hour < 10) {
                    sb.append("0" + hour + "小时");
                } else {
                    sb.append(hour + "小时");
                }
            }
            // Minutes and seconds are always shown with two digits, so 3,725,000 ms becomes 01
            // hours, 02 minutes, 05 seconds before the cancellation suffix.
            if (minute < 10) {
                sb.append("0" + minute + "分");
            } else {
                sb.append(minute + "分");
            }
            if (second < 10) {
                sb.append("0" + second + "秒");
            } else {
                sb.append(second + "秒");
            }
            sb.append("后取消订单");
            s = sb.toString();
        }
        return s;
    }

    /*继承 CountDownTimer
     * 重写 父类的方法 onTick() 、 onFinish()
     * */
    private class MyCount extends CountDownTimer {

        /**
         * Countdown for the order's time left; initView creates it with a 1,000 ms interval.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Reaching zero leaves the screen in the same state initView sets when no time was left:
         * cancelled text and an unclickable, greyed pay button. The order itself is not cancelled
         * here.
         */
        @Override
        public void onFinish() {
            buy_occount_time.setText("订单已取消");
            buy_commit.setBackgroundResource(R.drawable.code_resend_unselect);
            buy_commit.setClickable(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick reformats the time left, so the label changes once per second until
            // onFinish.
            buy_occount_time.setText(getTimeFromInt(millisUntilFinished));
        }
    }
}
