/*
 * Runs the VIP booking screen. It loads one gas station's data from the server, lets the user
 * choose a plate number, fuel grade, invoice title and amount, then submits an order and opens the
 * next payment or confirmation screen based on the returned type and status. onCreate calls
 * getScanToRefuel; its success stores scanRefuel, builds a de-duplicated grade list and calls
 * initView, which fills the views, the banner, the discount row and the cart. The commit button
 * validates the input and shows a summary dialog, whose confirm button calls GenConsumerOrder; a
 * type "4" reply opens a company dialog that calls GenConsumerOrder again. Shared fields carry
 * state between these steps: scanRefuel, stationId, the cart list, noilMoney, companyPayCancle and
 * the current dialog.
 */
package com.norlano.GasApp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.norlano.GasApp.activity.company.BanlancePayActivity;
import com.norlano.GasApp.activity.company.SignCompanyActivity;
import com.norlano.GasApp.adapter.BVAdapter;
import com.norlano.GasApp.api.ConsumeService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.Goods;
import com.norlano.GasApp.bean.OilGun;
import com.norlano.GasApp.bean.OilPrice;
import com.norlano.GasApp.bean.OilType;
import com.norlano.GasApp.bean.ScanRefuel;
import com.norlano.GasApp.bean.SetOilGun;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PopTipsUtils;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.BottomView;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.key.KeyboardUtil;
import com.norlano.GasApp.xutils.DbUtils;
import com.norlano.GasApp.xutils.db.sqlite.Selector;
import com.norlano.GasApp.xutils.exception.DbException;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * vip预约界面
 */
public class VipAppointmentActivity extends BaseActivity {
    @Bind(R.id.vip_logo)
    ImageView vip_logo;//加油站LOGO

    @Bind(R.id.vip_name)
    TextView vip_name;//加油站名称

    @Bind(R.id.gasstation_ratingbar)
    RatingBar gasstation_ratingbar;//加油站星级评分

    @Bind(R.id.vip_distance)
    TextView vip_distance;//离我的距离

    @Bind(R.id.gasstaion_location)
    TextView gasstaion_location;//加油站地址

    @Bind(R.id.vip_setinvoice_tag)
    ImageView vip_setinvoice_tag;//是否发票 点击事件

    @Bind(R.id.vip_setcarnum)
    TextView vip_setcarnum;

    @Bind(R.id.vip_rl_setinvoice)
    LinearLayout vip_rl_setinvoice;//是否发票 布局

    @Bind(R.id.vip_rl_setinvoice_content)
    LinearLayout vip_rl_setinvoice_content;//发票内容 布局

    @Bind(R.id.vip_setInvoice)
    TextView vip_setInvoice;//发票抬头

    @Bind(R.id.vip_oiltype)
    TextView vip_oiltype;//油号文字

    @Bind(R.id.vip_price)
    EditText vip_price;//价格录入

    @Bind(R.id.vip_jiang_origin)
    TextView vip_jiang_origin;//原价类型

    @Bind(R.id.vip_jiang_minus)
    TextView vip_jiang_minus;//降价多少钱

    @Bind(R.id.vip_jiang_lable)
    ImageView vip_jiang_lable;//降价标识

    @Bind(R.id.vip_jiang_ll)
    LinearLayout vip_jiang_ll;//油品折扣

    @Bind(R.id.vip_rl_buygoods)
    LinearLayout vip_rl_buygoods;//消费选购 布局

    @Bind(R.id.vip_convenientBanner)
    ConvenientBanner vip_convenientBanner;//加油站详情Banner图

    @Bind(R.id.loading_layout)
    LoadingLayout loadLayout;

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;

    @Bind(R.id.vip_scrollview)
    ScrollView vip_scrollview;

    @Bind(R.id.vip_rl_shopcart)
    LinearLayout vip_rl_shopcart;

    @Bind(R.id.vip_noil_count)
    TextView vip_noil_count;

    @Bind(R.id.vip_noil_money)
    TextView vip_noil_money;

    @Bind(R.id.vip_set100)
    TextView vip_set100;

    @Bind(R.id.vip_set200)
    TextView vip_set200;

    @Bind(R.id.vip_set300)
    TextView vip_set300;

    /**
     * Builder of the most recently opened order dialog; the click handlers look up their views
     * through it, so opening another dialog replaces what they read.
     */
    private BaseDialog.Builder builder;
    /**
     * Last dialog created by initPopWindow, initCompanyPopWindow or the voucher-shortage prompt;
     * every dismiss call in those handlers acts on whatever is stored here at click time.
     */
    BaseDialog mDialog;

    private Bundle bundle;

    /**
     * Replaced by the server's gun list on each successful load and by initView; it may become
     * null if the response carries none.
     */
    private List<OilGun> gunlist = new ArrayList<OilGun>();

    /**
     * Stays null until the first successful load; refreshShopCart checks for null, while initView,
     * setDiscountView and GenConsumerOrder expect it to be set.
     */
    private ScanRefuel scanRefuel;

