/*
 * Shows a company-paid checkout for one consumption order, lists the ways the user can pay and
 * starts the payment they pick. onCreate reads the order from the Intent extras, then initView
 * fills the order view, starts the optional cancel countdown and calls getPayTypeList, which fills
 * cardList and sets payType. The pay button sends doUseMoneyPay down one of four paths chosen by
 * payType: a bound-card screen, a card-number screen, or a WeChat or Alipay request. The last two
 * first fetch parameters through useMoneyPay. Alipay runs on a worker thread and reports back
 * through mHandler, and doPayBindEvent routes a PayBindCardRefreshEvent the same way, both
 * branching on StaticUser.buyWay.
 */
package com.norlano.GasApp.activity.company;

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
import com.norlano.GasApp.activity.CommentActivity;
import com.norlano.GasApp.activity.ConsumeOrderActivity;
import com.norlano.GasApp.activity.WebActivity;
import com.norlano.GasApp.activity.paybind.PayCardActivity;
import com.norlano.GasApp.activity.paybind.PayInputCardNumActivity;
import com.norlano.GasApp.adapter.PayTypeAdapter;
import com.norlano.GasApp.alipay.PayResult;
import com.norlano.GasApp.api.ConsumeService;
import com.norlano.GasApp.api.PayCardService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.AliPay;
import com.norlano.GasApp.bean.BankCard;
import com.norlano.GasApp.bean.BankCardControl;
import com.norlano.GasApp.bean.PayParam;
import com.norlano.GasApp.bean.SetOilGun;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.event.CompanyOrderRefreshEvent;
import com.norlano.GasApp.event.PayBindCardRefreshEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.BusProvider;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.UnscrollListView;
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
 * 企业签单 界面
 */

