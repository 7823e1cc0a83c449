/*
 * Shows the station name and amount due for one consumption, loads the payment methods enabled for
 * the current user from the server into a selectable list, and on the order button asks the server
 * for payment parameters for the chosen method. onCreate reads consumeId, stationName and lastPay
 * from the intent before initView runs, and getPayTypeList fills typeList, which payOrder later
 * indexes with the adapter's checked position. The WeChat path ends at sendReq after recording the
 * order id and a WPay flag in Hawk. The Alipay path runs PayTask on a worker thread and hands the
 * result string back to mHandler, which toasts and opens CommentActivity on success.
 */
package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.norlano.GasApp.adapter.CashierPayAdapter;
import com.norlano.GasApp.alipay.PayResult;
import com.norlano.GasApp.api.ConsumeService;
import com.norlano.GasApp.api.PayCardService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.AliPay;
import com.norlano.GasApp.bean.PayParam;
import com.norlano.GasApp.bean.PayType;
import com.norlano.GasApp.bean.PayWay;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PayUtil;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.xutils.util.LogUtils;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class CashierPayActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar) TitleBarView selfTitleBar;
    @Bind(R.id.load_layout) LoadingLayout loadLayout;
    @Bind(R.id.cashier_pay_lv) ListView payLv;
    @Bind(R.id.cashier_pay_sname) TextView sName;
    @Bind(R.id.cashier_pay_money) TextView payMoney;
    private CashierPayAdapter ptAdapter;
    private String consumeId;
    private String stationName;
    private double lastPay;
    private PayType payType;//支付类型
    private List<PayType> typeList;

    /**
     * Set in payOrder before the request and read again in its onSuccess to choose the SDK branch;
     * 1 and 2 match the WeChat and Alipay entries built in getPayTypeList.
     */
    private int realPayType;

    private IWXAPI msgApi;
    private PayReq req;
    private AliPay aliPay;
    /**
     * Created on the thread that constructs the activity, so results posted from aliPay's worker
     * thread are handled there; what 1 is the only handled message and carries the raw result
     * string that PayResult parses.
     */
    private Handler mHandler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    LogUtils.d(resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastStr("支付成功");
                        openActivity(CommentActivity.class);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastStr("支付结果确认中");
                    } else {
                        ToastStr("支付失败");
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
        setContentView(R.layout.activity_cashier_pay);
        ButterKnife.bind(this);
        // Missing extras give null for the strings and 0 for lastPay; initView concatenates
        // stationName, so a null name is shown as the text null.
        stationName=getIntent().getStringExtra("stationName");
        lastPay=getIntent().getDoubleExtra("lastPay",0);
        consumeId=getIntent().getStringExtra("consumeId");
        setTitleBar();
        initView();
    }
    public void setTitleBar() {
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("确认支付");
    }

    public void initView() {
        sName.setText(""+stationName);
        payMoney.setText("￥"+PublicUtil.getTwoPoint(lastPay));
        typeList=new ArrayList<PayType>();
        // The adapter is handed the same list object that getPayTypeList appends to, so adding
        // entries and calling notifyDataSetChanged is enough to display them.
        ptAdapter=new CashierPayAdapter(typeList,0);
        payLv.setAdapter(ptAdapter);
        // Tapping a row moves the adapter's check to that position; payOrder reads it back through
        // getCheck.
        payLv.setOnItemClickListener((((parent, view, position, id) -> {
            ptAdapter.setCheck(position);
            ptAdapter.notifyDataSetChanged();
        })));
        // Retry simply reissues the same request; the list is not cleared first.
        loadLayout.setOnRetryClickListener(v -> getPayTypeList());
        getPayTypeList();//获取支付方式
    }

    /**
     * 获取支付方式
     */
    public void getPayTypeList() {
        // Requests the pay switch string for the user id stored in Hawk, or an empty id if none is
        // stored, drops the subscription when the activity is destroyed and unwraps the reply
        // through ServerResponseFunc before onSuccess.
        BaseApi.getRetrofit(PayCardService.class)
                .findPayType(Hawk.get("id",""))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<PayWay>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(PayWay payWay) {
                        super.onSuccess(payWay);
                        if(payWay!=null&&PublicUtil.isNotEmpty(payWay.getPaySwcith())){
                            // The switch string is colon-separated: for example 1-1:2-1 splits
                            // into 1-1 and 2-1, adding a WeChat entry of type 1 and then an Alipay
                            // entry of type 2 in that order, while a token such as 1-0 matches
                            // neither branch and adds nothing.
                            String[] ptArray=payWay.getPaySwcith().split(":");
                            if(ptArray!=null){
                                for(int i=0;i<ptArray.length;i++){
                                    if("1-1".equals(ptArray[i])){
                                        payType=new PayType(1, R.drawable.pay_type_wechart,"微信支付","推荐安装微信5.0及以上版本的使用");
                                        typeList.add(payType);
                                    }else if("2-1".equals(ptArray[i])){
                                        payType=new PayType(2, R.drawable.pay_type_ali,"支付宝支付","推荐有支付宝账号的用户使用");
                                        typeList.add(payType);
                                    }
                                }
                                ptAdapter.notifyDataSetChanged();
                                // If no token matched, the list stays empty and a no-methods state
                                // replaces it, so the order button has nothing to select.
                                if(typeList.size()>0){
                                    loadLayout.showContent();
                                }else{
                                    loadLayout.showState("暂无可用支付方式");
                                }
                            }else{
                                loadLayout.showState("请求支付方式失败");
                            }
                        }else {
                            // A null reply or an empty switch string is reported as a failed
                            // request.
                            loadLayout.showState("请求支付方式失败");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Server failures show the server's message as the state text, which keeps
                        // the retry listener reachable.
                        loadLayout.showState(""+message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }
    @OnClick(R.id.cashier_pay_order)
    public void doOnClick(View v){
        payOrder();
    }
    public void payOrder() {
        // Looks up the type at the adapter's checked index, so typeList must hold an entry at that
        // index when the button is pressed.
        realPayType=typeList.get(ptAdapter.getCheck()).getType();
        // Sends the user id from Hawk, this consumption's id, the chosen type and a fixed 0 as the
        // fourth argument.
        BaseApi.getRetrofit(ConsumeService.class)
                .payOrder(Hawk.get("id",""),consumeId,realPayType,0)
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
                        if(payParam!=null){//返回正常
                            // Branches on realPayType as captured when this request was made, not
                            // on the list's current selection.
                            if(realPayType==1){//微信
                                if(payParam.getWxParam()!=null){
                                    // The WeChat API is created and registered with the app id
                                    // returned by the server before sendReq, and every PayReq
                                    // field, the signature included, is copied from the same
                                    // server parameters, so nothing is signed on the device.
                                    msgApi= WXAPIFactory.createWXAPI(CashierPayActivity.this, null);
                                    msgApi.registerApp(payParam.getWxParam().getAppId());
                                    req=new PayReq();
                                    req.appId=payParam.getWxParam().getAppId();
                                    req.partnerId=payParam.getWxParam().getPartnerid();
                                    req.prepayId=payParam.getWxParam().getPrepayid();
                                    req.packageValue=payParam.getWxParam().getPackageStr();
                                    req.nonceStr=payParam.getWxParam().getNoncestr();
                                    req.timeStamp=payParam.getWxParam().getTimestamp();
                                    req.sign=payParam.getWxParam().getPaySign();
                                    msgApi.sendReq(req);
                                    Hawk.put("payOrderId",consumeId);//保存当前的订单ID
                                    Hawk.put("WPay",1);//保存当前为微信支付
                                    ToastStr("正在调用微信支付，请稍候");
                                }else{
                                    ToastStr("微信支付参数为空");
                                }
                            }else if(realPayType==2){//支付宝
                                if(payParam.getAliParam()!=null){
                                    // aliPay reads this field rather than taking an argument, so
                                    // it must be assigned before the call.
                                    aliPay=payParam.getAliParam();
                                    aliPay();
                                    // Unlike the WeChat branch, no WPay flag is written here.
                                    Hawk.put("payOrderId",consumeId);//保存当前的订单ID
                                    ToastStr("正在调用支付宝，请稍候");
                                }else{
                                    ToastStr("支付宝支付参数为空");
                                }
                            }else{
                                ToastStr("未知支付类型");
                            }
                        }else{
                            ToastStr("支付参数为空");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr(""+message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }
    /**
     * Builds the order string from PayUtil's order info with the server's signature and an RSA
     * sign type appended as quoted key-value pairs, then runs PayTask.pay on a new thread because
     * it is a blocking call, posting its result to mHandler as message 1.
     */
    void aliPay(){
        final String sign=aliPay.getSign();
        final String orderInfo = PayUtil.getOrderInfo(aliPay) + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(CashierPayActivity.this);
            LogUtils.d(orderInfo);
            String result = alipay.pay(orderInfo,true);
            // The worker thread only passes the raw result string along; all toasts and navigation
            // happen in mHandler.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