    /**
     * Display names of fuel grades, one entry per distinct grade at this station; null until the
     * station data arrives.
     */
    private List<String> oilTpyelist;
    private BottomView bv;

    /**
     * Custom numeric keyboard tied to vip_price and the scroll view; the blank-area tap and
     * onBackPressed hide it through getShown/hideKeyboard.
     */
    private KeyboardUtil keyboardUtil;

    /**
     * Shared Intent field, reassigned by the click handlers and by the order response before each
     * navigation.
     */
    Intent intent;
    /**
     * Starts as the launching extra, then is overwritten with the station id from the server
     * response, so cart queries and later screens use the server value.
     */
    String stationId;
    /**
     * Latest order response from GenConsumerOrder; the same object is also written to Hawk under
     * "bean".
     */
    SetOilGun oilGun;
    /**
     * Set to 1 when the user answers "否" in the company dialog; the voucher-shortage "直接支付" button
     * sends it as useCompanyPay when the cart is empty and then resets it to 0.
     */
    int companyPayCancle = 0;

    private DbUtils db;

    /**
     * Cart goods for this station, read from the local database by refreshShopCart; stays null if
     * no read has happened or every read failed.
     */
    List<Goods> list;

    /**
     * Cart total, the sum of saleMoney × num over list; for example items at 5.0 × 2 and 3.5 × 1
     * give 13.5.
     */
    double noilMoney = 0;