public class SignCompanyActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;

    @Bind(R.id.sign_img_logo)
    ImageView companyLogo;
    @Bind(R.id.sign_company_name)
    TextView comanyName;
    @Bind(R.id.sign_depart_stuff)
    TextView departStuff;

    @Bind(R.id.sign_comsume_money)
    TextView comsumeMoney;
    @Bind(R.id.sign_save_money)
    TextView saveMoney;
    @Bind(R.id.sign_real_pay)
    TextView realpay;
    @Bind(R.id.sign_orderid)
    TextView orderId;

    /**
     * Order details from the Serializable extra "SetOilGun", holding company, department, staff
     * and amounts. When it is null the order fields stay blank, but the pay-method list is still
     * requested.
     */
    private SetOilGun oilGun;
    /**
     * Consumption record id from extra "userConsume.id". It is sent with the confirm and cancel
     * requests and passed to the card screens as sourceId.
     */
    private String userConsumeid;
    private String OriginMoney;

    /**
     * Reused by every doUseMoneyPay branch that opens a screen; each branch builds a fresh Intent
     * into it.
     */
    private Intent intent;
    /**
     * Alipay parameters from the latest useMoneyPay response. aliPay() and getOrderInfo read it,
     * so it must be set before either runs.
     */
    private AliPay aliPay;

    @Bind(R.id.sign_lv)
    UnscrollListView payLv;
    private PayTypeAdapter ptAdapter;
    /**
     * The same list object is handed to ptAdapter, so additions and selection flags here show on
     * screen after notifyDataSetChanged.
     */
    private List<BankCard> cardList;
    /**
     * Scratch holder for the entries built from switch tokens; each token creates a new BankCard
     * before it is added.
     */
    private BankCard bankCard;

    @Bind(R.id.sign_pay)
    Button sign_pay;
    @Bind(R.id.sign_occount_time)
    TextView sign_occount_time;
    @Bind(R.id.sign_occount_layout)
    LinearLayout sign_occount_layout;

    private PayReq req;
    private IWXAPI msgApi;

    @Bind(R.id.sign_paymore)
    LinearLayout payMore;
    /**
     * Any value above 0 turns on the cancel-order title button and the countdown row. It defaults
     * to 0 when the extra is absent.
     */
    private int orderCancle;
    /**
     * Milliseconds left before the order is cancelled, from extra "leftTime". CountDownTimer takes
     * the same unit.
     */
    private long comsumeTime;

    /**
     * Selected pay path: 0 is a bound card, 1 is card-number entry, 2 is WeChat and 3 is Alipay,
     * matching the cases in doUseMoneyPay. It starts at 0 and takes the payType of whichever list
     * entry is selected.
     */
    private int payType = 0;

    /**
     * Kept so onDestroy can cancel it; it stays null when no countdown was started.
     */
    private MyCount count;
    /**
     * Built with the no-argument constructor during activity construction on the main thread, so
     * it uses the main looper. Toasts and navigation from the Alipay worker result therefore run
     * on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    LogUtils.d(resultStatus);

                    // Only this status counts as paid. With buyWay "Vip" the user goes to
                    // ConsumeOrderActivity, this screen closes and buyWay is reset so the next
                    // purchase does not inherit it. Any other buyWay opens CommentActivity and
                    // leaves this screen open.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();

                        if (StaticUser.buyWay.equals("Vip")) {
                            Intent intent = new Intent(SignCompanyActivity.this, ConsumeOrderActivity.class);
                            intent.putExtra("isFromAppointment", "1");
                            openActivity(intent);
                            finish();
                            StaticUser.buyWay = "";
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(SignCompanyActivity.this, CommentActivity.class);
                            openActivity(intent);
                        }
                    } else {
                        // A pending status only shows a toast; the screen stays where it is and
                        // does not navigate.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signcompany);
        ButterKnife.bind(this);
        // All of these extras are read before setTitleBar and initView, because both branch on
        // orderCancle, comsumeTime and oilGun.
        userConsumeid = getIntent().getStringExtra("userConsume.id");
        OriginMoney = getIntent().getStringExtra("origin_price");
        oilGun = (SetOilGun) getIntent().getSerializableExtra("SetOilGun");

        orderCancle = getIntent().getIntExtra("orderCancle", 0);
        comsumeTime = getIntent().getLongExtra("leftTime", 0);

        setTitleBar();
        initView();
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(v -> back());
        selfTitleBar.setLeftTvText("企业支付");
        // The cancel action is offered only for orders that carry a cancel deadline; cancleOrder
        // posts the cancel request.
        if (orderCancle > 0) {
            selfTitleBar.setRightTvText("取消订单");
            selfTitleBar.doRightTvClick(v -> cancleOrder());
        }
    }

    public void initView() {

        if (oilGun != null) {
            // The countdown row appears only when oilGun is present and orderCancle is above 0. A
            // remaining time of 0 or less shows the cancelled state at once, with the same greyed,
            // unclickable pay button that MyCount.onFinish sets later.
            if (orderCancle > 0) {

                sign_occount_layout.setVisibility(View.VISIBLE);

                if (comsumeTime > 0) {
                    count = new MyCount(comsumeTime, 1000);
                    count.start();
                } else {
                    sign_occount_time.setText("订单已取消");
                    //按键风格调整
                    sign_pay.setBackgroundResource(R.drawable.code_resend_unselect);
                    sign_pay.setClickable(false);
                }
            }

            // The logo path from the order is appended to a fixed host, and the voucher icon
            // stands in while loading and on error.
            Glide.with(getApplicationContext()).load("https://gas-app.example" + oilGun.getCompanyLogo())
                    .error(R.drawable.group_voucher_icon).placeholder(R.drawable.group_voucher_icon).centerCrop().into(companyLogo);

            orderId.setText("" + oilGun.getOrderId());
            comanyName.setText("" + oilGun.getCompanyName());
            departStuff.setText(oilGun.getDepartmentName() + ":   " + oilGun.getStaffName());

            // The original amount is struck through and realpay shows the difference. For example,
            // a consumption of 200 with savings of 10 shows 190 before PublicUtil.getTwoPoint
            // formats it, and the saving line adds the discount ratio as a percent. If any getter
            // or formatter throws, the remaining fields keep their old text and a toast reports
            // it.
            try {
                comsumeMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                comsumeMoney.setText(PublicUtil.getTwoPoint(oilGun.getConsumeMoney()) + "元");
                saveMoney.setText(PublicUtil.getTwoPoint(oilGun.getSaveMoney()) + "元(" + oilGun.getDiscountRatio() + "%)");
                realpay.setText(PublicUtil.getTwoPoint(oilGun.getConsumeMoney() - oilGun.getSaveMoney()) + "元");
            } catch (Exception e) {
                e.printStackTrace();
                ToastStr("部分数据初始化失败");
            }
        }

        // The list starts empty and is filled only by getPayTypeList, so tapping pay before the
        // response arrives finds no entries.
        cardList = new ArrayList<>();
        ptAdapter = new PayTypeAdapter(cardList);
        payLv.setAdapter(ptAdapter);

        payLv.setOnItemClickListener((parent, view, position, id) -> {
            // Single choice: every entry is cleared, the tapped one is flagged and its payType
            // becomes the path doUseMoneyPay will use.
            if (payType > -1) {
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


        // Called once per onCreate; the list is filled on top of whatever it holds.
        getPayTypeList();
    }

    public void getPayTypeList() {

        // The user id comes from Hawk storage, with an empty default. bindUntilEvent drops the
        // response if the activity is destroyed first, and the loading dialog spans onStart to
        // onFinish.
        BaseApi.getRetrofit(PayCardService.class).findBindBankCard(Hawk.get("id", ""))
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
                        // The switch string is a colon-separated list of tokens whose order
                        // decides the order of entries. For "3-1:2-1" with two bound cards, the
                        // list becomes card A, card B, a type 1 entry and a type 3 entry. Unknown
                        // tokens are ignored.
                        if (bankCardControl != null && PublicUtil.isNotEmpty(bankCardControl.getFunctionPaySwcith())) {
                            String[] ptArray = bankCardControl.getFunctionPaySwcith().split(":");
                            if (ptArray != null) {
                                for (int i = 0; i < ptArray.length; i++) {
                                    // This token adds the user's bound cards, if there are any,
                                    // followed by a card-number entry. payMore is shown only when
                                    // at least one bound card came back.
                                    if ("3-1".equals(ptArray[i])) {
                                        if (bankCardControl.getListUserPay() != null) {
                                            if (bankCardControl.getListUserPay().size() > 0) {
                                                payMore.setVisibility(View.VISIBLE);
                                                cardList.addAll(bankCardControl.getListUserPay());
                                            } else {
                                                payMore.setVisibility(View.GONE);
                                            }
                                        } else {
                                            payMore.setVisibility(View.GONE);
                                        }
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
                                // The first entry is preselected and its payType replaces the
                                // default 0. If no token matched, the list stays empty and
                                // doUseMoneyPay reports that no way to pay is available.
                                if (cardList.size() > 0) {

                                    if (payType > -1) {
                                        cardList.get(0).setPaySelect(true);
                                        payType = cardList.get(0).getPayType();
                                    }
                                }

                                // With more than three entries, the first is flagged so the
                                // adapter can show the list collapsed; the sign_paymore click
                                // clears this flag again. In the four-entry example above, card A
                                // carries the flag.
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
                        ToastStr("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    @Subscribe
    public void doPayBindEvent(PayBindCardRefreshEvent event) {
        // Same routing as a successful Alipay result in mHandler, run when this event reaches this
        // subscriber on the Otto bus.
        if (StaticUser.buyWay.equals("Vip")) {
            Intent intent = new Intent(SignCompanyActivity.this, ConsumeOrderActivity.class);
            intent.putExtra("isFromAppointment", "1");
            openActivity(intent);
            finish();
            StaticUser.buyWay = "";
        } else {
            openActivity(CommentActivity.class);
        }
    }

    @OnClick({R.id.cmp_rule, R.id.sign_company_layout, R.id.sign_paymore, R.id.sign_pay})
    public void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.cmp_rule:
                Bundle mBundle = new Bundle();
                mBundle.putString("title", "消费规则");
                mBundle.putString("url", "https://gas-app.example/action/company_findWebRule?userId=" + Hawk.get("id", ""));
                openActivity(WebActivity.class, mBundle);
                break;
            case R.id.sign_company_layout:
                openActivity(MyCompanyAcctountActivity.class);
                break;
            // Expands the collapsed list by clearing the first entry's flag and hiding the button
            // itself.
            case R.id.sign_paymore:
                payMore.setVisibility(View.GONE);
                cardList.get(0).setUnExpand(false);
                ptAdapter.notifyDataSetChanged();
                break;
            case R.id.sign_pay:
                doUseMoneyPay();
                break;
        }
    }

    public void doUseMoneyPay() {

        // A payType outside 0 to 3 matches no case, so the tap does nothing.
        switch (payType) {
            case 0:
                if (cardList.isEmpty()) {// no method listed (the request failed or was empty): no card
                    ToastStr("暂无可用支付方式");
                    break;
                }
                // Opens the bound-card payment screen. The loop copies the stored card number and
                // phone of the flagged entry; if none is flagged, these extras are left out.
                intent = new Intent(getApplicationContext(), PayCardActivity.class);
                intent.putExtra("sourceId", "" + userConsumeid);
                intent.putExtra("sourceTemp", "");
                intent.putExtra("payType", "1");
                for (BankCard card : cardList) {
                    if (card.isPaySelect()) {
                        intent.putExtra("cardNum", card.getStorablePan());
                        intent.putExtra("phoneNo", card.getPhoneNo());
                    }
                }
                openActivity(intent);
                break;
            case 1:
                // Sends the amount to pay, consumption minus savings, as text. For 200 and 10 that
                // is "190.0", because the difference is concatenated as a double.
                intent = new Intent(getApplicationContext(), PayInputCardNumActivity.class);
                intent.putExtra("sourceId", "" + userConsumeid);
                intent.putExtra("sourceTemp", "");
                intent.putExtra("payType", "1");
                intent.putExtra("payMoney", "" + (oilGun.getConsumeMoney() - oilGun.getSaveMoney()));
                openActivity(intent);
                break;
            case 2:
                // payType 2 and 3 become server pay types 1 (WeChat) and 2 (Alipay) for
                // orderConfirm.
                useMoneyPay(1);
                break;
            case 3:
                useMoneyPay(2);
                break;
        }
    }

    public void useMoneyPay(final int realPayType) {

        // Asks the server to confirm the order for the given pay type and return the parameters
        // for that channel. Only the field matching realPayType is read from the response.
        BaseApi.getRetrofit(ConsumeService.class).orderConfirm(Hawk.get("id", ""), realPayType, userConsumeid)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<PayParam>())
                .subscribe(new RxSubscribe<PayParam>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("请求支付参数中");
                    }

                    @Override
                    public void onSuccess(PayParam payParam) {
                        super.onSuccess(payParam);
                        if (payParam != null) {
                            if (realPayType == 1) {
                                if (payParam.getWxParam() != null) {
                                    // Stores the consumption id in the shared StaticUser before
                                    // leaving for WeChat. The WeChat result does not come back
                                    // through this class.
                                    StaticUser.consumeId = userConsumeid;
                                    // The app id is taken from the server response and registered
                                    // before sendReq. The PayReq fields are copied one-to-one from
                                    // the WeChat parameters.
                                    msgApi = WXAPIFactory.createWXAPI(SignCompanyActivity.this, null);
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

                                    ToastStr("正在调用微信支付，请稍候");
                                } else {
                                    ToastStr("微信支付参数为空");
                                }
                            } else if (realPayType == 2) {
                                // Stores the parameters in the aliPay field first, since aliPay()
                                // and getOrderInfo read them from there.
                                if (payParam.getAliParam() != null) {
                                    aliPay = payParam.getAliParam();
                                    aliPay();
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
                        ToastStr("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    void aliPay() {
        // The final pay string is the order text, then the server-supplied sign in quotes, then
        // the sign type, joined with "&". The sign is not computed on the device.
        String orderInfo = getOrderInfo();
        String sign = aliPay.getSign();
        String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its raw
        // result is then posted as what=1 to mHandler, which handles it on the main thread.
        Runnable payRunnable = () -> {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(this);
            // 调用支付接口，获取支付结果
            LogUtils.d(payInfo);
            String result = alipay.pay(payInfo, true);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Appended after the sign in aliPay(), as the last field of the pay string.
        return "sign_type=\"RSA\"";
    }

    /**
     * Builds key="value" pairs joined by "&". The values come from the aliPay field, and the
     * service, payment type, charset, timeout and show URL are fixed. The timeout value closes an
     * unpaid trade after three minutes.
     */
    public String getOrderInfo() {

        // 合作者身份ID
        String orderInfo = "partner=\"" + aliPay.getPartner() + "\"";

        // 卖家支付宝账号
        orderInfo += "&seller_id=\"" + aliPay.getSeller_id() + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=\"" + aliPay.getOut_trade_no() + "\"";

        // 商品名称
        orderInfo += "&subject=\"" + aliPay.getSubject() + "\"";

        // 商品详情
        orderInfo += "&body=\"" + aliPay.getBody() + "\"";

        // 商品金额
        orderInfo += "&total_fee=\"" + aliPay.getTotal_fee() + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=\"" + aliPay.getNotify_url() + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30 分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（ 无论交易何时创建，都在0 点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"3m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&show_url=\"m.alipay.com\"";

        // The sign is attached to this exact text, so the field order and quoting here must stay
        // as they are.
        return orderInfo;
    }

    public void cancleOrder() {
        // On success, other screens get a CompanyOrderRefreshEvent through the bus, and this
        // activity closes.
        BaseApi.getRetrofit(ConsumeService.class).cancel(Hawk.get("id", ""), "" + userConsumeid)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<String>())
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
                        BusProvider.getInstance().post(new CompanyOrderRefreshEvent());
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

    public void back() {
        finish();
    }

    /**
     * Updates the countdown label each second and, when time runs out, shows the same disabled
     * state as initView uses for an already elapsed order.
     */
    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sign_occount_time.setText("订单已取消");
            //按键风格调整
            sign_pay.setBackgroundResource(R.drawable.code_resend_unselect);
            sign_pay.setClickable(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick, getTimeFromInt formats the milliseconds remaining.
            sign_occount_time.setText("" + getTimeFromInt(millisUntilFinished));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks from writing to views after the activity has been destroyed.
        if (count != null) {
            count.cancel();
            count = null;
        }
        super.onDestroy();
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds and drops leading zero units. For
     * example, 3,725,000 ms gives 0 days, 1 hour, 2 minutes and 5 seconds, which prints as the
     * hour form "1小时2分5秒后取消订单". A value of 0 or less prints the cancelled text.
     */
    public String getTimeFromInt(long diff) {
        String s;
        if (diff <= 0) {
            s = "订单已取消";
        } else {
            // The day length is multiplied as an int, giving 86,400,000, which is still below the
            // int limit.
            long nd = 1000 * 24 * 60 * 60;//毫秒
            long nh = 1000 * 60 * 60;
            long nm = 1000 * 60;
            long ns = 1000;
            int day = (int) (diff / nd);
            int hour = (int) (diff % nd / nh);
            int minute = (int) (diff % nd % nh / nm);
            int second = (int) (diff % nd % nh % nm / ns);
            if (day > 0) {
                s = day + "天" + hour + "小时" + minute + "分" + second + "秒后取消订单";
            } else if (hour > 0) {
                s = hour + "小时" + minute + "分" + second + "秒后取消订单";
            } else {
                s = minute + "分" + second + "秒后取消订单";
            }
        }
        return s;
    }
}
