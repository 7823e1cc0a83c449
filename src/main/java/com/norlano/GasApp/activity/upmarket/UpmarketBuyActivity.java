/*
 * Shows a checkout screen for the commodities passed in the "list" extra. It totals their money
 * and point cost, then lets the user pay with points only, a bound card, a card-number entry
 * screen, WeChat or Alipay. onCreate fills the order list and calls initView, which sums the
 * totals and, when money is nonzero, fetches the enabled pay methods into cardList, the list
 * behind the selectable pay rows. payType holds the chosen method and is shared by the row click
 * handler, clickCommit and doUpmarketPay. Each payment that succeeds here clears the local
 * UpMarketCommodity table and opens UpmarketRecordActivity; Alipay results arrive through
 * mHandler.
 */
package com.norlano.GasApp.activity.upmarket;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.norlano.GasApp.api.PayCardService;
import com.norlano.GasApp.api.UpimMaketService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.AliPay;
import com.norlano.GasApp.bean.BankCard;
import com.norlano.GasApp.bean.BankCardControl;
import com.norlano.GasApp.bean.PayParam;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.UpMarketCommodity;
import com.norlano.GasApp.bean.WXPay;
import com.norlano.GasApp.event.PayBindCardRefreshEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.AppStackUtils;
import com.norlano.GasApp.utils.PopTipsUtils;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.UnscrollListView;
import com.norlano.GasApp.xutils.DbUtils;
import com.norlano.GasApp.xutils.exception.DbException;
import com.norlano.GasApp.xutils.util.LogUtils;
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
 * Checkout activity; the pay method list is only requested when the order has a money cost.
 */
