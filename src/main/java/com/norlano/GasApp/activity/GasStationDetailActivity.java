/*
 * Shows one gas station: its id comes in through the intent, and a detail request fills a picture
 * banner, facility icons, oil prices, activities, paged goods, and comment and group-buy counts. A
 * single StationDetial object, held in detail, is shared by the screen. It is set only when the
 * request succeeds, and the title-bar collect toggle, the bottom sheets and the navigation all
 * read it afterwards. The main button's action depends on the station's cooperate and accountType
 * values. Its choices are to close the screen, go to a WeChat official account, open a cashier
 * order, scan a code or add fuel. Sharing, collecting and uncollecting run from the title bar, and
 * the banner only turns while the screen is in the foreground.
 */
package com.norlano.GasApp.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.navi.model.NaviLatLng;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.norlano.GasApp.activity.voucher.CommonVoucherDetailActivity;
import com.norlano.GasApp.adapter.GasStationHorizonAdapter;
import com.norlano.GasApp.adapter.StationActivityAdapter;
import com.norlano.GasApp.adapter.StationCommentAdapter;
import com.norlano.GasApp.adapter.StationVoucherAdapter;
import com.norlano.GasApp.api.StationService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.Goods;
import com.norlano.GasApp.bean.OilPrice;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.StationDetial;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.BottomView;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.UnscrollListView;
import com.norlano.GasApp.xutils.util.LogUtils;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;
import com.example.boshenggasstationapp.wxapi.Util;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描述：加油站详情界面
 */
public class GasStationDetailActivity extends BaseActivity {