    /**
     * Banner image paths split from detailPic; if none arrive, it falls back to a single empty
     * entry so the banner still has one page.
     */
    private List<String> networkImages;//Banner轮播图
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipappointment);
        ButterKnife.bind(this);

        setTitleBar();

        // Database handle used only by refreshShopCart to read the saved cart goods.
        db = DbUtils.create(this);

        // Built after ButterKnife.bind because it needs the bound vip_price field and scroll view.
        keyboardUtil = new KeyboardUtil(VipAppointmentActivity.this, getApplicationContext(), vip_price, vip_scrollview);

        // If the extra is missing, stationId stays null until the server response supplies one.
        if (getIntent().getExtras().getString("stationId") != null) {
            stationId = getIntent().getExtras().getString("stationId");
        }

        // Prefills the amount that initPopWindow saved into StaticUser.myMoney when the user last
        // confirmed an order.
        vip_price.setText(StaticUser.myMoney);

        //是否发票
        vip_setinvoice_tag.setTag("0");

        // Shows the profile plate only when it is non-empty; the server load may set it again in
        // onSuccess.
        if (StaticUser.staticUser.getCarnum() != null && !"".equals(StaticUser.staticUser.getCarnum())) {
            vip_setcarnum.setText(StaticUser.staticUser.getCarnum());
        }

        // Retry reruns the same station request, which shows the loading state again in onStart.
        loadLayout.setOnRetryClickListener(v -> getScanToRefuel());
        getScanToRefuel();

        // TYPE_NULL stops the system keyboard from opening. On touch the listener hides any open
        // input method, scrolls to the bottom so the field stays visible and shows the custom
        // keyboard; returning false lets the EditText still handle the touch itself.
        vip_price.setInputType(InputType.TYPE_NULL);
        vip_price.setOnTouchListener((v, event) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            vip_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
            keyboardUtil.showKeyboard();
            return false;
        });
    }

    /**
     * 设置titleBar
     */
    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("VIP预约");
        selfTitleBar.setRightTvText("查看更多");
        // The "查看更多" button passes the current stationId as a string, so before any id is known
        // the concatenation yields the text "null".
        selfTitleBar.doRightTvClick(v -> {
            bundle = new Bundle();
            bundle.putString("from", "vip");
            bundle.putString("consumeId", "");
            bundle.putString("stationId", "" + stationId);
            openActivity(RecommendStaListActivity.class, bundle);
        });
    }

    /**
     * ButterKnife sends taps on every listed view id to this single method, which dispatches on
     * the view id.
     */
    @OnClick({R.id.vip_linearlayout,R.id.vip_station,R.id.vip_rl_setcarnum, R.id.vip_rl_setoiltype, R.id.vip_rl_setinvoice, R.id.vip_rl_buygoods, R.id.vip_rl_shopcart, R.id.vip_set100, R.id.vip_set200, R.id.vip_set300,R.id.vip_commit})
    public void doOnClick(View v) {
        switch (v.getId()) {
            // A tap on the blank area closes both the system and the custom keyboard and scrolls
            // back to the top, the same as onBackPressed does when the keyboard is shown.
            case R.id.vip_linearlayout://隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                vip_scrollview.fullScroll(ScrollView.FOCUS_UP);
                keyboardUtil.hideKeyboard();
                break;
            case R.id.vip_station:
                bundle = new Bundle();
                bundle.putString("stationId", stationId);
                bundle.putString("isFromVip", "1");
                openActivity(GasStationDetailActivity.class, bundle);
                break;
            case R.id.vip_rl_setcarnum:
                // Opens the plate picker with request code 2; onActivityResult reads the chosen
                // plate when the result code is 110.
                intent = new Intent(getApplicationContext(), MyCarNumActivity.class);
                intent.putExtra("CarNum", vip_setcarnum.getText().toString());
                intent.putExtra("operrateType", 1);
                openActivity(intent, 2);
                break;
            case R.id.vip_rl_setoiltype:
                // Opens the fuel-grade picker on the de-duplicated display names built in
                // getScanToRefuel.
                youhaoBottomView(vip_oiltype, oilTpyelist);
                break;
            case R.id.vip_rl_setinvoice:
                // The view tag works as an on/off flag, "0" for off and "1" for on. Turning it on
                // shows the title row, fills it from the profile if present and makes the row open
                // the invoice picker (request code 2, result code 120). Turning it off only hides
                // the row; GenConsumerOrder sends invoiceTitle whenever vip_setInvoice holds text.
                if ("0".equals(vip_setinvoice_tag.getTag())) {
                    vip_setinvoice_tag.setTag("1");
                    vip_setinvoice_tag.setImageResource(R.drawable.pay_type_select);
                    vip_rl_setinvoice_content.setVisibility(View.VISIBLE);
                    //获取发票抬头
                    if (PublicUtil.isNotEmpty(StaticUser.getStaticUser().getInvoiceTitle())) {
                        vip_setInvoice.setText(StaticUser.getStaticUser().getInvoiceTitle());
                    }
                    vip_rl_setinvoice_content.setOnClickListener(view -> {
                        Intent intent = new Intent(VipAppointmentActivity.this, MyInvoiceActivity.class);
                        intent.putExtra("Invoice", "");
                        intent.putExtra("operrateType", 1);
                        openActivity(intent, 2);
                    });
                } else {
                    vip_setinvoice_tag.setTag("0");
                    vip_setinvoice_tag.setImageResource(R.drawable.pay_type_unslect);
                    vip_rl_setinvoice_content.setVisibility(View.GONE);
                }
                break;
            case R.id.vip_rl_buygoods:
                intent = new Intent(getApplicationContext(), BuyGoodsActivity.class);
                intent.putExtra("stationId", stationId);
                openActivity(intent);
                break;
            case R.id.vip_rl_shopcart:
                intent = new Intent(getApplicationContext(), GoodsCartActivity.class);
                intent.putExtra("stationId", stationId);
                openActivity(intent);
                break;
            case R.id.vip_set100:
                // Each preset chip highlights itself, clears the other two and writes its fixed
                // amount into vip_price.
                vip_set100.setBackgroundResource(R.drawable.selmoney_true);
                vip_set200.setBackgroundResource(R.drawable.selmoney_false);
                vip_set300.setBackgroundResource(R.drawable.selmoney_false);
                vip_price.setText("100");
                break;
            case R.id.vip_set200:
                vip_set100.setBackgroundResource(R.drawable.selmoney_false);
                vip_set200.setBackgroundResource(R.drawable.selmoney_true);
                vip_set300.setBackgroundResource(R.drawable.selmoney_false);
                vip_price.setText("200");
                break;
            case R.id.vip_set300:
                vip_set100.setBackgroundResource(R.drawable.selmoney_false);
                vip_set200.setBackgroundResource(R.drawable.selmoney_false);
                vip_set300.setBackgroundResource(R.drawable.selmoney_true);
                vip_price.setText("300");
                break;
            // The checks run in a fixed order (plate, numeric amount, fuel grade), and the first
            // failure shows a toast and stops; only fully valid input reaches the summary dialog.
            case R.id.vip_commit:
                //车牌号判空
                if (PublicUtil.isEmpty(vip_setcarnum.getText().toString())) {
                    ToastStr("请添加车牌号");
                    return;
                }
                //价格判断
                if (!StaticUser.isNumber(vip_price.getText().toString().trim())) {
                    ToastStr("请正确填写支付金额");
                    return;
                }
                //油号判空
                if (PublicUtil.isEmpty(vip_oiltype.getText().toString())) {
                    ToastStr("请选择油号");
                    return;
                }

                initPopWindow(vip_name.getText().toString(), vip_oiltype.getText().toString(), vip_price.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * 页面回调事件
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the plate and invoice screens use request code 2 and are told apart by the result
        // code: 110 carries the plate in "result" and 120 carries the title in "resultInvoice".
        switch (requestCode) {
            case 2:
                if (resultCode == 110) {
                    String result = data.getExtras().getString("result");
                    // An empty or missing plate result leaves the current plate text unchanged.
                    if (result == null || "".equals(result)) {
                        return;
                    }
                    vip_setcarnum.setText(result);
                }
                if (resultCode == 120) {
                    String resultInvoice = data.getExtras().getString("resultInvoice");
                    if (PublicUtil.isNotEmpty(resultInvoice)) {
                        vip_setInvoice.setText(resultInvoice);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取VIP预约的加油站信息
     */
    public void getScanToRefuel() {
        // Sends the user id stored in Hawk (default empty), the station id, a fixed region value
        // and the user's coordinates. bindUntilEvent(DESTROY) unsubscribes when the activity is
        // destroyed, and the map step turns the server reply into a ScanRefuel before onSuccess
        // runs.
        BaseApi.getRetrofit(ConsumeService.class)
                .vipBooking(Hawk.get("id", ""), stationId + "", "510100", StaticUser.myLng, StaticUser.myLat)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<ScanRefuel>())
                .subscribe(new RxSubscribe<ScanRefuel>(getApplicationContext()) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shows the loading state for the length of the request; onSuccess or
                        // onFailure replaces it.
                        loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(ScanRefuel scanRefuel) {
                        super.onSuccess(scanRefuel);
                        if (scanRefuel != null) {
                            VipAppointmentActivity.this.scanRefuel = scanRefuel;
                            loadLayout.showContent();
                            // A notice from the server takes priority; otherwise the stored tip at
                            // index 3 is shown, and nothing is shown if both are empty.
                            if (PublicUtil.isNotEmpty(VipAppointmentActivity.this.scanRefuel.getNoticeInfo())) {
                                selfTitleBar.showTipsPop(VipAppointmentActivity.this, "" + VipAppointmentActivity.this.scanRefuel.getNoticeInfo(), true, 0L);
                            } else if (PublicUtil.isNotEmpty(PopTipsUtils.getTips(3))) {
                                selfTitleBar.showTipsPop(VipAppointmentActivity.this, PopTipsUtils.getTips(3), true, 0L);
                            }
                            // From here on the server's station id replaces the launch extra for
                            // cart lookups, page links and the order request.
                            stationId = VipAppointmentActivity.this.scanRefuel.getStationId();
                            // When the server lists any cars for the user, the plate text is set
                            // from the profile's carnum.
                            if(VipAppointmentActivity.this.scanRefuel.getUsercarList().size()>0){
                                vip_setcarnum.setText(StaticUser.getStaticUser().getCarnum());
                            }
                            gunlist = VipAppointmentActivity.this.scanRefuel.getGunList();

                            // Builds one display name per gun, so three guns with grades A, B, A
                            // first give [A, B, A] before de-duplication.
                            oilTpyelist = new ArrayList<String>();
                            if (gunlist != null) {
                                if (gunlist.size() > 0) {
                                    for (int i = 0; i < gunlist.size(); i++) {
                                        oilTpyelist.add(PublicUtil.getOilType(gunlist.get(i).getOilType()));
                                    }
                                }
                            }

                            //去除重复的油号
                            for (int i = 0; i < oilTpyelist.size() - 1; i++) {
                                for (int j = oilTpyelist.size() - 1; j > i; j--) {
                                    if (oilTpyelist.get(j).equals(oilTpyelist.get(i))) {
                                        oilTpyelist.remove(j);
                                    }
                                }
                            }

                            // The views are filled only after the grade list is ready, because the
                            // picker and discount row depend on it.
                            initView();
                        } else {
                            // A null body shows an empty state instead of the content.
                            loadLayout.showState("暂无数据");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // The server message is shown in the load layout, which exposes the retry
                        // listener set in onCreate.
                        loadLayout.showState("" + msg);
                    }
                });
    }

    /**
     * 加载视图
     */
    public void initView() {
        vip_name.setText(scanRefuel.getStationName());
        gasstation_ratingbar.setRating(scanRefuel.getScore());
        gasstaion_location.setText(scanRefuel.getLocation() + "");

        // The distance value is divided by 1000 and shown with a "km" suffix.
        vip_distance.setText("距您" + PublicUtil.getTwoPoint(scanRefuel.getDistance() / 1000) + "km");

        String oilTpye = "";
        gunlist = VipAppointmentActivity.this.scanRefuel.getGunList();

        // Preselects the user's preferred grade only if some gun here offers it. The loop leaves i
        // at the first matching gun, or at size() when none matches, and in that case the text is
        // cleared so the user must pick a grade.
        if (PublicUtil.isNotEmpty(StaticUser.getStaticUser().getOiltype())) {
            oilTpye = PublicUtil.getOilType(StaticUser.getStaticUser().getOiltype());
        }

        int i = 0;
        for (; gunlist != null && i < gunlist.size(); i++) {
            if (gunlist.get(i).getOilType().equals(StaticUser.getStaticUser().getOiltype())) {
                break;
            }
        }
        if (gunlist == null || i >= gunlist.size()) {
            oilTpye = "";
        }
        vip_oiltype.setCursorVisible(true);
        vip_oiltype.setText(oilTpye);

        //商品购物车
        if (scanRefuel.getHasShopping() != 0) {
            vip_rl_buygoods.setVisibility(View.VISIBLE);
            refreshShopCart();
        }

        vip_convenientBanner.setFocusableInTouchMode(true);
        vip_convenientBanner.requestFocus();

        // Splits detailPic on the literal '|' (escaped because the split argument is a regex), so
        // "a.jpg|b.jpg" gives two banner pages.
        if (PublicUtil.isNotEmpty(scanRefuel.getDetailPic())) {
            networkImages = Arrays.asList(scanRefuel.getDetailPic().split("\\|"));
        }
        // The fallback applies only while the field is still null, so a later reload without
        // pictures keeps the pages from an earlier load.
        if (networkImages == null) {
            networkImages = new ArrayList<>();
            networkImages.add("");
        }

        // Each banner page gets a VipStationHolderView, which loads one path from networkImages.
        vip_convenientBanner.setPages(new CBViewHolderCreator<VipStationHolderView>() {
            @Override
            public VipStationHolderView createHolder() {
                return new VipStationHolderView();
            }
        }, networkImages)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

        // Picks a server grade code, not a display name: the first cached oilTypeList entry by
        // default, replaced by the profile preference when set, because setDiscountView compares
        // against OilPrice codes.
        String str_oiltype = "";
        List<OilType> oilTypeList = Hawk.get("oilTypeList");
        if (oilTypeList != null && oilTypeList.size() > 0) {
            str_oiltype = oilTypeList.get(0).getVal();
        }

        if (StaticUser.getStaticUser() != null && PublicUtil.isNotEmpty(StaticUser.getStaticUser().getOiltype())) {
            str_oiltype = StaticUser.getStaticUser().getOiltype();
        }

        setDiscountView(str_oiltype);

        // The station logo path is appended to a fixed host; the stationlogo drawable shows while
        // loading and on failure.
        Glide.with(getApplicationContext()).load("https://station.example" + scanRefuel.getStationLogo()).placeholder(R.drawable.stationlogo).error(R.drawable.stationlogo).into(vip_logo);


        // The invoice toggle row appears only when the station reports "1" for invoice use.
        if ("1".equals(scanRefuel.getIsUseInvoice())) {
            vip_rl_setinvoice.setVisibility(View.VISIBLE);
        } else {
            vip_rl_setinvoice.setVisibility(View.GONE);
        }
    }

    /**
     * 设置油品降价信息
     *
     * @param str_oiltype
     */
    public void setDiscountView(String str_oiltype) {
        // Searches listPrice linearly for the given grade code; if several entries match, the last
        // one wins, and no match hides the whole discount row.
        OilPrice oilPrice = null;
        if (scanRefuel.getListPrice() != null && scanRefuel.getListPrice().size() > 0) {
            for (int i = 0; i < scanRefuel.getListPrice().size(); i++) {
                if (str_oiltype.equals(scanRefuel.getListPrice().get(i).getOilType())) {
                    oilPrice = scanRefuel.getListPrice().get(i);
                }
            }
        }
        if (oilPrice != null) {
            vip_jiang_ll.setVisibility(View.VISIBLE);
            // The unit suffix depends on the grade, so the same price text can carry different
            // units.
            String oilUnit = PublicUtil.getOilUnit(str_oiltype);
            vip_jiang_origin.setText(PublicUtil.getOilType(str_oiltype) + " " + oilPrice.getPrice() + oilUnit);
            double minus = 0.00;
            // A youpinPrice of 0 means no discount; otherwise the cut is price minus youpinPrice,
            // for example 7.50 − 7.20 = 0.30, formatted with two decimals.
            if (oilPrice.getYoupinPrice() != 0) {
                minus = oilPrice.getPrice() - oilPrice.getYoupinPrice();
                vip_jiang_minus.setVisibility(View.VISIBLE);
                vip_jiang_minus.setText("降价" + PublicUtil.getTwoPoint(minus) + oilUnit);

                vip_jiang_lable.setVisibility(View.VISIBLE);
            } else {
                vip_jiang_minus.setVisibility(View.GONE);
                vip_jiang_lable.setVisibility(View.GONE);
            }
        } else {
            vip_jiang_ll.setVisibility(View.GONE);
        }
    }

    /**
     * 当前页面可见方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart when returning from the goods or cart screens; before the first load
        // finishes it does nothing because scanRefuel is null.
        refreshShopCart();
        // 开始自动翻页
        vip_convenientBanner.startTurning(5000L);
    }

    /**
     * 当前页面不可见方法
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 停止翻页
        vip_convenientBanner.stopTurning();
    }

    /**
     * 刷新购物车
     */
    public void refreshShopCart() {
        if (scanRefuel != null && scanRefuel.getHasShopping() != 0) {
            try {
                // Reads every saved Goods row whose stationId matches. On DbException the stack
                // trace is printed and list keeps its previous value.
                list = db.findAll(Selector.from(Goods.class).where("stationId", "=", stationId));
            } catch (DbException e) {
                e.printStackTrace();
            }
            // The count shows the number of rows, not the sum of quantities; for example two rows
            // with num 2 and 1 show "(2)" with a total of 5.0×2 + 3.5×1 = 13.5.
            if (list != null && list.size() > 0) {
                vip_rl_shopcart.setVisibility(View.VISIBLE);
                noilMoney = 0;
                for (int i = 0; i < list.size(); i++) {
                    noilMoney = noilMoney + (list.get(i).getSaleMoney()) * list.get(i).getNum();
                }
                vip_noil_count.setText("(" + list.size() + ")");
                vip_noil_money.setText("￥" + PublicUtil.getTwoPoint(noilMoney));
            } else {
                // An empty cart resets noilMoney to 0 so the summary dialog and the order extras
                // report no extra goods.
                noilMoney = 0;
                vip_noil_count.setText("(0)");
                vip_noil_money.setText("￥0.00");
                vip_rl_shopcart.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 返回按钮事件，若键盘打开，则点击返回先关闭键盘
     */
    @Override
    public void onBackPressed() {
        // If the custom keyboard is open, the first back press only closes it and scrolls to the
        // top; a second press finishes the activity.
        if (keyboardUtil.getShown()) {
            vip_scrollview.fullScroll(ScrollView.FOCUS_UP);
            keyboardUtil.hideKeyboard();
        } else {
            finish();
        }
    }


    /**
     * 底部油号选择
     *
     * @param tv
     */
    private void youhaoBottomView(final TextView tv, final List<String> menus) {

        // A new bottom sheet is built on every open, using the current menus list.
        bv = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.bottom_view);
        bv.setAnimation(R.style.BottomToTopAnim);
        bv.showBottomView(true);
        ListView lv_menu_list = (ListView) bv.getView().findViewById(R.id.lv_list);
        BVAdapter adapter = new BVAdapter(this, menus);
        lv_menu_list.setAdapter(adapter);
        lv_menu_list.setOnItemClickListener((parent, itemView, position, id) -> {
            // The picker shows display names, so the choice is turned back into a server grade
            // code before looking up the discount.
            tv.setText(menus.get(position));
            bv.dismissBottomView();

            //降低价格_>加载
            setDiscountView(PublicUtil.getServerOilType(menus.get(position)));

        });
    }

    /**
     * 生成消费订单
     */
    public void GenConsumerOrder(String userVoucher, String useCompany) {

        // Marks the purchase path as VIP in the shared StaticUser state before the request is
        // sent.
        StaticUser.buyWay = "Vip";

        // Turns the chosen display name back into the server grade code sent with the order.
        String str_oiltype = PublicUtil.getServerOilType(vip_oiltype.getText().toString());

        //向服务器发送订单信息
        Map<String, String> param = new HashMap<String, String>();

        param.put("consumeMoney", vip_price.getText().toString());
        param.put("carnum", vip_setcarnum.getText().toString());
        param.put("payWay", "3");
        param.put("paySource", "0");
        param.put("vipStatus", "1");
        // userVoucher is "0" on the first attempt and "1" after the user chooses direct payment in
        // the voucher-shortage prompt.
        param.put("userVoucher", userVoucher);
        if (PublicUtil.isNotEmpty(vip_setInvoice.getText().toString())) {
            param.put("invoiceTitle", vip_setInvoice.getText().toString());
        }

        // useCompany is "0", "1" or "2", depending on which dialog button started this call.
        param.put("useCompanyPay", useCompany);

        //当使用公司支付且存在商品订单时，附带商品信息
        if ("1".equals(useCompany) && list != null && list.size() > 0) {
            String gasCommodityIds = "";
            String purchaseCounts = "";
            for (int i = 0; i < list.size(); i++) {
                gasCommodityIds = gasCommodityIds + list.get(i).getId() + ",";
                purchaseCounts = purchaseCounts + list.get(i).getNum() + ",";
            }
            if (PublicUtil.isNotEmpty(gasCommodityIds) && PublicUtil.isNotEmpty(purchaseCounts)) {
                gasCommodityIds = gasCommodityIds.substring(0, gasCommodityIds.length() - 1);
                purchaseCounts = purchaseCounts.substring(0, purchaseCounts.length() - 1);
                param.put("gasCommodityIds", gasCommodityIds);
                param.put("purchaseCounts", purchaseCounts);
            }

        }

        // The order goes to scanRefuel's station id, which after a load equals the stationId
        // field.
        BaseApi.getRetrofit(ConsumeService.class)
                .genConsumerOrder(Hawk.get("id", ""), scanRefuel.getStationId(), str_oiltype, param)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<SetOilGun>())
                .subscribe(new RxSubscribe<SetOilGun>(getApplicationContext()) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("请求数据中");
                    }

                    @Override
                    public void onSuccess(SetOilGun setOilGun) {
                        super.onSuccess(setOilGun);
                        oilGun = setOilGun;
                        if (oilGun != null) {
                            // The response is kept both in the oilGun field and in Hawk under
                            // "bean".
                            Hawk.put("bean", oilGun);
                            // The next screen depends on the response type: "1" opens the order
                            // confirmation, "2" balance payment, "3" company signing, "4" the
                            // company-pay dialog, and any other value shows a toast.
                            if ("1".equals(oilGun.getType())) {
                                if ("0".equals(userVoucher)) {
                                    // On a first attempt, statuses "1", "3" and "4" all open the
                                    // confirmation with the same extras, while "2" asks whether to
                                    // pay directly without enough vouchers.
                                    if ("1".equals(oilGun.getStatus())) {
                                        intent = new Intent(VipAppointmentActivity.this, OrderComfirmActivity.class);
                                        intent.putExtra("userConsume.id", oilGun.getConsumeId());//消费订单编号
                                        intent.putExtra("origin_price", vip_price.getText().toString().trim());
                                        intent.putExtra("SetOilGun", oilGun);
                                        if (list != null && list.size() > 0) {
                                            intent.putExtra("noilCount", list.size());
                                        } else {
                                            intent.putExtra("noilCount", 0);
                                        }
                                        // The cart total and item count from refreshShopCart go
                                        // along so the confirmation screen can show the extra
                                        // goods.
                                        intent.putExtra("noilMoney", noilMoney);
                                        intent.putExtra("stationId", stationId);
                                        openActivity(intent);
                                    } else if ("2".equals(oilGun.getStatus())) {
                                        // "直接支付" resends with userVoucher "1". With cart goods it
                                        // always uses company flag "1"; otherwise it sends
                                        // companyPayCancle and then clears it.
                                        mDialog = new BaseDialog.Builder(VipAppointmentActivity.this)
                                                .setTitle("提示")
                                                .setMessage("没有足够的团购券")
                                                .setNegativeButton("取消", (di, i) -> {
                                                    mDialog.dismiss();
                                                })
                                                .setPositiveButton("直接支付", (di, i) -> {

                                                    if (list != null && list.size() > 0) {
                                                        GenConsumerOrder("1", "1");
                                                    } else {
                                                        GenConsumerOrder("1", companyPayCancle + "");
                                                        companyPayCancle = 0;
                                                    }

                                                    mDialog.dismiss();
                                                })
                                                .create();
                                        mDialog.show();
                                    } else if ("3".equals(oilGun.getStatus())) {
                                        intent = new Intent(getApplicationContext(), OrderComfirmActivity.class);
                                        intent.putExtra("userConsume.id", oilGun.getConsumeId());//消费订单编号
                                        intent.putExtra("origin_price", vip_price.getText().toString().trim());
                                        intent.putExtra("SetOilGun", oilGun);
                                        if (list != null && list.size() > 0) {
                                            intent.putExtra("noilCount", list.size());
                                        } else {
                                            intent.putExtra("noilCount", 0);
                                        }
                                        intent.putExtra("noilMoney", noilMoney);
                                        intent.putExtra("stationId", stationId);
                                        openActivity(intent);
                                    } else if ("4".equals(oilGun.getStatus())) {
                                        intent = new Intent(VipAppointmentActivity.this, OrderComfirmActivity.class);
                                        intent.putExtra("userConsume.id", oilGun.getConsumeId());//消费订单编号
                                        intent.putExtra("origin_price", vip_price.getText().toString().trim());
                                        intent.putExtra("SetOilGun", oilGun);
                                        if (list != null && list.size() > 0) {
                                            intent.putExtra("noilCount", list.size());
                                        } else {
                                            intent.putExtra("noilCount", 0);
                                        }
                                        intent.putExtra("noilMoney", noilMoney);
                                        intent.putExtra("stationId", stationId);
                                        openActivity(intent);
                                    } else {
                                        ToastStr("请完整填写加油信息");
                                    }
                                } else {
                                    // A retry with userVoucher "1" skips the status check and goes
                                    // straight to the confirmation.
                                    intent = new Intent(getApplicationContext(), OrderComfirmActivity.class);
                                    intent.putExtra("userConsume.id", oilGun.getConsumeId());//消费订单编号
                                    intent.putExtra("origin_price", vip_price.getText().toString().trim());
                                    intent.putExtra("SetOilGun", oilGun);
                                    if (list != null && list.size() > 0) {
                                        intent.putExtra("noilCount", list.size());
                                    } else {
                                        intent.putExtra("noilCount", 0);
                                    }
                                    intent.putExtra("noilMoney", noilMoney);
                                    intent.putExtra("stationId", stationId);
                                    openActivity(intent);
                                }
                            } else if ("2".equals(oilGun.getType())) {
                                // Balance payment and company signing receive only the order id,
                                // amount and response, without the cart extras.
                                intent = new Intent(getApplicationContext(), BanlancePayActivity.class);
                                intent.putExtra("userConsume.id", oilGun.getConsumeId());//消费订单编号
                                intent.putExtra("origin_price", vip_price.getText().toString().trim());
                                intent.putExtra("SetOilGun", oilGun);
                                openActivity(intent);
                            } else if ("3".equals(oilGun.getType())) {
                                intent = new Intent(getApplicationContext(), SignCompanyActivity.class);
                                intent.putExtra("userConsume.id", oilGun.getConsumeId());//消费订单编号
                                intent.putExtra("origin_price", vip_price.getText().toString().trim());
                                intent.putExtra("SetOilGun", oilGun);
                                openActivity(intent);
                            } else if ("4".equals(oilGun.getType())) {
                                // String concatenation turns a null company name into the text
                                // "null" in the dialog greeting.
                                initCompanyPopWindow(oilGun.getCompanyName() + "");
                            } else {
                                ToastStr("未知支付类型");
                            }
                        } else {
                            ToastStr("数据返回为空");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        ToastStr("" + msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the loading dialog opened in onStart.
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Shows the order summary before anything is sent; the confirm button starts the first order
     * attempt.
     */
    public void initPopWindow(String str_station, String str_gasnumber, String str_money) {
        builder = new BaseDialog.Builder(VipAppointmentActivity.this)
                .setCancelable(true)
                .setContentView(R.layout.dlg_order_comfirm)
                .setTheme(R.style.BaseDialogTheme_alpha);
        mDialog = builder.create();
        mDialog.show();
        ((TextView) builder.getContentView().findViewById(R.id.voucherbuy_gasstation)).setText("" + str_station);
        ((TextView) builder.getContentView().findViewById(R.id.voucherbuy_gasnumber)).setText("" + str_gasnumber);
        // When the cart has goods, the total is the fuel amount plus noilMoney; for example "200"
        // and 13.5 show 213.5, with the split shown underneath. str_money has already passed
        // StaticUser.isNumber in doOnClick.
        if (noilMoney > 0) {
            ((TextView) builder.getContentView().findViewById(R.id.voucherbuy_gasmoney)).setText("" + (Double.parseDouble(str_money) + noilMoney));
            ((TextView) builder.getContentView().findViewById(R.id.voucherbuy_noil)).setText("(油品" + str_money + "元 + 非油品" + noilMoney + "元)");
        } else {
            ((TextView) builder.getContentView().findViewById(R.id.voucherbuy_gasmoney)).setText("" + str_money);
            builder.getContentView().findViewById(R.id.voucherbuy_noil_layout).setVisibility(View.GONE);
        }
        builder.getContentView().findViewById(R.id.voucherbuy_cancel)
                .setOnClickListener(v -> mDialog.dismiss());
        builder.getContentView().findViewById(R.id.voucherbuy_commit)
                .setOnClickListener(v -> {
                    mDialog.dismiss();
                    // Saves the amount so onCreate can prefill it next time.
                    StaticUser.myMoney = vip_price.getText().toString().trim();

                    // The first attempt always sends userVoucher "0"; useCompany is "1" when the
                    // cart has goods and "0" otherwise.
                    if (list != null && list.size() > 0) {
                        GenConsumerOrder("0", "1");
                    } else {
                        GenConsumerOrder("0", "0");
                    }

                });
    }

    /**
     * Shown for a type "4" reply. "否" records companyPayCancle = 1 and resends with company flag
     * "1", "是" resends with "2", and the close button only dismisses the dialog.
     */
    public void initCompanyPopWindow(String companyName) {
        builder = new BaseDialog.Builder(VipAppointmentActivity.this)
                .setCancelable(true)
                .setContentView(R.layout.dlg_ordercompany_confirm)
                .setTheme(R.style.BaseDialogTheme_alpha);
        mDialog = builder.create();
        mDialog.show();

        ((TextView) builder.getContentView().findViewById(R.id.company_title_name)).setText(companyName + "用户您好：");

        ((Button) builder.getContentView().findViewById(R.id.company_cancle)).setText("否");
        ((Button) builder.getContentView().findViewById(R.id.company_commit)).setText("是");

        builder.getContentView().findViewById(R.id.company_title_close)
                .setOnClickListener(v -> mDialog.dismiss());

        builder.getContentView().findViewById(R.id.company_cancle)
                .setOnClickListener(v -> {
                    mDialog.dismiss();
                    companyPayCancle = 1;
                    GenConsumerOrder("0", "1");
                });
        builder.getContentView().findViewById(R.id.company_commit)
                .setOnClickListener(v -> {
                    mDialog.dismiss();
                    GenConsumerOrder("0", "2");
                });
    }

    @Override
    protected void onDestroy() {
        // Closes the notice popup that getScanToRefuel may have opened on the title bar.
        selfTitleBar.dissmissTips();
        super.onDestroy();
    }

    //Banner加载视图
    public class VipStationHolderView implements Holder<String> {

        /**
         * One ImageView per holder, created in createView and filled each time UpdateUI is called
         * for a page.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //可以通过layout文件来创建，也可以用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            // Center crop fills the banner frame whatever the image's aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            // Each page path is appended to the same fixed host used for the logo;
            // default_gasstation shows while loading and on failure.
            Glide.with(context).load("https://station.example" + data).placeholder(R.drawable.default_gasstation).error(R.drawable.default_gasstation).into(imageView);
        }
    }
}
