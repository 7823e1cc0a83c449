/*
 * Drives a cashier screen where the user picks a fuel gun by number, enters an amount and places a
 * fuel order at one station. onCreate loads the station's guns, prices, corporate clients and
 * coupons; initView then installs text watchers. Typing a gun number resolves the gun, its price
 * and the most generous corporate client into selGun, selPrice and companyStation. Typing an
 * amount recomputes each saving label and then, through handleLastPay, the final sum in lastPay.
 * Labels double as state: the chosen coupon id sits in discountSaveTv's tag and its worth in its
 * text, and the order reads the final sum back from lastPay. A final sum of ￥0.00 routes through
 * the payment-password flow to pay by coupon; anything else opens the pay screen.
 */
package com.norlano.GasApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.api.ConsumeService;
import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.CashierOrder;
import com.norlano.GasApp.bean.CompanyClient;
import com.norlano.GasApp.bean.DiscountValidity;
import com.norlano.GasApp.bean.NewOrder;
import com.norlano.GasApp.bean.OilGun;
import com.norlano.GasApp.bean.OilPrice;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.BottomView;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.psdinput.UpimPasswordView;
import com.norlano.GasApp.xutils.util.LogUtils;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CashierOrderActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;
    @Bind(R.id.cashier_edit_oil_gun)
    EditText oilGun;                //油枪编号
    @Bind(R.id.cashier_edit_oil_gun_tips)
    TextView oilGunTips;            //根据油枪编号显示对应的油价种类或错误信息
    @Bind(R.id.cashier_carnum_tv)
    TextView carNum;     //当前选中车牌号码
    @Bind(R.id.cashier_edit_oil_money)
    EditText oilMoney;   //输入消费金额
    @Bind(R.id.cashier_oil_money_layout)
    LinearLayout oilMoneyLayout;
    @Bind(R.id.cashier_oil_money_contry)
    TextView oilMoneyContry;    //国家牌价格根据输入金额转换的价格
    @Bind(R.id.cashier_oil_money_station)
    TextView oilMoneyStation;   //加油站牌价格根据输入金额转换的价格
    @Bind(R.id.cashier_oil_money_special)
    TextView oilMoneySpecial;   //特惠
    @Bind(R.id.cashier_upim_save_img)
    ImageView upimSaveImg;
    @Bind(R.id.cashier_upim_save_tv)
    TextView upimSaveTv;
    @Bind(R.id.cashier_upim_save_layout)
    LinearLayout upimSaveLayout;
    @Bind(R.id.cashier_company_save_img)
    ImageView companySaveImg;
    @Bind(R.id.cashier_company_save_tv)
    TextView companySaveTv;
    @Bind(R.id.cashier_company_save_layout)
    LinearLayout companySaveLayout;
    @Bind(R.id.cashier_discount_save_tv)
    TextView discountSaveTv;
    @Bind(R.id.cashier_discount_save_layout)
    LinearLayout discountSaveLayout;
    @Bind(R.id.cashier_last_pay)
    TextView lastPay;
    @Bind(R.id.cashier_station_logo)
    ImageView stationLogo;
    @Bind(R.id.cashier_station_location)
    TextView stationLocation;
    @Bind(R.id.cashier_station_name)
    TextView stationName;
    /**
     * Selects which saving handleLastPay subtracts. 0 uses the gap between list price and Youpin
     * price. 1 uses companyStation's per-unit preference for the gun's oil type.
     */
    private int payType = 0;  //0：优品优惠；1：公司扣款
    private Intent intent;
    private String stationId;
    private String mapId;
    /**
     * Minimum amount from the station data. The pay button refuses any amount below it.
     */
    private double minCounsume = 0D;
    /**
     * selGun, selPrice and companyStation are written together by the gun-number watcher. All
     * three are null when no gun with a price was resolved. Otherwise gun and price are set, and
     * companyStation may still be null.
     */
    private OilGun selGun;
    private OilPrice selPrice;
    private CompanyClient companyStation;
    private List<DiscountValidity> discountList;
    private BottomView bView;
    private BaseDialog mDialog;
    /**
     * Sent unchanged as payWay in the order request.
     */
    private int payWay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_order);
        ButterKnife.bind(this);
        setTitleBar();
        mapId= getIntent().getStringExtra("mapId");
        // Defaults to 2 when the starting intent carries no such int extra.
        payWay=getIntent().getIntExtra("",2);
        // Retry reloads the same station by the mapId read just above.
        loadLayout.setOnRetryClickListener(v -> getCasherInfo(mapId));
        getCasherInfo(mapId);
    }
    public void getCasherInfo(String mapId) {
        // Sends the user id stored in Hawk under "id" (empty when absent) along with mapId.
        // bindUntilEvent(DESTROY) stops results once the activity is destroyed, so these callbacks
        // do not touch released views.
        BaseApi.getRetrofit(ConsumeService.class).stationFuel(Hawk.<String>get("id", ""), mapId).compose(bindUntilEvent(ActivityEvent.DESTROY)).compose(RxUtil.normalSchedulers()).map(new ServerResponseFunc<>()).subscribe(new RxSubscribe<CashierOrder>(getApplicationContext()) {
            @Override
            public void onStart() {
                super.onStart();
                loadLayout.showLoading();
            }

            @Override
            public void onSuccess(CashierOrder cashierOrder) {
                super.onSuccess(cashierOrder);
                // A successful call with a null body shows a state message instead, so initView
                // only ever gets real data.
                if(cashierOrder!=null){
                    loadLayout.showContent();
                    initView(cashierOrder);
                }else{
                    loadLayout.showState("暂无次油站信息");
                }
            }

            @Override
            public void onFailure(int code ,String message) {
                super.onFailure(code,message);
                loadLayout.showState(""+message);
            }
        });
    }
    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("收银台");
    }
    /**
     * Stores stationId and minCounsume for later use, fills the header and moves focus to the gun
     * field. The two watchers below capture cashierOrder, so gun lookups always use this loaded
     * data.
     */
    public void initView(CashierOrder cashierOrder) {
        stationId = cashierOrder.getStationId();
        minCounsume = cashierOrder.getMinConsume();
        //加载加油站的logo
        Glide.with(getApplicationContext()).load(cashierOrder.getStationLogo()).bitmapTransform(new CropCircleTransformation(getApplicationContext())).error(R.drawable.cashier_station_icon).placeholder(R.drawable.cashier_station_icon).into(stationLogo);
        stationName.setText("" + cashierOrder.getStationName());
        stationLocation.setText("" + cashierOrder.getLocation());
        oilMoney.clearFocus();
        oilGun.requestFocus();
        discountList=cashierOrder.getDiscountList();
        // Tapping the tip text moves focus to the gun field and forces the keyboard open.
        // Returning false leaves the touch unconsumed.
        oilGunTips.setOnTouchListener((v, event) -> {
            oilMoney.clearFocus();
            oilGun.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(oilGun, InputMethodManager.SHOW_FORCED);
            return false;
        });
        oilGun.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // A new gun number clears any amount first. That edit runs the amount watcher's
                // empty branch, which zeroes lastPay and the visible savings before the new gun is
                // resolved below.
                if (PublicUtil.isNotEmpty(oilMoney.getText().toString())) {
                    oilMoney.setText("");//清空金额显示框
                }
                if (PublicUtil.isNotEmpty(s.toString())) {
                    oilGunTips.setText("");
                    oilGunTips.setVisibility(View.VISIBLE);
                    if(cashierOrder.getGunList()!=null&& cashierOrder.getGunList().size()>0){
                        OilGun gunData = null;
                        // Exact string match on getOilGunId; the first match wins. For example,
                        // "03" does not match a gun id "3".
                        for (OilGun item : cashierOrder.getGunList()) {
                            if (s.toString().equals(item.getOilGunId())) {
                                gunData=item;
                                break;
                            }
                        }
                        OilPrice oilPrice=null;
                        if( cashierOrder.getPriceList()!=null&&cashierOrder.getPriceList().size()>0){
                            if(gunData!=null){
                                // The price is the first entry whose oil type equals the gun's. A
                                // gun without a matching price leaves oilPrice null.
                                for (OilPrice item : cashierOrder.getPriceList()) {
                                    if (gunData.getOilType().equals(item.getOilType())) {
                                        oilPrice=item;
                                        break;
                                    }
                                }
                            }
                        }
                        CompanyClient companyClient=null;
                        if(cashierOrder.getCompanyList()!=null&& cashierOrder.getCompanyList().size()>0){
                            if(gunData!=null){
                                //取优惠最大的对公客户
                                for (CompanyClient item : cashierOrder.getCompanyList()) {
                                    if(companyClient==null){
                                        //如果还没有扣款的只默认取第一个
                                        companyClient=item;
                                    }else{
                                        //判断是否是计算柴油的优惠 还是 计算汽油
                                        if("5".equals(gunData.getOilType())){
                                            //计算柴油的优惠
                                            if(companyClient.getDieselPerfer()<item.getDieselPerfer()){
                                                companyClient=item;
                                            }
                                        }else{
                                            //计算汽油的优惠
                                            if(companyClient.getGasPerfer()<item.getGasPerfer()){
                                                companyClient=item;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        //油枪处理逻辑
                        if (gunData == null) {
                            oilGunTips.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tips_red));
                            oilGunTips.setText("油枪号错误~");
                            selGun=null;
                            selPrice=null;
                            companyStation=null;
                        } else if (gunData != null && oilPrice==null) {
                            oilGunTips.setText("暂无可用油枪价~");
                            selGun=null;
                            selPrice=null;
                            companyStation=null;
                        } else {
                            //显示选定的油枪种类
                            oilGunTips.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                            oilGunTips.setText("" + PublicUtil.getOilType(gunData.getOilType()));
                            selGun=gunData;
                            selPrice=oilPrice;
                            companyStation=companyClient;
                        }
                    }else{
                        oilGunTips.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tips_red));
                        oilGunTips.setText("暂无可用油枪号~");
                        selGun=null;
                        selPrice=null;
                        companyStation=null;
                    }
                } else {
                    lastPay.setText("￥0.00");
                    // An empty gun field also hides the country-price row and shows a zero final
                    // sum.
                    oilGunTips.setVisibility(View.GONE);
                    oilMoneyLayout.setVisibility(View.GONE);
                    selGun=null;
                    selPrice=null;
                    companyStation=null;
                }
                //优惠券的显隐藏
                if(selGun!=null&&discountList!=null&&discountList.size()>0){
                    //显示优惠卷
                    if(discountSaveLayout.getVisibility()!=View.VISIBLE){
                        discountSaveLayout.setVisibility(View.VISIBLE);
                        discountSaveTv.setText("-￥0.00");
                        discountSaveTv.setTag("");
                    }
                }else{
                    discountSaveLayout.setVisibility(View.GONE);
                }
                if(selPrice!=null){
                    //判断柴选油是否可以有优惠
                    if(selPrice.getYoupinPrice()==0d||PublicUtil.getTwoPoint(selPrice.getPrice()).equals(PublicUtil.getTwoPoint(selPrice.getYoupinPrice()))){
                        if(upimSaveLayout.getVisibility()!=View.GONE){
                            upimSaveLayout.setVisibility(View.GONE);
                        }
                    }else{
                        if(upimSaveLayout.getVisibility()!=View.VISIBLE){
                            upimSaveLayout.setVisibility(View.VISIBLE);
                            upimSaveTv.setText("-￥0.00");
                        }
                    }
                }else{
                    upimSaveLayout.setVisibility(View.GONE);
                }
                // The corporate row follows whether a client was resolved for the current gun.
                if(companyStation!=null){
                    //判断对公优惠的显隐藏
                    if(companySaveLayout.getVisibility()!=View.VISIBLE){
                        companySaveLayout.setVisibility(View.VISIBLE);
                        companySaveTv.setText("-￥0.00");
                    }
                }else{
                    companySaveLayout.setVisibility(View.GONE);
                }
            }
        });
        // Tapping the amount row moves focus and the keyboard to the amount field.
        oilMoneyLayout.setOnTouchListener((v, event) -> {
            oilGun.clearFocus();
            oilMoney.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(oilMoney, InputMethodManager.SHOW_FORCED);
            return false;
        });
        //消费金额的输入
        oilMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts input to two decimals. For "12.345" the dot is at index 2 and 6-1-2=3
                // exceeds 2, so the text becomes "12.34". setText re-enters this watcher, but the
                // corrected text matches no rule, so the recursion stops there.
                if (s.toString().contains(".") && (s.length() - 1 - s.toString().indexOf(".")) > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    oilMoney.setText(s);
                    oilMoney.setSelection(s.length());
                }
                // A lone "." becomes "0.", with the caret placed after it at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    oilMoney.setText(s);
                    oilMoney.setSelection(2);
                }
                // A leading zero followed by anything but "." keeps only the "0". Both "05" and
                // "012" become "0".
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                    oilMoney.setText(s.subSequence(0, 1));
                    oilMoney.setSelection(1);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // With no gun and price selected, any amount only hides the country row, and
                // handleLastPay then shows ￥0.00.
                if (PublicUtil.isNotEmpty(s.toString())) {
                    //消费金额
                    if(selGun==null||selPrice==null){
                        oilMoneyLayout.setVisibility(View.GONE);
                    }else{
                        //动态计算相关的
                        try{
                            // This local double shadows the oilMoney EditText inside the try
                            // block. checkSpecialNum applies the same cleanup as onTextChanged, so
                            // text not yet corrected still parses as the intended amount.
                            double oilMoney=Double.parseDouble(checkSpecialNum(s.toString()).toString());

                        //需要判断国家牌价和加油站牌价是否一样
                         if( PublicUtil.getTwoPoint(selPrice.getPrice()).equals(PublicUtil.getTwoPoint(selPrice.getCountryPrice()))){
                             //如果相同隐藏掉国家牌价让利
                                if(oilMoneyLayout.getVisibility()!=View.GONE){
                                    oilMoneyLayout.setVisibility(View.GONE);
                                }
                         }else{
                             //如果不相同显示国家牌价让利
                             oilMoneyLayout.setVisibility(View.VISIBLE);
                             // The amount buys oilMoney/price units, and the country label adds
                             // those units times (country - station price). Amount 100, price 5
                             // and country price 6 give 20 units and a 20 gap, so the label shows
                             // 120.00 and the station label below shows 20.00.
                             oilMoneyContry.setText(""+ PublicUtil.getTwoPoint(oilMoney+ Double.parseDouble(PublicUtil.getTwoPoint((oilMoney/selPrice.getPrice())*(selPrice.getCountryPrice()-selPrice.getPrice())))));
                             oilMoneyStation.setText(""+PublicUtil.getTwoPoint((oilMoney/selPrice.getPrice())*(selPrice.getCountryPrice()-selPrice.getPrice())));
                         }
                         //优品的优惠
                            if(upimSaveLayout.getVisibility()==View.VISIBLE){
                                //加油牌价的让利
                                upimSaveTv.setText("-￥"+PublicUtil.getTwoPoint((oilMoney/selPrice.getPrice())*(selPrice.getPrice()-selPrice.getYoupinPrice())));
                            }
                            if(companySaveLayout.getVisibility()==View.VISIBLE){
                                //如果柴油
                                if("5".equals(selGun.getOilType())){
                                    // The same unit count times the client's diesel preference.
                                    // Preference 0.5, amount 100 and price 5 give 10.00; the else
                                    // branch uses the gas preference the same way.
                                    companySaveTv.setText("-￥"+PublicUtil.getTwoPoint(companyStation.getDieselPerfer()*oilMoney/selPrice.getPrice()));
                                }else{
                                    companySaveTv.setText("-￥"+PublicUtil.getTwoPoint(companyStation.getGasPerfer()*oilMoney/selPrice.getPrice()));
                                }
                            }
                            // The best eligible coupon is picked again on every amount change,
                            // replacing any coupon chosen earlier in the picker.
                            DiscountValidity selDiv=getDefaultDiscount(oilMoney);
                            if(selDiv!=null){
                                discountSaveTv.setTag(""+ selDiv.getId());
                                discountSaveTv.setText("-￥"+PublicUtil.getTwoPoint(selDiv.getWorth()));
                            }else{
                                if(discountSaveLayout.getVisibility()==View.VISIBLE){
                                    discountSaveTv.setTag("");
                                    discountSaveTv.setText("-￥0.00");
                                }else{
                                    discountSaveTv.setTag("");
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            LogUtils.e("计算数据报异常",e);
                            oilMoneyLayout.setVisibility(View.GONE);
                        }
                    }
                    handleLastPay();
                } else {
                    // Clearing the amount zeroes the final sum and each visible saving, and drops
                    // the coupon id.
                    oilMoneyLayout.setVisibility(View.GONE);
                    lastPay.setText("￥0.00");
                    if(discountSaveLayout.getVisibility()==View.VISIBLE){
                        discountSaveTv.setText("-￥0.00");
                        discountSaveTv.setTag("");
                    }
                    if(upimSaveLayout.getVisibility()==View.VISIBLE){
                        upimSaveTv.setText("-￥0.00");
                    }
                    if(companySaveLayout.getVisibility()==View.VISIBLE){
                        companySaveTv.setText("-￥0.00");
                    }
                }
            }
        });
    }

    /**
     * A coupon is eligible only when its limit is strictly below the amount. Among eligible
     * coupons the highest worth wins, and ties keep the earlier one. Given (limit 50, worth 5) and
     * (limit 80, worth 10), an amount of 80 picks the first, since 80 < 80 fails. Returns null
     * when none qualify or the list is empty.
     */
    public DiscountValidity getDefaultDiscount(double oilMoney){
        DiscountValidity selDiv=null;
        if(discountList!=null&&discountList.size()>0){
            for (DiscountValidity item : discountList) {
                if(selDiv==null){
                    //首先判断是否符合
                    if(item.getLimitMoney()<oilMoney){
                        selDiv=item;
                    }
                }else{
                    if(item.getLimitMoney()<oilMoney&&selDiv.getWorth()<item.getWorth()){
                        selDiv=item;
                    }
                }
            }
        }
        return selDiv;
    }
    /**
     * The final sum is amount minus the chosen saving minus the coupon. Amount 100 with a Youpin
     * saving of 10 and a coupon of 5 gives 85.00. The result is clamped at zero, and any parse
     * failure, such as an empty amount, shows ￥0.00.
     */
    public void handleLastPay(){
        //计算最后支付的费用
        //最后支付 消费金额-公司优惠或优品优惠-优惠券优惠
        if(selGun!=null){
            try{
                double useMoney=Double.parseDouble(oilMoney.getText().toString().trim());
                // The coupon value is parsed back from the label text. Every writer of
                // discountSaveTv must therefore keep the "-￥" prefix followed by a plain number.
                double discountMoney=Double.parseDouble(discountSaveTv.getText().toString().replace("-￥",""));
                double saveMoney=0;
                if(selGun!=null){
                    //根据选择的优惠方式计算优惠金额
                    if(payType==0&&selPrice!=null){
                        //如果金额选择的是优品
                        if(selPrice.getYoupinPrice()>0d){
                            if(selPrice.getPrice()>selPrice.getYoupinPrice()){
                                saveMoney= (selPrice.getPrice()-selPrice.getYoupinPrice())*useMoney/selPrice.getPrice();
                            }
                        }
                    }else if(payType==1&&companyStation!=null){
                        //如果金额选择的是公司
                        if("5".equals(selGun.getOilType())){
                            saveMoney=companyStation.getDieselPerfer()* useMoney/selPrice.getPrice();
                        }else{
                            saveMoney=companyStation.getGasPerfer()* useMoney/selPrice.getPrice();
                        }
                    }
                }
                // When savings plus coupon reach the whole amount, the sum is pinned to ￥0.00
                // rather than shown as negative. placeComsumeOrder then takes the coupon-payment
                // path.
                if(useMoney<=saveMoney+discountMoney){
                    lastPay.setText("￥0.00");
                }else{
                    lastPay.setText("￥"+PublicUtil.getTwoPoint(useMoney-saveMoney-discountMoney));
                }
            }catch (Exception e){
                e.printStackTrace();
                lastPay.setText("￥0.00");
            }
        }else{
            lastPay.setText("￥0.00");
        }
    }
    //对小数进行特殊处理
    public   CharSequence checkSpecialNum(CharSequence s){
        if (s.toString().contains(".") && (s.length() - 1 - s.toString().indexOf(".")) > 2) {
            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
        } else if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
        } else if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
            s = s.subSequence(0, 1);
        }

        return s;
    }
    @OnClick({R.id.cashier_order_pay, R.id.cashier_carnum_layout,R.id.cashier_upim_save_layout, R.id.cashier_company_save_layout, R.id.cashier_discount_save_layout})
    public void doOnClick(View view) {
        // Every listed id is wired by the binder through debouncing listeners, and each case here
        // is chosen by the clicked view's id.
        switch (view.getId()) {
            case R.id.cashier_carnum_layout:
                // Request code 2 is shared with the coupon picker; onActivityResult tells the two
                // apart by result code. The current plate is passed in as a preset.
                intent = new Intent(getApplicationContext(), MyCarNumActivity.class);
                intent.putExtra("CarNum",carNum.getText().toString());
                intent.putExtra("operrateType",1);
                openActivity(intent, 2);
                break;
            case R.id.cashier_upim_save_layout:
                // Switching the saving type updates the radio icons and recomputes the final sum
                // right away, without touching the saving labels.
                upimSaveImg.setImageResource(R.drawable.pay_type_select);
                companySaveImg.setImageResource(R.drawable.pay_type_unslect);
                payType=0;
                handleLastPay();
                break;
            case R.id.cashier_company_save_layout:
                upimSaveImg.setImageResource(R.drawable.pay_type_unslect);
                companySaveImg.setImageResource(R.drawable.pay_type_select);
                payType=1;
                handleLastPay();
                break;
            case R.id.cashier_discount_save_layout:
                intent = new Intent(getApplicationContext(), DiscountSelectActivity.class);
                // Passes the amount (0 when empty), the current coupon id only while the coupon
                // row is visible, and stationId.
                intent.putExtra("oilMoney",PublicUtil.isNotEmpty(oilMoney.getText().toString().trim())?Double.parseDouble(oilMoney.getText().toString().trim()):0d);
                intent.putExtra("discountId",discountSaveLayout.getVisibility()==View.VISIBLE?""+discountSaveTv.getTag():"");
                intent.putExtra("stationId",stationId);
                openActivity(intent, 2);
                break;
            case R.id.cashier_order_pay:
                // Checks run in order and stop at the first failure with a toast: gun text, a
                // resolved gun, a price, a plate, then an amount.
                if (PublicUtil.isEmpty(oilGun.getText().toString())) {
                    ToastStr("请输入油枪号");
                    return;
                }
                if(selGun==null){
                    ToastStr("请输入正确的油枪号");
                    return;
                }
                if(selPrice==null){
                    ToastStr("未有可用的油枪价");
                    return;
                }
                if (PublicUtil.isEmpty(carNum.getText().toString())) {
                    ToastStr("请选择加油车牌号码");
                    return;
                }
                if (PublicUtil.isEmpty(oilMoney.getText().toString())) {
                    ToastStr("请输入消费金额");
                    return;
                }
                boolean isComit=false;
                try{
                    // The amount must be above 0 and at least minCounsume. With a minimum of 50,
                    // 49.99 is refused and 50 is accepted.
                    double reaMoney=Double.parseDouble(oilMoney.getText().toString());
                    if(reaMoney>0D){
                        if(reaMoney<minCounsume){
                            ToastStr("消费金额必须满足最低消费"+PublicUtil.getTwoPoint(minCounsume)+"元");
                        }else{
                            isComit=true;
                        }
                    }else{
                        ToastStr("消费金额必须大于0");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastStr("请输入合法数据");
                }
                if(isComit){
                    //下单提交
                    placeComsumeOrder();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 110 carries a plate in "result"; result 120 carries a coupon id and worth. An
        // empty value is ignored, so the current choice stays.
        if (requestCode == 2) {
            if (resultCode == 110) {
                String result=data.getStringExtra("result");
                if(PublicUtil.isNotEmpty(result)){
                    carNum.setText(result);
                }
            }else if(resultCode==120){
                String discountId=data.getStringExtra("discountId");
                double discountWorth=data.getDoubleExtra("worth",0d);
                if(PublicUtil.isNotEmpty(discountId)){
                    discountSaveTv.setTag(""+ discountId);
                    discountSaveTv.setText("-￥"+PublicUtil.getTwoPoint(discountWorth));
                    handleLastPay();
                }
            }
        }
    }
    //下单提交
    public void placeComsumeOrder() {
        // The order carries the on-screen values as they stand. realPay is read from the lastPay
        // label, so it reflects the last handleLastPay run. discountId is the tag, which is ""
        // when no coupon is chosen.
        Map<String, String> param = new HashMap<>();
        param.put("stationId", ""+stationId);
        param.put("carNum", ""+carNum.getText().toString());
        param.put("gunId", ""+selGun.getId());
        param.put("discountId", ""+discountSaveTv.getTag().toString());
        param.put("consumeMoney", ""+oilMoney.getText().toString());

        param.put("realPay", "" + lastPay.getText().toString().replace("￥", ""));

        param.put("payWay",""+payWay);
        // companyId is sent only when the corporate saving is selected and a client was resolved.
        if(payType==1&&PublicUtil.isNotEmpty(companyStation)){
            param.put("companyId",""+companyStation.getCompanyId());
        }
        BaseApi.getRetrofit(ConsumeService.class).placeConsumerOrder(Hawk.<String>get("id", ""),param).compose(bindUntilEvent(ActivityEvent.DESTROY)).compose(RxUtil.normalSchedulers()).map(new ServerResponseFunc<>()).subscribe(new RxSubscribe<NewOrder>(getApplicationContext()) {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog("下订单中...");
            }

            @Override
            public void onSuccess(NewOrder newOrder) {
                super.onSuccess(newOrder);
                if(PublicUtil.isNotEmpty(newOrder)){
                    // A zero final sum pays by coupon through the password flow. Otherwise the pay
                    // screen gets the station name, the amount due and the order id.
                    if("￥0.00".equals(lastPay.getText().toString())){
                        discountPayLogic(newOrder.getConsumeId());
                    }else{
                        Bundle bundle=new Bundle();
                        bundle.putString("stationName",""+stationName.getText().toString());
                        bundle.putDouble("lastPay",Double.parseDouble(lastPay.getText().toString().replace("￥","")));
                        //订单id
                        bundle.putString("consumeId",""+newOrder.getConsumeId());
                        openActivity(CashierPayActivity.class,bundle);
                    }
                }else{
                    ToastStr("暂无订单数据");
                }
            }
            @Override
            public void onFailure(int code ,String message) {
                super.onFailure(code,message);
                ToastStr("" + message);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

    public void discountPayLogic(String consumeId){
        // usePass 1 opens the password keypad. 2 asks the user to set a password. 0 offers to turn
        // password payment on. Any other value does nothing.
        if (StaticUser.staticUser.getUsePass() == 1) {
            bView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.dlg_password_grid);
            bView.setAnimation(R.style.pop_add_ainm);
            bView.showBottomView(true, 1d);
            UpimPasswordView psdView = (UpimPasswordView) bView.getView().findViewById(R.id.psd_view);
            psdView.getVirtualKeyboardView().setVLayoutBack(View.VISIBLE);
            psdView.getVirtualKeyboardView().getLayoutBack().setOnClickListener(view -> {
                bView.dismissBottomView();
            });
            psdView.setCancle(() -> {
                bView.dismissBottomView();
            });
            // The sheet closes before the entered password and the order id go to doPayDiscount.
            psdView.setComfirm(password -> {
                bView.dismissBottomView();
                //优惠券支付并跳转到评论页面，密码由服务端校验
                doPayDiscount(consumeId, password);
            });
        } else if (StaticUser.staticUser.getUsePass() == 2) {
             mDialog = new BaseDialog.Builder(this).
                    setTitle("设置支付密码").
                    setMessage("您还没有设置支付密码?").
                    setCancelable(false).
                    setNegativeButton("取消", (dialog, which) -> {
                        mDialog.dismiss();
                    }).
                    setPositiveButton("现在设置", (dialog, which) -> {
                        // Opens the password screen with "orderComfirm" as the origin.
                        Intent intent = new Intent(this, UpdateSetPsdActivity.class);
                        intent.putExtra("fromwhere", "orderComfirm");
                        openActivity(intent);
                        mDialog.dismiss();
                    }).create();
            mDialog.show();
        } else if(StaticUser.staticUser.getUsePass()==0){
                mDialog = new BaseDialog.Builder(this).
                        setTitle("提示").
                        setMessage("为了您的账户安全，请开启支付密码？").
                        setCancelable(false).
                        setNegativeButton("取消", (dialog, which) -> {
                            mDialog.dismiss();
                        }).
                        setPositiveButton("开启", (dialog, which) -> {
                            mDialog.dismiss();
                            // Turning password payment on does not resume this payment. The user
                            // has to press pay again to reach the keypad.
                            openPasswordPay();
                        }).create();
            mDialog.show();
        }
    }
    public void openPasswordPay() {
        // Sends the stored user id, the values 1 and 0, and the locally held payPass. On success
        // the local usePass becomes 1, so the next discountPayLogic call shows the keypad.
        BaseApi.getRetrofit(UserService.class).updateUserPayPass(Hawk.<String>get("id", ""), 1, 0, StaticUser.staticUser.getPayPass()).compose(bindUntilEvent(ActivityEvent.DESTROY)).compose(RxUtil.normalSchedulers()).map(new ServerResponseFunc<>()).subscribe(new RxSubscribe<String>(getApplicationContext()) {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog("正在设置");
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                ToastStr("开启密码支付成功");
                StaticUser.staticUser.setUsePass(1);
            }

            @Override
            public void onFailure(int code ,String message) {
                super.onFailure(code,message);
                ToastStr("" + message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }
    public void doPayDiscount(String consumeId, String payPass){
        // Pays the order by coupon with the given password. On success it stores the order id in
        // Hawk under "payOrderId" before opening CommentActivity.
        BaseApi.getRetrofit(ConsumeService.class).payDiscount(Hawk.<String>get("id", ""),consumeId,0,payPass).compose(bindUntilEvent(ActivityEvent.DESTROY)).compose(RxUtil.normalSchedulers()).map(new ServerResponseFunc<>()).subscribe(new RxSubscribe<String>(getApplicationContext()) {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog("优惠卷支付中");
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Hawk.put("payOrderId",consumeId);
                openActivity(CommentActivity.class);
            }
            @Override
            public void onFailure(int code ,String message) {
                super.onFailure(code,message);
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