    /**
     * Fields are package-visible so the ButterKnife binder can assign them; they are usable only
     * after ButterKnife.bind in onCreate.
     */
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.gastation_loading)
    LoadingLayout loadLayout;
    @Bind(R.id.gasstation_convenientBanner)
    ConvenientBanner banner;
    @Bind(R.id.gasstation_name)
    TextView gasstation_name;
    @Bind(R.id.gasstation_ratingbar)
    RatingBar gasstation_ratingbar;
    @Bind(R.id.gasstation_tuangou)
    LinearLayout gasstation_tuangou;
    @Bind(R.id.gasstation_cesuo)
    LinearLayout gasstation_cesuo;
    @Bind(R.id.gasstation_gouwu)
    LinearLayout gasstation_gouwu;
    @Bind(R.id.gasstation_xiche)
    LinearLayout gasstation_xiche;
    @Bind(R.id.station_vip)
    Button station_vip;
    @Bind(R.id.gasstaion_location)
    TextView gasstaion_location;
    @Bind(R.id.gasstation_tips_layout)
    LinearLayout gasstation_tips_layout;
    @Bind(R.id.gasstation_tips_title)
    TextView gasstation_tips_title;
    @Bind(R.id.gasstation_tips_content)
    TextView gasstation_tips_content;
    @Bind(R.id.gasstation_activity_layout)
    LinearLayout gasstation_activity_layout;
    @Bind(R.id.gasstation_activity_list)
    UnscrollListView activityList;
    @Bind(R.id.gasstation_comment_tv)
    TextView gasstation_comment_tv;
    @Bind(R.id.gasstation_voucher_tv)
    TextView gasstation_voucher_tv;
    @Bind(R.id.gasstation_goods_layout) //商品
            LinearLayout goodsLayout;
    @Bind(R.id.gasstation_goodsBanner)
    ConvenientBanner goodsBaner;
    @Bind(R.id.gasstation_horlv)
    RecyclerView horlv;
    @Bind(R.id.gasstation_score)
    TextView gasstation_score;
    @Bind(R.id.gasstation_oilprice_lable)
    LinearLayout gasstation_oilprice_lable;
    @Bind(R.id.gasstation_price_intro)
    ImageView gasstation_price_intro;
    /**
     * Shared by every dialog built here; the button lambdas dismiss through this field, so they
     * close whichever dialog was assigned last.
     */
    private BaseDialog mDialog;

    private StationDetial detail;
    /**
     * Taken from the "stationId" extra and sent as-is to the detail, collect and uncollect calls
     * and to the all-comments screen.
     */
    private String str_stationId;
    private List<String> networkImages;
    private BottomView bView;//评论、团购弹出层

    private Bundle mBundle;
    private Intent intent;
    /**
     * Station coordinates copied from detail in initViews; until the detail request succeeds both
     * stay 0.0 and navigation would aim there.
     */
    private double desLat;
    private double desLng;
    /**
     * Read from the "isFromVip" extra; when it equals "1" the main button only closes this screen.
     * A missing extra leaves null, which the constant-first equals check handles without throwing.
     */
    private String isFromVip = "0";
    /**
     * Goods split into pages of at most four items, one inner list per banner page.
     */
    private List<List<Goods>> goodsList;
    private List<Goods> goodsTemp;
    private BaseDialog.Builder builder;
    private BottomView bvShare;

    /**
     * Filled from detail; used as the id in the shared web page link and passed to the cashier
     * screen.
     */
    private String mapId = ""; //地图上加油站id
    private String stationName = ""; //加油站名称

    /**
     * Reused for each navigation start; both lists are cleared before a single point is added.
     */
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();//导航起点的list
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();//导航终点的list

    private IWXAPI wxApi; //微信分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gasstationdetail);
        // Binding has to follow setContentView so the required views can be found in the inflated
        // layout.
        ButterKnife.bind(this);

        setTitleBar();

        Bundle bundle = getIntent().getExtras();
        str_stationId = bundle.getString("stationId");
        // The bundle is read without a null check, so the screen expects to be started with
        // extras.
        isFromVip = bundle.getString("isFromVip");

        getStationDetail();

        // The loading layout's retry button simply repeats the whole detail request.
        loadLayout.setOnRetryClickListener(v -> getStationDetail());
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("油站详情");

        selfTitleBar.setRightImg2Src(R.drawable.share);
        selfTitleBar.doRightImg2Click(v -> doShare());

        selfTitleBar.setRightImg1Src(R.drawable.collect_false);
        // The choice of call depends on the last known store flag. Before detail has loaded,
        // detail is null, so a tap always tries to collect. The success callbacks update the flag,
        // so the next tap does the opposite.
        selfTitleBar.doRightImg1Click(v -> {
            if (detail != null && detail.getStore() == 1) {
                LoveCancelStation();
            } else {
                LoveStation();
            }
        });
    }

    /**
     * Each tap builds a new share sheet; the cancel and two share buttons all dismiss it before
     * acting.
     */
    public void doShare() {
        bvShare = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.bv_share_layout);
        bvShare.setAnimation(R.style.BottomToTopAnim);
        bvShare.showBottomView(true, 1.0);

        bvShare.getView().findViewById(R.id.upin_share_cancle).setOnClickListener(v -> {
            bvShare.dismissBottomView();
        });

        //微信
        bvShare.getView().findViewById(R.id.upin_share_wechart).setOnClickListener(v -> {
            bvShare.dismissBottomView();
            // Flag 0 shares to a single chat, flag 1 to the timeline, as mapped in wechatShare.
            wechatShare(0);
        });

        //微信-朋友圈
        bvShare.getView().findViewById(R.id.upin_share_wecmoment).setOnClickListener(v -> {
            bvShare.dismissBottomView();
            wechatShare(1);
        });


    }

    private void wechatShare(int flag) // flag 1:分享到朋友圈 0:分享给微信朋友
    {
        // The API object is created and registered on every share rather than once per screen.
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
        wxApi.registerApp("WX_APP_ID");

        // Stops with a toast when the client app is missing, so no request is built.
        if (!wxApi.isWXAppInstalled()) {
            ToastStr("未安装微信客户端，请先下载安装");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "https://wx.gasapp.example/action/wx_findStationDetail?id=" + mapId;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The two targets get the same two texts in swapped roles: for a chat the slogan is the
        // title, and for the timeline the station sentence is the title.
        if (flag == 0) {
            msg.title = "每一公里，油其关心";
            msg.description = "<" + stationName + ">能在网上加油啦，赶快下载<畅行加油>app尝试一下吧！省钱又省心哦！";
        } else {
            msg.description = "每一公里，油其关心";
            msg.title = "<" + stationName + ">能在网上加油啦，赶快下载<畅行加油>app尝试一下吧！省钱又省心哦！";
        }

        // If the logo cannot be converted, a toast is shown but the message is still sent, only
        // without thumbData.
        try {
            msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.logo_share), true);
        } catch (Exception e) {
            e.printStackTrace();
            ToastStr("处理分享图片失败");
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Any flag other than 0 selects the timeline scene.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * Makes the transaction tag unique per request by appending the current millisecond clock to
     * the type, for example "webpage" followed by those digits; a null type yields only the
     * digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * QQ分享回调
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ToastStr("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastStr("分享错误 " + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            ToastStr("分享取消");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 10103 are forwarded to the Tencent SDK together with
        // qqShareListener; every other result is left to the superclass.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    //请求加油站详情
    public void getStationDetail() {
        // Sends the saved user id (default ""), the station id and the saved longitude and
        // latitude (default 0.0). The subscription is bound to DESTROY so its callbacks stop once
        // the screen is gone, and the result is mapped through ServerResponseFunc before it
        // reaches the subscriber.
        BaseApi.<StationService>getRetrofit(StationService.class)
                .stationInfo(Hawk.<String>get("id", ""), str_stationId + "", Hawk.<Double>get("myLng", 0.0), Hawk.<Double>get("myLat", 0.0))
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.<StationDetial>normalSchedulers())
                .map(new ServerResponseFunc<StationDetial>())
                .subscribe(new RxSubscribe<StationDetial>(getApplicationContext()) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(StationDetial stationDetial) {
                        super.onSuccess(stationDetial);
                        if (stationDetial != null) {
                            loadLayout.showContent();
                            detail = stationDetial;
                            initViews();
                        } else {
                            loadLayout.showState("暂无油站数据");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        loadLayout.showState("" + message);
                    }
                });
    }

    //初始化视图
    public void initViews() {
        // Renders everything from detail, so it must only run after detail has been set by a
        // successful request. The coordinates, map id and name are copied first because sharing
        // and navigation use them later.
        desLat = detail.getLatitude();
        desLng = detail.getLongitude();
        mapId = detail.getMapId();
        stationName = detail.getStationName();

        if (detail.getStore() == 1) {
            selfTitleBar.setRightImg1Src(R.drawable.collect_true);
        } else {
            selfTitleBar.setRightImg1Src(R.drawable.collect_false);
        }

        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();
        // detailPic holds picture paths separated by "|"; for example "a.jpg|b.jpg" gives two
        // banner pages.
        if (PublicUtil.isNotEmpty(detail.getDetailPic())) {
            networkImages = Arrays.asList(detail.getDetailPic().split("\\|"));
        }
        // With no pictures the list gets a single empty path, so the banner always has at least
        // one page.
        if (networkImages == null) {
            networkImages = new ArrayList<String>();
            networkImages.add("");
        }

        banner.setPages(new CBViewHolderCreator<GasStationHolderView>() {
            @Override
            public GasStationHolderView createHolder() {
                return new GasStationHolderView();
            }
        }, networkImages)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

        // Cooperate 0, or arriving with isFromVip "1", turns the main button into a plain close
        // action and skips all payment setup.
        if (detail.getCooperate() == 0 || "1".equals(isFromVip)) {
            station_vip.setOnClickListener(v -> {
                finish();
            });
        } else {
            // Cooperate 1 means the station takes payment here; accountType then picks the route:
            // 1 for an official account, 3 for a cashier order, and anything else for scanning or
            // adding fuel.
            if (detail.getCooperate() == 1) {
                station_vip.setText("付油款");
                if (1 == detail.getAccountType()) { //关联微信公众号
                    station_vip.setText("公众号支付");
                    station_vip.setOnClickListener(v -> {
                        // Only the positive button tries to open the app; the dialog cannot be
                        // cancelled by back or outside touch.
                        mDialog = new BaseDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("请关注\"" + detail.getOfficialAccountName() + "\"公众号进行支付")
                                .setCancelable(false)
                                .setNegativeButton("取消", (dialog, which) -> {
                                    mDialog.dismiss();
                                })
                                .setPositiveButton("确认", (dialog, which) -> {
                                    mDialog.dismiss();
                                    try {
                                        intent = new Intent();
                                        // Starts the messaging app's launcher activity by explicit
                                        // component; if it cannot be started, the error is caught,
                                        // logged and reported by toast.
                                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                        intent.setAction(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setComponent(cmp);
                                        startActivityForResult(intent, 0);
                                    } catch (Exception e) {
                                        LogUtils.e("拉起微信失败", e);
                                        ToastStr("拉起微信失败");
                                    }
                                })
                                .create();
                        mDialog.show();
                    });
                } else if (3 == detail.getAccountType()) { //有品油站：收银台付款
                    // Passes the station's mapId so the cashier screen knows which station the
                    // order is for.
                    station_vip.setOnClickListener(v -> openActivity(new Intent(this, CashierOrderActivity.class).putExtra("mapId", mapId)));
                } else { //没有关联微信公众号
                    // Far stations (distance over 500) get the code-scanning path, nearer ones go
                    // straight to adding fuel.
                    if (detail.getDistance() > 500) {
                        station_vip.setOnClickListener(v -> {
                            // Scanning opens only when the saved "functionSwcith_QRCode" switch
                            // equals "1"; otherwise a toast explains that the feature is not
                            // available yet.
                            if (!PublicUtil.isNotEmpty(Hawk.<String>get("functionSwcith_QRCode", "")) || !"1".equals(Hawk.<String>get("functionSwcith_QRCode", ""))) {//二维码功能开关
                                ToastStr("该功能正在开发中，暂时无法使用~");
                                return;
                            }
                            startActivity(new Intent(getApplicationContext(), QRCaptureActivity.class));
                        });
                    } else {
                        station_vip.setOnClickListener(v -> {
                            openActivity(AddGasActivity.class);
                        });
                    }
                }
            } else if (detail.getCooperate() == 2 || detail.getCooperate() == 3) {
                // Cooperate 2 and 3 disable the button and grey it out with the same label; any
                // other cooperate value leaves the button as laid out.
                station_vip.setClickable(false);
                station_vip.setText("暂停营业");
                station_vip.setBackgroundResource(R.drawable.code_resend_unselect);

                // The tip block appears only when a description exists, titled by cooperate: 2
                // gives the pause note and 3 the opening note.
                if (PublicUtil.isNotEmpty(detail.getDescription())) {
                    gasstation_tips_layout.setVisibility(View.VISIBLE);
                    if (detail.getCooperate() == 2) {
                        gasstation_tips_title.setText("暂停开放说明");
                    } else if (detail.getCooperate() == 3) {
                        gasstation_tips_title.setText("即将开放说明");
                    }
                    gasstation_tips_content.setText("" + detail.getDescription());
                }
            }
        }

        gasstation_name.setText(detail.getStationName() + "");
        gasstation_ratingbar.setRating(detail.getScore());
        gasstation_score.setText(detail.getScore() + "");
        // Facility icons start visible and are hidden one by one when the station lacks that
        // service.
        if (!detail.isGroupbuy()) {
            gasstation_tuangou.setVisibility(View.GONE);
        }
        if (detail.getHasCarWashService() == 0) {
            gasstation_xiche.setVisibility(View.GONE);
        }
        if (detail.getHasShopping() == 0) {
            gasstation_gouwu.setVisibility(View.GONE);
        }
        if (detail.getHasToilet() == 0) {
            gasstation_cesuo.setVisibility(View.GONE);
        }
        gasstaion_location.setText(detail.getLocation() + "");

        // The price row and its label are hidden together whether the list is null or empty.
        if (detail.getListPrice() == null) {
            horlv.setVisibility(View.GONE);
            gasstation_oilprice_lable.setVisibility(View.GONE);
        } else if (detail.getListPrice().size() == 0) {
            horlv.setVisibility(View.GONE);
            gasstation_oilprice_lable.setVisibility(View.GONE);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            horlv.setLayoutManager(linearLayoutManager);

            // Placeholder prices for oil types "2", "3" and "4" with only the type set; they pad a
            // short list so the row shows three types.
            List<OilPrice> priceList = new ArrayList<OilPrice>();
            List<OilPrice> priceNes = new ArrayList<OilPrice>();
            for (int i = 0; i < 3; i++) {
                OilPrice price = new OilPrice();
                price.setOilType((i + 2) + "");
                priceNes.add(price);
            }
            if (detail.getListPrice() == null && detail.getListPrice().size() == 0) {
                priceList.addAll(priceNes);
            } else if (detail.getListPrice().size() == 1) { //有一个油价时，补全
                priceList = detail.getListPrice();
                if ("2".equals((detail.getListPrice()).get(0).getOilType())) {
                    priceList.add(priceNes.get(1));
                    priceList.add(priceNes.get(2));
                } else if ("3".equals((detail.getListPrice()).get(0).getOilType())) {
                    priceList.add(priceNes.get(0));
                    priceList.add(priceNes.get(2));
                } else if ("4".equals((detail.getListPrice()).get(0).getOilType())) {
                    priceList.add(priceNes.get(0));
                    priceList.add(priceNes.get(1));
                } else {
                    priceList.add(priceNes.get(0));
                    priceList.add(priceNes.get(1));
                }
            } else if (detail.getListPrice().size() == 2) { //有两个油价时，补全
                // With two prices, the first of "2", "3", "4" absent from both is appended; for
                // example types 2 and 4 become [2, 4, 3]. If neither matches, nothing is added.
                priceList = detail.getListPrice();
                if (!priceNes.get(0).getOilType().equals(priceList.get(0).getOilType()) && !priceNes.get(0).getOilType().equals(priceList.get(1).getOilType())) {
                    priceList.add(priceNes.get(0));
                } else if (!priceNes.get(1).getOilType().equals(priceList.get(0).getOilType()) && !priceNes.get(1).getOilType().equals(priceList.get(1).getOilType())) {
                    priceList.add(priceNes.get(1));
                } else if (!priceNes.get(2).getOilType().equals(priceList.get(0).getOilType()) && !priceNes.get(2).getOilType().equals(priceList.get(1).getOilType())) {
                    priceList.add(priceNes.get(2));
                }
            } else {
                // Three or more prices are shown exactly as received.
                priceList = detail.getListPrice();
            }
            horlv.setAdapter(new GasStationHorizonAdapter(priceList, this, 1.0));

        }

        //活动
        if (detail.getListActivity() != null && detail.getListActivity().size() > 0) {
            // The activity section shows only when at least one activity exists.
            gasstation_activity_layout.setVisibility(View.VISIBLE);
            activityList.setAdapter(new StationActivityAdapter(detail.getListActivity()));
        } else {
            gasstation_activity_layout.setVisibility(View.GONE);
        }

        //加油站商品
        if (detail.getListStationCommodity() != null && detail.getListStationCommodity().size() > 0) {
            // Goods are cut into banner pages of four; for example 10 items give 10 / 4 + 1 = 3
            // pages holding 4, 4 and 2 items.
            goodsLayout.setVisibility(View.VISIBLE);
            goodsList = new ArrayList<List<Goods>>();
            int loop = 0;
            if (detail.getListStationCommodity().size() % 4 == 0) {
                loop = detail.getListStationCommodity().size() / 4;
            } else {
                loop = detail.getListStationCommodity().size() / 4 + 1;
            }
            for (int i = 0; i < loop; i++) {
                goodsTemp = new ArrayList<>();
                // Each slot is checked against the list size, so the last page holds only the
                // remaining one to three items.
                if (i * 4 < detail.getListStationCommodity().size()) {
                    goodsTemp.add(detail.getListStationCommodity().get(i * 4));
                }
                if (i * 4 + 1 < detail.getListStationCommodity().size()) {
                    goodsTemp.add(detail.getListStationCommodity().get(i * 4 + 1));
                }
                if (i * 4 + 2 < detail.getListStationCommodity().size()) {
                    goodsTemp.add(detail.getListStationCommodity().get(i * 4 + 2));
                }
                if (i * 4 + 3 < detail.getListStationCommodity().size()) {
                    goodsTemp.add(detail.getListStationCommodity().get(i * 4 + 3));
                }

                goodsList.add(goodsTemp);
            }
            goodsBaner.setPages(new CBViewHolderCreator<GasStationGoodsHolderView>() {
                @Override
                public GasStationGoodsHolderView createHolder() {
                    return new GasStationGoodsHolderView();
                }
            }, goodsList)
                    .setPageIndicator(new int[]{R.drawable.good_indicator_unfocus, R.drawable.good_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        } else {
            goodsLayout.setVisibility(View.GONE);
        }

        // A null comment list shows the bare label even if a total count exists; otherwise the
        // total is shown, as "9999+" when above 10000.
        if (detail.getListComment() != null) {
            if (detail.getCommentAllNum() > 10000) {
                gasstation_comment_tv.setText("评论(9999+)");
            } else {
                gasstation_comment_tv.setText("评论(" + detail.getCommentAllNum() + ")");
            }
        } else {
            gasstation_comment_tv.setText("评论");
        }
        // The group-buy label counts the vouchers present in detail, not a server total.
        if (detail.getListVoucher() != null && detail.getListVoucher().size() > 0) {
            gasstation_voucher_tv.setText("团购(" + detail.getListVoucher().size() + ")");
        } else {
            gasstation_voucher_tv.setText("团购");
        }
    }

    /**
     * The builder is kept in a field because the content view is filled through it after create;
     * each call replaces the previous dialog in mDialog.
     */
    public void showGoodsDialog(Goods item) {
        builder = new BaseDialog.Builder(this)
                .setContentView(R.layout.dlg_stagoods_layout)
                .setTouchCancle(true)
                .setCancelable(true)
                .setAnimationStyle(R.style.BottomToTopAnim);
        // The dialog is created before its views are filled, so it must not be shown until the
        // image and text setters below have run.
        mDialog = builder.create();
        ImageView img = (ImageView) builder.getContentView().findViewById(R.id.stag_img);
        Glide.with(getApplicationContext())
                .load("https://appo.gasapp.example" + item.getPhoto())
                .error(R.drawable.goods_default_icon)
                .placeholder(R.drawable.goods_default_icon)
                .into(img);
        ((TextView) builder.getContentView().findViewById(R.id.stag_tilte)).setText(item.getName() + "");
        ((TextView) builder.getContentView().findViewById(R.id.stag_realm)).setText("￥" + item.getSaleMoney());
        TextView tv = (TextView) builder.getContentView().findViewById(R.id.stag_originm);
        tv.getPaint().setAntiAlias(true);
        // Strikes through the original price so that it reads as the old value next to the sale
        // price.
        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv.setText("(￥" + item.getMoney() + ")");
        ((TextView) builder.getContentView().findViewById(R.id.stag_buyc)).setText("已有" + item.getSoldNumber() + "人购买");
        mDialog.show();
    }

    @OnClick({R.id.gasstation_price_intro, R.id.gasstation_navi, R.id.gasstation_comment_layout, R.id.gasstation_voucher_layout})
    public void doOnClick(View view) {
        // Receives the four clicks wired by the binder and dispatches them by view id.
        switch (view.getId()) {
            case R.id.gasstation_price_intro:
                mDialog = new BaseDialog.Builder(this)
                        .setTitle("油价说明")
                        .setDetial("国家价：国家发改委规定的建议最高零售价;\n挂牌价（油机价）：油站加油机实际机显价格;\n畅行价：畅行加油公众号、油站公众号以及畅行加油APP客户所享受的价格。\n")
                        .setCancelable(false)
                        .setNegativeButton("取消", (dialog, which) -> {
                            mDialog.dismiss();
                        })
                        .create();
                mDialog.show();
                break;
            case R.id.gasstation_navi: //导航
                // Navigation needs both stored coordinates to be non-zero; 0.0 in either is
                // treated as no location and only shows a toast.
                if (!(StaticUser.myLat == 0.0) && !(StaticUser.myLng == 0.0)) {
                    NaviLatLng mNaviStart = new NaviLatLng(StaticUser.myLat, StaticUser.myLng);
                    NaviLatLng mNaviEnd = new NaviLatLng(desLat, desLng);

                    // The lists are fields, so they are cleared first to keep exactly one start
                    // point and one end point per launch.
                    mStartPoints.clear();
                    mStartPoints.add(mNaviStart);
                    mEndPoints.clear();
                    mEndPoints.add(mNaviEnd);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("StartNvi", mStartPoints);
                    bundle.putParcelableArrayList("EndNvi", mEndPoints);
                    openActivity(SimpleNaviActivity.class, bundle);
                } else {
                    ToastStr("定位错误");

                }


                break;
            case R.id.gasstation_comment_layout:
                showComment();
                break;
            case R.id.gasstation_voucher_layout:
                showGroupVoucher();
                break;

        }

    }

    //显示评论
    public void showComment() {
        // Opens a bottom sheet over part of the screen listing the comments already in detail; it
        // makes no new request.
        bView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.layout_bottom_comment);
        bView.setAnimation(R.style.BottomToTopAnim);
        bView.showBottomView(true, 1.0, 0.5);

        ImageView cmClose = (ImageView) bView.getView().findViewById(R.id.lbottom_cmclose);
        cmClose.setOnClickListener(v -> {
            bView.dismissBottomView();
        });
        LinearLayout cmNomore = (LinearLayout) bView.getView().findViewById(R.id.lbottom_cmnomore);
        ListView cmLv = (ListView) bView.getView().findViewById(R.id.lbottom_cmlv);
        // With no detail or no comments, the list is hidden and the empty view shown instead.
        if (detail != null && detail.getListComment() != null && detail.getListComment().size() > 0) {
            cmLv.setAdapter(new StationCommentAdapter(getApplicationContext(), detail.getListComment()));
        } else {
            cmLv.setVisibility(View.GONE);
            cmNomore.setVisibility(View.VISIBLE);
        }

        TextView cmBtn = (TextView) bView.getView().findViewById(R.id.lbottom_btn_comment);
        // The full comment list is a separate screen keyed by the same station id; the sheet
        // closes after it is opened.
        cmBtn.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("stationId", str_stationId + "");
            openActivity(AllCommentActivity.class, bundle);
            bView.dismissBottomView();
        });
    }

    //显示团购券
    public void showGroupVoucher() {
        // Same bottom-sheet pattern as showComment, filled from detail's voucher list.
        bView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.layout_bottom_voucher);
        bView.setAnimation(R.style.BottomToTopAnim);
        bView.showBottomView(true, 1.0, 0.5);

        ImageView vhClose = (ImageView) bView.getView().findViewById(R.id.lbottom_vhclose);
        vhClose.setOnClickListener(v -> {
            bView.dismissBottomView();
        });
        LinearLayout vhNomore = (LinearLayout) bView.getView().findViewById(R.id.lbottom_vhnomore);
        ListView vhLv = (ListView) bView.getView().findViewById(R.id.lbottom_vhlv);
        if (detail != null && detail.getListVoucher() != null && detail.getListVoucher().size() > 0) {
            vhLv.setAdapter(new StationVoucherAdapter(detail.getListVoucher()));
            // The position indexes the same list given to the adapter. The coupon text joins oil
            // type, the word for discount, the price and the unit, and it is passed along with the
            // voucher id.
            vhLv.setOnItemClickListener((parent, view, position, id) -> {

                String oilType = PublicUtil.getOilType(detail.getListVoucher().get(position).getOilType());
                String oilUnit = PublicUtil.getOilUnit(detail.getListVoucher().get(position).getOilType());
                String couponMsg = oilType + "优惠" + detail.getListVoucher().get(position).getPrice() + oilUnit;

                intent = new Intent(getApplicationContext(), CommonVoucherDetailActivity.class);
                intent.putExtra("voucherId", detail.getListVoucher().get(position).getId());
                intent.putExtra("couponMsg", couponMsg);
                openActivity(intent);
                bView.dismissBottomView();
            });
        } else {
            vhLv.setVisibility(View.GONE);
            vhNomore.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the automatic page turning while the screen is not in the foreground.
        banner.stopTurning();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts turning on every resume, one page every 5000 ms.
        banner.startTurning(5000);
    }

    /**
     * One banner page: a centre-cropped image whose relative path is appended to a fixed image
     * host, with the default station picture as placeholder and error image.
     */
    public class GasStationHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(context).load("https://appo.gasapp.example" + data).placeholder(R.drawable.default_gasstation).error(R.drawable.default_gasstation).into(imageView);
        }
    }

    /**
     * One goods page with up to four image slots. The line views between slots are hidden when
     * their slot has no item.
     */
    public class GasStationGoodsHolderView implements Holder<List<Goods>> {
        private ImageView img1, img2, img3, img4;
        private View line2, line3, line4;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_goods_banner, null);
            img1 = (ImageView) view.findViewById(R.id.goods_banner_img1);
            img2 = (ImageView) view.findViewById(R.id.goods_banner_img2);
            line2 = view.findViewById(R.id.goods_banner_line2);
            img3 = (ImageView) view.findViewById(R.id.goods_banner_img3);
            line3 = view.findViewById(R.id.goods_banner_line3);
            img4 = (ImageView) view.findViewById(R.id.goods_banner_img4);
            line4 = view.findViewById(R.id.goods_banner_line4);

            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, List<Goods> data) {
            // Sizes 1 to 3 load the present items and hide the lines after them; size 4 loads all
            // four. Empty or null pages are left untouched.
            if (data != null && data.size() > 0) {
                switch (data.size()) {
                    case 1:
                        Glide.with(context)
                                .load("https://appo.gasapp.example" + data.get(0).getPhoto())
                                .error(R.drawable.goods_default_icon)
                                .placeholder(R.drawable.goods_default_icon)
                                .into(img1);
                        line2.setVisibility(View.GONE);
                        line3.setVisibility(View.GONE);
                        line4.setVisibility(View.GONE);
                        break;
                    case 2:
                        Glide.with(context)
                                .load("https://appo.gasapp.example" + data.get(0).getPhoto())
                                .error(R.drawable.goods_default_icon)
                                .placeholder(R.drawable.goods_default_icon)
                                .into(img1);
                        Glide.with(context)
                                .load("https://appo.gasapp.example" + data.get(1).getPhoto())
                                .error(R.drawable.goods_default_icon)
                                .placeholder(R.drawable.goods_default_icon)
                                .into(img2);
                        line3.setVisibility(View.GONE);
                        line4.setVisibility(View.GONE);
                        break;
                    case 3:
                        Glide.with(context)
                                .load("https://appo.gasapp.example" + data.get(0).getPhoto())
                                .error(R.drawable.goods_default_icon)
                                .placeholder(R.drawable.goods_default_icon)
                                .into(img1);
                        Glide.with(context)
                                .load("https://appo.gasapp.example" + data.get(1).getPhoto())
                                .error(R.drawable.goods_default_icon)
                                .placeholder(R.drawable.goods_default_icon)
                                .into(img2);
                        Glide.with(context)
                                .load("https://appo.gasapp.example" + data.get(2).getPhoto())
                                .error(R.drawable.goods_default_icon)
                                .placeholder(R.drawable.goods_default_icon)
                                .into(img3);
                        line4.setVisibility(View.GONE);
                        break;
                    case 4:
                        Glide.with(context)
                                .load("https://appo.gasapp.example" + data.get(0).getPhoto())
                                .error(R.drawable.goods_default_icon)
                                .placeholder(R.drawable.goods_default_icon)
                                .into(img1);
                        Glide.with(context)
                                .load("https://appo.gasapp.example" + data.get(1).getPhoto())
                                .error(R.drawable.goods_default_icon)
                                .placeholder(R.drawable.goods_default_icon)
                                .into(img2);
                        Glide.with(context)
                                .load("https://appo.gasapp.example" + data.get(2).getPhoto())
                                .error(R.drawable.goods_default_icon)
                                .placeholder(R.drawable.goods_default_icon)
                                .into(img3);
                        Glide.with(context)
                                .load("https://appo.gasapp.example" + data.get(3).getPhoto())
                                .error(R.drawable.goods_default_icon)
                                .placeholder(R.drawable.goods_default_icon)
                                .into(img4);
                        break;
                }


                // Every slot gets a listener, but each one checks the page size first, so tapping
                // an empty slot does nothing.
                img1.setOnClickListener(v -> {
                    if (data.size() > 0) {
                        showGoodsDialog(data.get(0));
                    }
                });

                img2.setOnClickListener(v -> {
                    if (data.size() > 1) {
                        showGoodsDialog(data.get(1));
                    }
                });
                img3.setOnClickListener(v -> {
                    if (data.size() > 2) {
                        showGoodsDialog(data.get(2));
                    }
                });
                img4.setOnClickListener(v -> {
                    if (data.size() > 3) {
                        showGoodsDialog(data.get(3));
                    }
                });
            }


        }
    }

    /**
     * Collects the station for the saved user id. A loading dialog is shown in onStart and
     * dismissed again in onFinish.
     */
    public void LoveStation() {
        BaseApi.<StationService>getRetrofit(StationService.class).LoveStation(Hawk.<String>get("id", ""), str_stationId)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.<String>normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("收藏油站");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // On success the icon and detail's store flag are both set, so the next
                        // title-bar tap uncollects.
                        selfTitleBar.setRightImg1Src(R.drawable.collect_true);
                        ToastStr("收藏成功");
                        if (detail != null) {
                            detail.setStore(1);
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
     * Mirror of LoveStation: it uncollects, and on success resets the icon and the store flag to
     * 0.
     */
    public void LoveCancelStation() {
        BaseApi.<StationService>getRetrofit(StationService.class).LoveCancelStation(Hawk.<String>get("id", ""), str_stationId)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.<String>normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("取消收藏");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        selfTitleBar.setRightImg1Src(R.drawable.collect_false);
                        if (detail != null) {
                            detail.setStore(0);
                        }

                        ToastStr("取消收藏成功");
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