public class UpmarketBuyActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.upmarketbuy_listview)
    UnscrollListView upmarketbuy_listview;
    @Bind(R.id.upmarketbuy_money)
    TextView upmarketbuy_money;
    @Bind(R.id.upmarketbuy_upim)
    TextView upmarketbuy_upim;
    @Bind(R.id.upmarketbuy_myupim)
    TextView upmarketbuy_myupim;
    @Bind(R.id.upmarketbuy_paylayout)
    LinearLayout payLayout;
    @Bind(R.id.upmarketbuy_paymore)
    LinearLayout payMore;
    @Bind(R.id.upmarketbuy_paylv)
    UnscrollListView payLv;

    /**
     * Local database handle created in onCreate; its UpMarketCommodity table is cleared after
     * every successful purchase path.
     */
    private DbUtils db;
    private Intent intent;
    private BaseDialog mDialog;

    /**
     * Order items from the intent; read by the totals, the order adapter and every builder of the
     * id and count strings.
     */
    private List<UpMarketCommodity> list;

    /**
     * Money total computed in initView; 0 means the order is paid with points alone and no pay
     * methods are shown.
     */
    private int money=0;
    private int upim=0;
    /**
     * -1 means points only; 1, 2 and 3 are set for the card-number, WeChat and Alipay entries this
     * class creates; 0 is the starting value and the case doUpmarketPay sends to PayCardActivity
     * with the selected card.
     */
    private int payType=0;

    /**
     * Backs the pay method rows; stays null when money is 0 because it is only created in the else
     * branch of initView.
     */
    private List<BankCard> cardList;
    private BankCard bankCard;
    private PayTypeAdapter ptAdapter;

    /**
     * Comma-joined commodity period ids and purchase counts; both are appended to, so they must be
     * emptied before each build.
     */
    String str_commodityPeriodIds = "";
    String str_purchaseCounts = "";

    //微信支付
    private IWXAPI msgApi;
    private PayReq req;
    private WXPay appWxPay;

    //支付宝支付
    private AliPay aliPay;

    /**
     * Runs on the main thread and receives the Alipay result that the worker thread in aliPay
     * posts with what set to 1.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);

                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    LogUtils.d(resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getApplicationContext(),
                                "支付成功", Toast.LENGTH_SHORT).show();
                        // The record screen is opened and finish is requested before the cart rows
                        // are deleted; finish only schedules the close, so the delete still runs.
                        Intent intent = new Intent(UpmarketBuyActivity.this,UpmarketRecordActivity.class);
                        intent.putExtra("From","UpmarketBuyActivity");
                        openActivity(intent);
                        finish();
                        try {
                            db.deleteAll(UpMarketCommodity.class);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(getApplicationContext(),
                                "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upmarketbuy);
        ButterKnife.bind(this);
        db = DbUtils.create(this);
        setTitleBar();
        // The extra must be present: the adapter and initView both call list.size() without a null
        // check.
        list=(List<UpMarketCommodity>) getIntent().getSerializableExtra("list");
        OrderAdapter adapter = new OrderAdapter(list, this);
        upmarketbuy_listview.setAdapter(adapter);
        initView();
        // The tip is posted with a 1000 ms delay on the list view and shown only when PopTipsUtils
        // returns a non-empty tip for 8.
        upmarketbuy_listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PublicUtil.isNotEmpty(PopTipsUtils.getTips(8))) {
                    selfTitleBar.showTipsPop(UpmarketBuyActivity.this, PopTipsUtils.getTips(8), true, 0);
                }
            }
        }, 1000);
    }

    public void setTitleBar(){
        selfTitleBar.doLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selfTitleBar.setLeftTvText("支付订单");
    }

    @Override
    protected void onDestroy() {
        // Dismisses the title bar tip before the activity goes away, since the delayed popup may
        // still be showing.
        selfTitleBar.dissmissTips();
        super.onDestroy();
    }

    /**
     * Sums price times quantity over all items. Example: items with money 5 and num 2, and money 0
     * and num 3, give money = 10; points are summed the same way.
     */
    private void initView(){
        money=0;
        upim=0;
        for (int i=0;i<list.size();i++){
            money=money+list.get(i).getBaseChangeMoney()*list.get(i).getNum();
            upim=upim+list.get(i).getBaseChangeScore()*list.get(i).getNum();
        }
        upmarketbuy_money.setText(""+money);
        upmarketbuy_upim.setText(""+upim);
        upmarketbuy_myupim.setText(""+ StaticUser.getStaticUser().getIntegral());
        // A zero money total needs no payment, so the pay layout is hidden and no pay method
        // request is made.
        if (money==0){
            payType=-1;
            payLayout.setVisibility(View.GONE);
        }else {
            cardList=new ArrayList<BankCard>();
              ptAdapter = new PayTypeAdapter(cardList);
             payLv.setAdapter(ptAdapter);
            // Keeps exactly one row selected: every flag is cleared, the tapped row is flagged,
            // and its pay type becomes payType.
            payLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (payType>-1){
                        for (int i=0;i<cardList.size();i++){
                            cardList.get(i).setPaySelect(false);
                        }
                        cardList.get(position).setPaySelect(true);
                        ptAdapter.notifyDataSetChanged();
                        payType = cardList.get(position).getPayType();
                    }else{
                        ToastStr("当前不用选择支付方式");
                    }
                }
            });
            getPayTypeList();
        }

    }

    /**
     * Requests the user's bound cards and the enabled pay switches for the user id stored in Hawk
     * under "id", defaulting to an empty string. Results are dropped once the activity is
     * destroyed.
     */
    public void getPayTypeList(){
        BaseApi.getRetrofit(PayCardService.class).findBindBankCard(Hawk.<String>get("id","")).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.<BankCardControl>normalSchedulers())
                .map(new ServerResponseFunc<BankCardControl>())
                .subscribe(new RxSubscribe<BankCardControl>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("请求支付方式");
                    }

                    @Override
                    public void onSuccess(BankCardControl bankCardControl) {
                        super.onSuccess(bankCardControl);
                        if (bankCardControl!=null&&PublicUtil.isNotEmpty(bankCardControl.getFunctionPaySwcith())){//请求成功
                            // The switch string is split on ':'. Example: "3-1:1-1" adds any bound
                            // cards, then a type 1 card-number entry, then a type 2 WeChat entry.
                            // Tokens that match none of the three are ignored.
                            String ptArray[]=bankCardControl.getFunctionPaySwcith().split(":");
                            if (ptArray!=null){
                                for (int i=0;i<ptArray.length;i++){
                                    if ("3-1".equals(ptArray[i])){//展示绑定的银行卡
                                        if (bankCardControl.getListUserPay()!=null){
                                            if (bankCardControl.getListUserPay().size()>0){
                                                // The "more" button is shown only when bound cards
                                                // were added, so cardList is non-empty whenever it
                                                // can be clicked.
                                                payMore.setVisibility(View.VISIBLE);
                                                cardList.addAll(bankCardControl.getListUserPay());
                                            }else{
                                                payMore.setVisibility(View.GONE);
                                            }
                                        }else{
                                            payMore.setVisibility(View.GONE);
                                        }
                                        bankCard=new BankCard();
                                        bankCard.setPayType(1);
                                        cardList.add(bankCard);
                                    }else if ("1-1".equals(ptArray[i])){//微信支付
                                        bankCard=new BankCard();
                                        bankCard.setPayType(2);
                                        cardList.add(bankCard);
                                    }else if ("2-1".equals(ptArray[i])){//支付宝支付
                                        bankCard=new BankCard();
                                        bankCard.setPayType(3);
                                        cardList.add(bankCard);
                                    }
                                }
                                // The first entry is preselected so commit works without a tap;
                                // payType takes that entry's type, which for a bound card is
                                // whatever the server object holds.
                                if (cardList.size()>0){
                                    if (payType>-1) {
                                        cardList.get(0).setPaySelect(true);
                                        payType=cardList.get(0).getPayType();
                                    }
                                }
                                // With more than three entries, the first entry is flagged for
                                // PayTypeAdapter; clicking the "more" button clears that flag
                                // again.
                                if (cardList.size()>3){
                                    cardList.get(0).setUnExpand(true);
                                }
                                ptAdapter.notifyDataSetChanged();
                            }else{
                                ToastStr("请求失败");
                            }
                        }else{
                            ToastStr("请求失败");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        ToastStr(""+msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    @OnClick({R.id.upmarketbuy_commit,R.id.upmarketbuy_paymore})
    public void clickCommit(View view){
        switch (view.getId()){
            // Hides the button and clears the flag set on entry 0 in getPayTypeList, then redraws
            // the rows.
            case R.id.upmarketbuy_paymore:
                payMore.setVisibility(View.GONE);
                cardList.get(0).setUnExpand(false);
                ptAdapter.notifyDataSetChanged();
                break;
            case R.id.upmarketbuy_commit:
                // payType 0 is also the value before any method is listed; without an entry there
                // is no bound card to pay with.
                if (payType==0&&cardList.isEmpty()){
                    ToastStr("暂无可用支付方式");
                    break;
                }
                // Card-number payment skips the confirm dialog because the next screen collects
                // the card details; every other method asks for confirmation first.
                if (payType==1){//输入卡号的银行卡支付
                    doUpmarketPay();
                }else{//其他支付
                    showComfirmBuy();
                }
                break;
        }
    }

    /**
     * On a PayBindCardRefreshEvent the purchase is treated as complete: the cart table is cleared,
     * UpmarketCartActivity is removed from the app stack, and the record screen replaces this one.
     */
    @Subscribe
    public void doPayBindEvent(PayBindCardRefreshEvent event) {
        try {
            db.deleteAll(UpMarketCommodity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        AppStackUtils.getInstance().killActivity(UpmarketCartActivity.class);
        intent = new Intent(getApplicationContext(), UpmarketRecordActivity.class);
        intent.putExtra("From", "UpmarketBuyActivity");
        openActivity(intent);
        finish();
    }

    /**
     * The dialog cannot be cancelled by back or outside taps; only the two buttons close it, and
     * confirm runs doUpmarketPay before dismissing.
     */
    public void showComfirmBuy() {
        mDialog = new BaseDialog.Builder(UpmarketBuyActivity.this)
                .setTitle("提示").setMessage("确认购买？").setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doUpmarketPay();
                        mDialog.dismiss();
                    }

                }).create();
        mDialog.show();
    }

    /**
     * Both strings are emptied first because upMarketPay and the card cases append to them.
     * Without this, a second attempt would send every id twice.
     */
    public void doUpmarketPay(){
        str_commodityPeriodIds="";
        str_purchaseCounts="";
        switch (payType){
            // Points-only orders go to the server with pay type 0.
            case -1://积分兑换
                upMarketPay(0);
                break;
            // The trailing comma is cut with substring. Example: ids 11 and 12 with counts 2 and 1
            // give "11,12" and "2,1". An empty list would make substring(0, -1) throw.
            case 0://已绑定的银行卡
                intent=new Intent(getApplicationContext(), PayCardActivity.class);
                for (int i=0;i<list.size();i++){
                    str_commodityPeriodIds=str_commodityPeriodIds+list.get(i).getCommodityPeriodId()+",";
                    str_purchaseCounts=str_purchaseCounts+list.get(i).getNum()+",";
                }
                str_commodityPeriodIds=str_commodityPeriodIds.substring(0,str_commodityPeriodIds.length()-1);
                str_purchaseCounts=str_purchaseCounts.substring(0,str_purchaseCounts.length()-1);
                intent.putExtra("sourceId",str_commodityPeriodIds);
                intent.putExtra("sourceTemp",str_purchaseCounts);
                intent.putExtra("payType","3");
                // Passes the number and phone of the flagged card; the single-select click handler
                // leaves at most one flagged.
                for (BankCard card:cardList){
                    if (card.isPaySelect()){
                        intent.putExtra("cardNum",card.getStorablePan());
                        intent.putExtra("phoneNo",card.getPhoneNo());
                    }
                }
                openActivity(intent);
                break;
            case 1://银行卡
                intent=new Intent(getApplicationContext(), PayInputCardNumActivity.class);
                for (int i=0;i<list.size();i++){
                    str_commodityPeriodIds=str_commodityPeriodIds+list.get(i).getCommodityPeriodId()+",";
                    str_purchaseCounts=str_purchaseCounts+list.get(i).getNum()+",";
                }
                str_commodityPeriodIds=str_commodityPeriodIds.substring(0,str_commodityPeriodIds.length()-1);
                str_purchaseCounts=str_purchaseCounts.substring(0,str_purchaseCounts.length()-1);
                intent.putExtra("sourceId",str_commodityPeriodIds);
                intent.putExtra("sourceTemp",str_purchaseCounts);
                intent.putExtra("payType","3");
                // Unlike the bound-card case, the money total is also passed, as a string.
                intent.putExtra("payMoney",""+money);
                openActivity(intent);
                break;
            // The local types 2 and 3 become server pay types 1 and 2.
            case 2://微信
                upMarketPay(1);
                break;
            case 3://支付宝
                upMarketPay(2);
                break;
        }
    }

    /**
     * Builds on the current field values, so it relies on doUpmarketPay having emptied them; if
     * list is null the strings stay empty. realPayType 0, 1 and 2 select the points, WeChat and
     * Alipay handling in onSuccess.
     */
    public void upMarketPay(final int realPayType){
        if (list!=null){
            for (int i=0;i<list.size();i++){
                str_commodityPeriodIds=str_commodityPeriodIds+list.get(i).getCommodityPeriodId()+",";
                str_purchaseCounts=str_purchaseCounts+list.get(i).getNum()+",";
            }
            str_commodityPeriodIds=str_commodityPeriodIds.substring(0,str_commodityPeriodIds.length()-1);
            str_purchaseCounts=str_purchaseCounts.substring(0,str_purchaseCounts.length()-1);
        }
        BaseApi.getRetrofit(UpimMaketService.class).redeem(Hawk.<String>get("id",""),str_commodityPeriodIds,str_purchaseCounts,realPayType).
                compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.<PayParam>normalSchedulers())
                .map(new ServerResponseFunc<PayParam>())
                .subscribe(new RxSubscribe<PayParam>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("请求支付参数");
                    }

                    @Override
                    public void onSuccess(PayParam payParam) {
                        super.onSuccess(payParam);
                        if (payParam!=null){
                            if (realPayType==1){
                                appWxPay = payParam.getWxParam();
                                if(appWxPay != null) {
                                    // The API is registered with the app id from the response, and
                                    // every PayReq field is copied from the server values; nothing
                                    // is signed here.
                                    msgApi = WXAPIFactory.createWXAPI(UpmarketBuyActivity.this, null);
                                    msgApi.registerApp(appWxPay.getAppId());
                                    req = new PayReq();
                                    req.appId = appWxPay.getAppId();
                                    req.partnerId = appWxPay.getPartnerid();
                                    req.prepayId = appWxPay.getPrepayid();
                                    req.packageValue  = appWxPay.getPackageStr();
                                    req.nonceStr = appWxPay.getNoncestr();
                                    req.timeStamp = appWxPay.getTimestamp();
                                    req.sign = appWxPay.getPaySign();
                                    msgApi.sendReq(req);
                                    // Stores 2 under "WPay" in Hawk after sending; this class
                                    // reads no WeChat result itself.
                                    Hawk.put("WPay", 2);
                                }else{
                                    ToastStr("微信支付参数返回为空");
                                }
                            }else if (realPayType==2){
                                aliPay=payParam.getAliParam();
                                if (aliPay!=null){
                                    aliPay();
                                }else{
                                    ToastStr("支付宝支付参数返回为空");
                                }
                            }else if (realPayType==0){
                                ToastStr("支付成功");
                                try {
                                    db.deleteAll(UpMarketCommodity.class);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(getApplicationContext(),UpmarketRecordActivity.class);
                                intent.putExtra("From","UpmarketBuyActivity");
                                openActivity(intent);
                                finish();
                            }else{
                                ToastStr("未知支付方式");
                            }
                        }else{
                            ToastStr("返回支付参数为空");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        ToastStr(""+msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * The order string and the server's sign are joined as order&sign="…"&sign_type="RSA".
     * PayTask.pay blocks until the user finishes, so it runs on a new thread and its result goes
     * to mHandler.
     */
    public void aliPay(){
        String orderInfo = getOrderInfo();
        String sign = aliPay.getSign();
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"+ getSignType();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(UpmarketBuyActivity.this);
                // 调用支付接口，获取支付结果
                LogUtils.d(payInfo);
                // The second argument asks the SDK to show its loading indicator while paying.
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Builds key="value" pairs joined by '&'. Values come from the server's AliPay object,
     * followed by fixed service, payment type, charset, a 3m unpaid timeout and a show URL.
     * Example: partner p and seller s start the string partner="p"&seller_id="s".
     */
    public String getOrderInfo() {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + aliPay.getPartner() + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + aliPay.getSeller_id() + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + aliPay.getOut_trade_no() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + aliPay.getSubject() + "\"";

       // 商品详情
        orderInfo += "&body=" + "\"" + aliPay.getBody() + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + aliPay.getTotal_fee() + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + aliPay.getNotify_url() + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"" + "3m"  + "\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&show_url=\"m.alipay.com\"";

        return orderInfo;
    }

/**
 * Inner read-only adapter that lists each item's name and quantity.
 */
class OrderAdapter extends BaseAdapter{
    List<UpMarketCommodity> list;
    Context context;
    LayoutInflater layoutInflater;

    public OrderAdapter(List<UpMarketCommodity> list, Context context) {
        super();
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; nothing here looks rows up by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores convertView, so the ViewHolder is only a
        // local grouping and is never stored on the view.
        View view = layoutInflater.inflate(R.layout.item_upmarketbuy, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.item_upmarketbuy_name = (TextView) view.findViewById(R.id.item_upmarketbuy_name);
        viewHolder.item_upmarketbuy_times = (TextView) view.findViewById(R.id.item_upmarketbuy_times);
        viewHolder.item_upmarketbuy_name.setText(list.get(position).getCommodityName());
        viewHolder.item_upmarketbuy_times.setText(""+list.get(position).getNum());
        return view;
    }

    class ViewHolder {
        TextView item_upmarketbuy_name;
        TextView item_upmarketbuy_times;
    }

}
}
