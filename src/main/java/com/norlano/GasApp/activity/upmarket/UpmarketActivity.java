/*
 * Shows a paged, sortable grid of commodities under a header that holds an ad banner, up to three
 * announcement slots with live countdowns, four sort labels and shortcut buttons. onCreate builds
 * the header and grid and loads the ads, and the refresh listener loads the first page.
 * getCommodityIndex fetches each page using the shared currentPage and str_type; on success it
 * fills the list the adapter reads and passes the announcements to handleWinItem, which restarts
 * the slot timers. Crowdfund items go into a cart kept in a local database, and the cart icon's
 * badge is recomputed from that table's row count on resume and after each add-to-cart animation.
 */
package com.norlano.GasApp.activity.upmarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.norlano.GasApp.activity.MyShareCodeActivity;
import com.norlano.GasApp.activity.OilConsumptionActivity;
import com.norlano.GasApp.activity.WebActivity;
import com.norlano.GasApp.activity.chaweizhang.ChaWeiZhangActivity;
import com.norlano.GasApp.activity.voucher.CommonVoucherDetailActivity;
import com.norlano.GasApp.api.UpimMaketService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.Announce;
import com.norlano.GasApp.bean.MarketIndexAd;
import com.norlano.GasApp.bean.UpMarket;
import com.norlano.GasApp.bean.UpMarketCommodity;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.AppStackUtils;
import com.norlano.GasApp.utils.MapPackageUtils;
import com.norlano.GasApp.utils.PopTipsUtils;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.utils.TimeCountUtils;
import com.norlano.GasApp.view.BadgeView;
import com.norlano.GasApp.view.HeaderGridView;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.SpringProgressView;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.wheelview.ScreenInfo;
import com.norlano.GasApp.xutils.DbUtils;
import com.norlano.GasApp.xutils.db.sqlite.Selector;
import com.norlano.GasApp.xutils.db.sqlite.WhereBuilder;
import com.norlano.GasApp.xutils.exception.DbException;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UpmarketActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;

    @Bind(R.id.swipe_target)
    HeaderGridView marketGrid;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;

    private ConvenientBanner banner;                                //图片轮播
    private LinearLayout announce_ll,announce1_ll,announce2_ll,announce3_ll;   //商品开奖布局
    private ViewGroup anim_mask_layout;                             //动画层
    private TextView count1_time,count2_time,count3_time;           //倒计时
    private TextView announce1_rst,announce2_rst,announce3_rst;     //已揭晓  正在揭晓
    private TextView announce1_name,announce2_name,announce3_name;  //商品名称
    private ImageView announce1_image,announce2_image,announce3_image;//商品图片
    private TextView renqi,zuixin,jindu,jifen;                      //排序
    private ImageView shop_cart,buyImg;                             //悬浮购物车

    /**
     * Replaced as a whole by each ads response. onItemClick indexes into it with the banner page
     * position, so it must stay the same list that initImageAd handed to the banner.
     */
    private List<MarketIndexAd> AdList;                            //图片Ad数据
    /**
     * This same instance is given to UpMarketAdapter in initGrid, so it is cleared and appended in
     * place and never reassigned; notifyDataSetChanged can only show changes made to this object.
     */
    private List<UpMarketCommodity> list;                          //一元购数据
    /**
     * Cleared only on a refresh; otherwise each response's announcements are appended.
     * handleWinItem gives a slot only to indexes 0, 1 and 2.
     */
    private List<Announce> listAnnounce;                            //开奖数据
    /**
     * Holds the page last requested. A refresh sets it to 1, a load-more raises it by one, and a
     * retry leaves it unchanged so the same page is fetched again.
     */
    private int currentPage=1;                                      //当前查询页
    private UpMarketAdapter upMarketAdapter;                        //夺宝通适配器

    private long cartCount=0;                                       //购物车内商品总数
    private String str_type="1";                                    //类别  1:人气 2：最新 3：进度 4：积分
    /**
     * Bundle and intent below are shared scratch fields. Each click handler assigns a fresh
     * instance before filling and using it, so extras from one click never reach the next screen.
     */
    private Bundle bundle;
    private Intent intent;

    private BadgeView badgeView;                                    //小圆点
    /**
     * Local cart store. The badge shows the row count of the UpMarketCommodity table, so adding
     * the same period twice raises that row's num column and leaves the count unchanged.
     */
    private DbUtils db;

    /** 倒计时 */
    private UpmarketActivity.MyCount1 count1;
    /**
     * There is at most one timer per announcement slot (count1, count2, count3). handleWinItem and
     * onDestroy cancel them and set them to null, so an old timer never writes over a new
     * response.
     */
    private UpmarketActivity.MyCount2 count2;
    private UpmarketActivity.MyCount3 count3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upmarket);
        AppStackUtils.getInstance().addActivity(this);
        // Binding must happen before setTitleBar and initGrid, because both read the bound views.
        ButterKnife.bind(this);
        setTitleBar();

        // Opened before the first onResume, which reads the cart count from it.
        db=DbUtils.create(UpmarketActivity.this);
        // Pull-to-refresh restarts at page 1, and load-more asks for the next page.
        swipeToLoadLayout.setOnRefreshListener(() -> getCommodityIndex(true,false));
        swipeToLoadLayout.setOnLoadMoreListener(() -> getCommodityIndex(false,false));
        // A retry keeps currentPage and counts as a refresh only on page 1. A failed first page
        // therefore replaces the grid, while a failed later page is appended to the rows already
        // shown.
        loadLayout.setOnRetryClickListener(view -> getCommodityIndex(currentPage == 1,true));
        initGrid();
        getIndexAds();
        // Turns on the refresh indicator 100 ms after the layout is built. Nothing else in
        // onCreate requests commodities, so the first page is left to the refresh listener
        // registered above.
        marketGrid.postDelayed(()->swipeToLoadLayout.setRefreshing(true),100);
        //提示框
        if(Hawk.get("FirstMarketIn",0)==0){
            // Runs while the Hawk key FirstMarketIn still holds its default of 0. Nothing in this
            // screen changes that key.
            UpmarketActivity.this.openActivity(FirstinMarketActivity.class);
        }
        if( PublicUtil.isNotEmpty(PopTipsUtils.getTips(7))){
            // Tip 7 is shown only when it has text, and onDestroy dismisses it through
            // dissmissTips.
            selfTitleBar.showTipsPop(this,PopTipsUtils.getTips(7),true,0);
        }

    }

    /**
     * Wires the title bar and keeps its second right image as shop_cart. shop_cart is the anchor
     * of the badge and the target point of the add-to-cart animation, so it must be set before
     * either is used.
     */
    public void setTitleBar() {
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("优品夺宝");

        selfTitleBar.setRightImg2Src(R.drawable.upmarket_cartall);
        selfTitleBar.doRightImg2Click(v -> openActivity(UpmarketCartActivity.class));
        shop_cart=selfTitleBar.getRightImg2();
        badgeView=new BadgeView(UpmarketActivity.this, shop_cart);
    }

    /**
     * Inflates the header and footer, stores the header widgets in fields, wires the shortcuts and
     * sort labels, and attaches the adapter. It must run before any response arrives, because
     * onSuccess and handleWinItem write to these fields.
     */
    public void initGrid(){
        //头布局
        View headerView = getLayoutInflater().inflate(R.layout.upim_market_header, null);
        //尾布局
        View footerView = getLayoutInflater().inflate(R.layout.upim_market_footer, null);

        //初始化banner
        banner= (ConvenientBanner) headerView.findViewById(R.id.upmarket_convenientBanner);
        //开奖初始化
        announce_ll=(LinearLayout)headerView.findViewById(R.id.upmarket_announce_ll);
        announce1_ll=(LinearLayout)headerView.findViewById(R.id.upmarket_announce1_ll);
        announce2_ll=(LinearLayout)headerView.findViewById(R.id.upmarket_announce2_ll);
        announce3_ll=(LinearLayout)headerView.findViewById(R.id.upmarket_announce3_ll);
        announce1_image=(ImageView)headerView.findViewById(R.id.upmarket_announce1_image);
        announce2_image=(ImageView)headerView.findViewById(R.id.upmarket_announce2_image);
        announce3_image=(ImageView)headerView.findViewById(R.id.upmarket_announce3_image);
        announce1_name=(TextView)headerView.findViewById(R.id.upmarket_announce1_name);
        announce2_name=(TextView)headerView.findViewById(R.id.upmarket_announce2_name);
        announce3_name=(TextView)headerView.findViewById(R.id.upmarket_announce3_name);
        announce1_rst=(TextView)headerView.findViewById(R.id.upmarket_announce1_rst);
        announce2_rst=(TextView)headerView.findViewById(R.id.upmarket_announce2_rst);
        announce3_rst=(TextView)headerView.findViewById(R.id.upmarket_announce3_rst);
        count1_time=(TextView)headerView.findViewById(R.id.upmarket_count1_time);
        count2_time=(TextView)headerView.findViewById(R.id.upmarket_count2_time);
        count3_time=(TextView)headerView.findViewById(R.id.upmarket_count3_time);

        //按钮初始化
        headerView.findViewById(R.id.upmarket_fenlei).setOnClickListener(v -> openActivity(UpmarketTypeActivity.class));

        // The record screen receives the From extra naming this screen.
        headerView.findViewById(R.id.upmarket_duobaojilu).setOnClickListener(v -> {
            intent=new Intent(getApplicationContext(), UpmarketRecordActivity.class);
            intent.putExtra("From","UpmarketActivity");
            openActivity(intent);
        });

        headerView.findViewById(R.id.upmarket_shaidan).setOnClickListener(v -> openActivity(PostListActivity.class));

        // Opens the help page in WebActivity, passing the title and url through the bundle.
        headerView.findViewById(R.id.upmarket_changjianwenti).setOnClickListener(v -> {
            bundle=new Bundle();
            bundle.putString("title","常见问题");
            bundle.putString("url","https://app.market-host.example/scoreExchangeHelpAndroid.html");
            openActivity(WebActivity.class,bundle);
        });

        headerView.findViewById(R.id.upmarket_findall_ll).setOnClickListener(v -> openActivity(UpmarketFindAllActivity.class));

        //商品排序初始化
        renqi= (TextView) headerView.findViewById(R.id.upmarket_lable_renqi);
        zuixin= (TextView) headerView.findViewById(R.id.upmarket_lable_zuixin);
        jindu= (TextView) headerView.findViewById(R.id.upmarket_lable_jindu);
        jifen= (TextView) headerView.findViewById(R.id.upmarket_lable_jifen);
        //点击事件
        renqi.setOnClickListener(v -> {
            renqi.setBackgroundResource(R.drawable.bg_upmarket_pager);
            renqi.setTextColor(Color.parseColor("#ff9e05"));

            zuixin.setBackgroundColor(Color.parseColor("#ffffff"));
            zuixin.setTextColor(Color.parseColor("#444444"));

            jindu.setBackgroundColor(Color.parseColor("#ffffff"));
            jindu.setTextColor(Color.parseColor("#444444"));

            jifen.setBackgroundColor(Color.parseColor("#ffffff"));
            jifen.setTextColor(Color.parseColor("#444444"));

            str_type="1";
            currentPage=1;
            // The dialog is closed by dismissLoadingDialog in the request's onFinish callback.
            showLoadingDialog("加载中");
            getCommodityIndex(true,false);
        });
        zuixin.setOnClickListener(v -> {
            zuixin.setBackgroundResource(R.drawable.bg_upmarket_pager);
            zuixin.setTextColor(Color.parseColor("#ff9e05"));

            renqi.setBackgroundColor(Color.parseColor("#ffffff"));
            renqi.setTextColor(Color.parseColor("#444444"));

            jindu.setBackgroundColor(Color.parseColor("#ffffff"));
            jindu.setTextColor(Color.parseColor("#444444"));

            jifen.setBackgroundColor(Color.parseColor("#ffffff"));
            jifen.setTextColor(Color.parseColor("#444444"));

            str_type="2";
            currentPage=1;
            showLoadingDialog("加载中");
            getCommodityIndex(true,false);
        });
        jindu.setOnClickListener(v -> {
            jindu.setBackgroundResource(R.drawable.bg_upmarket_pager);
            jindu.setTextColor(Color.parseColor("#ff9e05"));

            renqi.setBackgroundColor(Color.parseColor("#ffffff"));
            renqi.setTextColor(Color.parseColor("#444444"));

            zuixin.setBackgroundColor(Color.parseColor("#ffffff"));
            zuixin.setTextColor(Color.parseColor("#444444"));

            jifen.setBackgroundColor(Color.parseColor("#ffffff"));
            jifen.setTextColor(Color.parseColor("#444444"));

            str_type="3";
            currentPage=1;
            showLoadingDialog("加载中");
            getCommodityIndex(true,false);
        });
        jifen.setOnClickListener(v -> {
            jifen.setBackgroundResource(R.drawable.bg_upmarket_pager);
            jifen.setTextColor(Color.parseColor("#ff9e05"));

            renqi.setBackgroundColor(Color.parseColor("#ffffff"));
            renqi.setTextColor(Color.parseColor("#444444"));

            zuixin.setBackgroundColor(Color.parseColor("#ffffff"));
            zuixin.setTextColor(Color.parseColor("#444444"));

            jindu.setBackgroundColor(Color.parseColor("#ffffff"));
            jindu.setTextColor(Color.parseColor("#444444"));

            str_type="4";
            currentPage=1;
            showLoadingDialog("加载中");
            getCommodityIndex(true,false);
        });

        listAnnounce=new ArrayList<>();
        marketGrid.addHeaderView(headerView);
        marketGrid.addFooterView(footerView);

        //商品列表加载
        list=new ArrayList<>();
        // The adapter keeps a reference to list rather than a copy, so everything done to list in
        // onSuccess reaches the grid.
        upMarketAdapter=new UpMarketAdapter(list,getApplicationContext());
        marketGrid.setAdapter(upMarketAdapter);

        //条目listener
        marketGrid.setOnItemClickListener((parent, view, position, id) -> {
            if(list.get(position).getIsCrowdfund()==1){//众筹界面
                intent=new Intent(getApplicationContext(),UpmarketCommodityActivity.class);
                intent.putExtra("commodityPeriodId",list.get(position).getCommodityPeriodId());
                openActivity(intent);
            }else {//非众筹
                intent=new Intent(getApplicationContext(),UmarketDetailActivity.class);
                intent.putExtra("id",list.get(position).getCommodityId());
                openActivity(intent);
            }

        });
    }

    //轮播图
    public void initImageAd(){
        // Builds the banner pages from AdList. Each page is drawn by a NetworkImageHolderView, and
        // a tap reaches onItemClick with that page's position.
        banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                            @Override
                            public NetworkImageHolderView createHolder() {
                                return new NetworkImageHolderView();
                            }
                        }, AdList)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setOnItemClickListener(position-> onItemClick(position));

    }

    @Override
    protected void onResume() {
        super.onResume();
        //开始自动翻页
        banner.startTurning(5000);
        try {
            // Recounting on every resume lets cart changes made in other screens show when the
            // user returns. If a DbException is thrown, the previous count is kept.
            cartCount=db.count(UpMarketCommodity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (cartCount==0) {
            badgeView.hide();
        } else {
            badgeView.setText(cartCount+"");
            badgeView.setTextSize(10);
            badgeView.setBadgePosition(2);
            badgeView.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止翻页
        banner.stopTurning();
    }

    /**
     * Dispatches a banner tap by the ad's operateType. Type 0 opens its url in a web screen if the
     * url is non-empty; types 2 and 7 read commodityPeriodId or voucherId from operateParams and
     * open their screen only when that value is non-empty; the other listed types open fixed
     * screens; any other type does nothing.
     */
    public void onItemClick(int position){
        switch (AdList.get(position).getOperateType()){
            case 0://H5
                if(!TextUtils.isEmpty(AdList.get(position).getUrl())){
                    bundle = new Bundle();
                    bundle.putString("title","推广消息");
                    bundle.putString("url", AdList.get(position).getUrl()+"");
                    openActivity(WebActivity.class,bundle);
                }
                break;
            case 1://进入优品夺宝
                // Type 1 starts another instance of this same screen.
                openActivity(UpmarketActivity.class);
                break;
            case 2: //夺宝详情
                if(!TextUtils.isEmpty(MapPackageUtils.packageMap(AdList.get(position).getOperateParams()).get("commodityPeriodId"))){
                    bundle = new Bundle();
                    bundle.putString("commodityPeriodId",MapPackageUtils.packageMap(AdList.get(position).getOperateParams()).get("commodityPeriodId")+"");
                    openActivity(UpmarketCommodityActivity.class,bundle);
                }
                break;
            case 3: //积分兑换
                openActivity(UmarketActivity.class);
                break;
            case 4: //查违章
                openActivity(ChaWeiZhangActivity.class);
                break;
            case 5: //查油耗
                openActivity(OilConsumptionActivity.class);
                break;
            case 6: //分享
                openActivity(MyShareCodeActivity.class);
                break;
            case 7: //优惠券
                if(!TextUtils.isEmpty(MapPackageUtils.packageMap(AdList.get(position).getOperateParams()).get("voucherId"))){
                    bundle = new Bundle();
                    bundle.putString("voucherId",MapPackageUtils.packageMap(AdList.get(position).getOperateParams()).get("voucherId")+"");
                    openActivity(CommonVoucherDetailActivity.class,bundle);
                }
                break;
            default:
                break;

        }
    }

    /**
     * 创建动画层
     */
    private ViewGroup createAnimLayout() {
        // Adds a transparent layer that fills the window to the decor view, so the flying image is
        // drawn above all content. Each call adds and returns a new layer.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE-1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 将视图放到动画层中的指定位置
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        // Positions the view with margins. Because the layer fills the decor view and holds only
        // this one child, leftMargin and topMargin equal the view's window coordinates.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * 开始动画
     */
    private void setAnim(final View v, int[] start_location) {
        anim_mask_layout = null;
        // A new layer is built for every animation, so several quick taps each get their own
        // flying image.
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);
        View view = addViewToAnimLayout(anim_mask_layout, v,
                start_location);
        int[] end_location = new int[2];
        shop_cart.getLocationInWindow(end_location);
        // 计算位移
        int endX = end_location[0] - start_location[0]
                + shop_cart.getWidth()/2;
        int endY = end_location[1] - start_location[1]+shop_cart.getHeight()/2;
        // X moves at constant speed while Y accelerates, so the image follows a curve instead of a
        // straight line.
        TranslateAnimation translateAnimationX = new TranslateAnimation(
                0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);
        TranslateAnimation translateAnimationY = new TranslateAnimation(
                0, 0, 0, endY );
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        // The 800 ms duration set on the AnimationSet is pushed down to both translations.
        set.setDuration(800);
        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This runs after the click handler's database write, which completes
                // synchronously before the animation can end, so the recount already includes the
                // item just added. The badge logic matches onResume.
                v.setVisibility(View.GONE);
                try {
                    cartCount=db.count(UpMarketCommodity.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (cartCount==0) {
                    badgeView.hide();
                } else {
                    badgeView.setText(cartCount+"");
                    badgeView.setTextSize(10);
                    badgeView.setBadgePosition(2);
                    badgeView.show();
                }

            }
        });

    }

    /**
     * 首页提供商品
     */
    public void getCommodityIndex(boolean refresh, boolean retry){
        if(!retry){
            if (refresh) {
                currentPage = 1;
            } else {
                currentPage++;
            }
        }
        BaseApi.getRetrofit(UpimMaketService.class)
                .market(Hawk.get("id", ""),str_type, 20,currentPage)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<UpMarket>())
                .subscribe(new RxSubscribe<UpMarket>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only a retry shows the full loading state. Refresh and load-more rely on
                        // the swipe layout's own indicators.
                        if(retry){
                            loadLayout.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(UpMarket market) {
                        super.onSuccess(market);
                        if(refresh){
                            // The lists are cleared only when the response arrives, so the old
                            // rows stay visible until new data replaces them.
                            list.clear();
                            listAnnounce.clear();
                        }
                        if(market!=null){
                            if(market.getAnnounceList()!=null){
                                listAnnounce.addAll(market.getAnnounceList());
                                // serverTime is compared with Date.getTime() in handleWinItem, so
                                // it is expected in epoch milliseconds.
                                handleWinItem(market.getServerTime());
                            }
                            if(market.getPm()!=null){
                                // With totalPages 3, pages 1 to 3 append their rows, and page 4
                                // shows the no-more toast and appends nothing. When totalPages is
                                // 0, neither branch runs and no toast is shown.
                                if (currentPage <= market.getPm().getTotalPages()) {
                                    if (null != market.getPm().getData()) {
                                        list.addAll(market.getPm().getData());
                                    }
                                } else if (market.getPm().getTotalPages() > 0) {
                                    ToastStr("已无更多商品");
                                }
                            }
                        }
                        // Notifies even when market is null, so a refresh with no data shows an
                        // empty grid.
                        upMarketAdapter.notifyDataSetChanged();
                        loadLayout.showContent();
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        super.onFailure(code, errorMsg);
                        // Shows the error text in loadLayout. Its retry button calls
                        // getCommodityIndex with retry set.
                        loadLayout.showState(""+errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                        // Stops both swipe indicators so neither keeps spinning after the request
                        // ends.
                        handleRefreshLoad();
                    }
                });
    }

    /**
     * 揭晓信息填充
     */
    public void handleWinItem(long currentServerTime){
        //取消倒计时计时
        if(count1!=null){
            count1.cancel();
            count1=null;
        }
        if(count2!=null){
            count2.cancel();
            count2=null;
        }
        if(count3!=null){
            count3.cancel();
            count3=null;
        }

        // The whole announcement block is hidden when there are no entries.
        if(listAnnounce.size()>0){
            announce_ll.setVisibility(View.VISIBLE);
        } else {
            announce_ll.setVisibility(View.GONE);
        }
        // Slots left from an earlier response are hidden; the loop below shows the filled ones.
        announce1_ll.setVisibility(View.INVISIBLE);
        announce2_ll.setVisibility(View.INVISIBLE);
        announce3_ll.setVisibility(View.INVISIBLE);
        // The loop covers every entry, but only i equal to 0, 1 or 2 has a slot; later entries are
        // ignored.
        for(int i=0;i<listAnnounce.size();i++){
            //第1个开奖内容
            if(i==0){
                announce1_ll.setVisibility(View.VISIBLE);
                announce1_ll.setOnClickListener(v -> {//详情界面
                    intent=new Intent(getApplicationContext(),UpmarketCommodityActivity.class);
                    intent.putExtra("commodityPeriodId",listAnnounce.get(0).getCommodityPeriodId());
                    openActivity(intent);

                });
                Glide.with(getApplicationContext())
                        .load("https://app.market-host.example"+listAnnounce.get(0).getCommodityPhoto())
                        .into(announce1_image);
                announce1_name.setText(listAnnounce.get(0).getCommodityName()+"");
                // Status 3 shows the winner. The span starts at 5, the length of the winner-user
                // prefix, so only the nickname is coloured.
                if(listAnnounce.get(0).getPeriodStatus()==3){//已开奖
                    count1_time.setVisibility(View.GONE);
                    announce1_rst.setVisibility(View.VISIBLE);
                    String str_yonghu="获奖用户:"+listAnnounce.get(0).getUserRewardNickName();
                    SpannableStringBuilder style_yonghu=new SpannableStringBuilder(str_yonghu);
                    style_yonghu.setSpan(new ForegroundColorSpan(Color.parseColor("#3598dc")),5,str_yonghu.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    announce1_rst.setText(style_yonghu);
                }else if(listAnnounce.get(0).getPeriodStatus()==2){//揭晓中
                    announce1_rst.setVisibility(View.GONE);
                    // The pattern must match announcedTime exactly, including milliseconds.
                    // Parsing uses the device time zone.
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");//注意格式化的表达式
                    try {
                        Date end=sdf.parse(listAnnounce.get(0).getAnnouncedTime());
                        // Remaining time is the announce time minus the server time, so the device
                        // clock plays no part. For example, 12:00:05.000 against a server time of
                        // 12:00:00.000 gives a 5000 ms countdown; zero or less shows the
                        // announcing text at once.
                        if(end.getTime()-currentServerTime>0){
                            count1_time.setVisibility(View.VISIBLE);
                            // Ticks every 10 ms, so the displayed time can change at a fine grain.
                            count1=new UpmarketActivity.MyCount1(end.getTime()-currentServerTime,10);
                            count1.start();
                        }else{
                            announce1_rst.setVisibility(View.VISIBLE);
                            count1_time.setVisibility(View.GONE);
                            announce1_rst.setText("揭晓倒计时：正在揭晓...");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        announce1_rst.setVisibility(View.VISIBLE);
                        count1_time.setVisibility(View.GONE);
                        announce1_rst.setText("揭晓倒计时：正在揭晓...");
                    }
                }
            }
            //第2个开奖内容
            else if(i==1){
                // Slot 2 repeats the slot 1 steps for index 1, with its own views and count2.
                announce2_ll.setVisibility(View.VISIBLE);
                announce2_ll.setOnClickListener(v -> {//详情界面
                    intent=new Intent(getApplicationContext(),UpmarketCommodityActivity.class);
                    intent.putExtra("commodityPeriodId",listAnnounce.get(1).getCommodityPeriodId());
                    openActivity(intent);

                });
                Glide.with(getApplicationContext())
                        .load("https://app.market-host.example"+listAnnounce.get(1).getCommodityPhoto())
                        .into(announce2_image);
                announce2_name.setText(listAnnounce.get(1).getCommodityName()+"");
                if(listAnnounce.get(1).getPeriodStatus()==3){//已开奖
                    count2_time.setVisibility(View.GONE);
                    announce2_rst.setVisibility(View.VISIBLE);
                    String str_yonghu="获奖用户:"+listAnnounce.get(1).getUserRewardNickName();
                    SpannableStringBuilder style_yonghu=new SpannableStringBuilder(str_yonghu);
                    style_yonghu.setSpan(new ForegroundColorSpan(Color.parseColor("#3598dc")),5,str_yonghu.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    announce2_rst.setText(style_yonghu);
                }else if(listAnnounce.get(1).getPeriodStatus()==2){//揭晓中
                    announce2_rst.setVisibility(View.GONE);
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");//注意格式化的表达式
                    try {
                        Date end=sdf.parse(listAnnounce.get(1).getAnnouncedTime());
                        if(end.getTime()-currentServerTime>0){
                            count2_time.setVisibility(View.VISIBLE);
                            count2=new UpmarketActivity.MyCount2(end.getTime()-currentServerTime,10);
                            count2.start();
                        }else{
                            announce2_rst.setVisibility(View.VISIBLE);
                            count2_time.setVisibility(View.GONE);
                            announce2_rst.setText("揭晓倒计时：正在揭晓...");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        announce2_rst.setVisibility(View.VISIBLE);
                        count2_time.setVisibility(View.GONE);
                        announce2_rst.setText("揭晓倒计时：正在揭晓...");
                    }
                }
            }
            //第3个开奖内容
            else if(i==2){
                // Slot 3 repeats the slot 1 steps for index 2, with its own views and count3.
                announce3_ll.setVisibility(View.VISIBLE);
                announce3_ll.setOnClickListener(v -> {//详情界面
                    intent=new Intent(getApplicationContext(),UpmarketCommodityActivity.class);
                    intent.putExtra("commodityPeriodId",listAnnounce.get(2).getCommodityPeriodId());
                    openActivity(intent);

                });
                Glide.with(getApplicationContext())
                        .load("https://app.market-host.example"+listAnnounce.get(2).getCommodityPhoto())
                        .into(announce3_image);
                announce3_name.setText(listAnnounce.get(2).getCommodityName()+"");
                if(listAnnounce.get(2).getPeriodStatus()==3){//已开奖
                    count3_time.setVisibility(View.GONE);
                    announce3_rst.setVisibility(View.VISIBLE);
                    String str_yonghu="获奖用户:"+listAnnounce.get(2).getUserRewardNickName();
                    SpannableStringBuilder style_yonghu=new SpannableStringBuilder(str_yonghu);
                    style_yonghu.setSpan(new ForegroundColorSpan(Color.parseColor("#3598dc")),5,str_yonghu.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    announce3_rst.setText(style_yonghu);
                }else if(listAnnounce.get(2).getPeriodStatus()==2){//揭晓中
                    announce3_rst.setVisibility(View.GONE);
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");//注意格式化的表达式
                    try {
                        Date end=sdf.parse(listAnnounce.get(2).getAnnouncedTime());
                        if(end.getTime()-currentServerTime>0){
                            count3_time.setVisibility(View.VISIBLE);
                            count3=new UpmarketActivity.MyCount3(end.getTime()-currentServerTime,10);
                            count3.start();
                        }else{
                            announce3_rst.setVisibility(View.VISIBLE);
                            count3_time.setVisibility(View.GONE);
                            announce3_rst.setText("揭晓倒计时：正在揭晓...");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        announce3_rst.setVisibility(View.VISIBLE);
                        count3_time.setVisibility(View.GONE);
                        announce3_rst.setText("揭晓倒计时：正在揭晓...");
                    }
                }
            }
        }
    }

    /**
     * Called from onFinish of every page request, so it must handle being called when neither
     * indicator is active; each flag is checked before it is cleared.
     */
    public void handleRefreshLoad() {
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * 获取主页轮播图
     */
    public void getIndexAds(){
        // Fetches the banner ads once in onCreate. The banner is built only for a non-null list,
        // and until then AdList stays null.
        BaseApi.getRetrofit(UpimMaketService.class)
                .ads()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<List<MarketIndexAd>>())
                .subscribe(new RxSubscribe<List<MarketIndexAd>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(List<MarketIndexAd> marketIndexAds) {
                        super.onSuccess(marketIndexAds);
                        AdList=marketIndexAds;
                        if(AdList!=null){
                            initImageAd();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        selfTitleBar.dissmissTips();
        // Timers are cancelled before super.onDestroy, so no tick or finish callback writes to
        // this screen's views afterwards.
        if(count1!=null){
            count1.cancel();
            count1=null;
        }
        if(count2!=null){
            count2.cancel();
            count2=null;
        }
        if(count3!=null){
            count3.cancel();
            count3=null;
        }
        super.onDestroy();
    }

    //网络加载图片
    public class NetworkImageHolderView implements Holder<MarketIndexAd> {
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            // FIT_XY stretches each ad image to fill the whole page, whatever its aspect ratio.
            imageView=new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }
        @Override
        public void UpdateUI(Context context, int position, MarketIndexAd data) {
            // The placeholder is shown while the image loads and again if loading fails. Photo
            // paths are appended to the image host prefix.
            Glide.with(context)
                    .load("https://app.market-host.example"+data.getPhoto())
                    .error(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .into(imageView);
        }
    }

    //商品适配器
    class UpMarketAdapter extends BaseAdapter {
        private List<UpMarketCommodity> mlist;
        private Context context;
        /**
         * Holds the holder of the row bound last, and each getView reassigns it before use. The
         * click lambdas capture position instead, so they do not depend on this field.
         */
        private ViewHolder viewHolder;
        /**
         * Provides the screen width used to size non-crowdfund cells.
         */
        private ScreenInfo screenInfo;//响应屏幕宽高
        public UpMarketAdapter(List<UpMarketCommodity> list, Context context) {
            this.mlist = list;
            this.context=context;
            screenInfo=new ScreenInfo(UpmarketActivity.this);
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of an exception.
            return mlist != null ? mlist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no view is recycled. A recycled row gets its holder
            // back from the tag, so every field must be set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_upmarket, parent, false);
                viewHolder = new UpMarketAdapter.ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (UpMarketAdapter.ViewHolder) convertView.getTag();
            }
            // Each crowdfund row shows the crowdfund layout and hides the other; each
            // non-crowdfund row does the reverse. Doing this every time keeps a recycled row from
            // showing the layout of the item it held before.
            if(mlist.get(position).getIsCrowdfund()==1){//众筹商品
                viewHolder.marketLayout.setVisibility(View.VISIBLE);
                viewHolder.notcrowdfundLayout.setVisibility(View.GONE);
                Glide.with(context)
                        .load("https://app.market-host.example"+mlist.get(position).getPhoto())
                        .into(viewHolder.image);
                viewHolder.name.setText(mlist.get(position).getCommodityName());
                viewHolder.zongxu.setText("总需："+mlist.get(position).getTotalTimes());
                viewHolder.yicanyu.setText(mlist.get(position).getTotalJoinTimes()+"已参与");
                // Remaining count is total minus joined. For example, 120 total and 37 joined
                // gives 83.
                int int_shengyu=mlist.get(position).getTotalTimes()-mlist.get(position).getTotalJoinTimes();
                viewHolder.shengyu.setText("剩余"+int_shengyu);
                // A non-zero cash total takes priority over a non-zero score total when choosing
                // the label and background.
                if(mlist.get(position).getBaseChangeMoney()!=0){//现金总额存在
                    viewHolder.upmarket_showtype.setText("现金");
                    viewHolder.upmarket_showtype.setBackgroundResource(R.drawable.upmarket_showtype);
                }else if(mlist.get(position).getBaseChangeScore()!=0){//积分总额存在
                    viewHolder.upmarket_showtype.setText("U瓶");
                    viewHolder.upmarket_showtype.setBackgroundResource(R.drawable.upmarket_showtype_money);
                }

                viewHolder.progressView.setMaxCount(100);
                // Uses integer division on a 0–100 scale, so 37 of 120 gives 3700 / 120 = 30. It
                // relies on totalTimes being above zero.
                int progress=100*mlist.get(position).getTotalJoinTimes()/mlist.get(position).getTotalTimes();
                viewHolder.progressView.setCurrentCount(progress);
                // One tap starts the flying-image animation and then updates the cart row. Both
                // run on the main thread.
                viewHolder.cart.setOnClickListener(v -> {
                    int[] start_location = new int[2];
                    v.getLocationInWindow(start_location);
                    // Moves the start point from the button's top-left corner to its centre, so
                    // the image flies from the middle of the tap target.
                    start_location[0]+=v.getWidth()/2;
                    start_location[1]+=v.getHeight()/2;
                    buyImg = new ImageView(UpmarketActivity.this);
                    buyImg.setImageResource(R.drawable.sign);
                    setAnim(buyImg, start_location);

                    String selectPeriodId=mlist.get(position).getCommodityPeriodId();
                    try {
                        // Looks up the cart row by commodityPeriodId, so the cart holds at most
                        // one row per period.
                        UpMarketCommodity bean=db.findFirst(Selector.from(UpMarketCommodity.class).where("commodityPeriodId","=",selectPeriodId));
                        if(bean==null){//购物车中不存在
                            UpMarketCommodity item=mlist.get(position);
                            // The list item itself is saved with num set to 1, so the adapter's
                            // object carries num 1 from then on.
                            item.setNum(1);
                            db.save(item);
                        }else{
                            int num=bean.getNum();
                            bean.setNum(++num);
                            // Writes only the num column of the matching row; the row's other
                            // stored fields stay as they were first saved.
                            db.update(bean, WhereBuilder.b("commodityPeriodId","=",selectPeriodId),"num");
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                });
            }else{//非众筹商品
                viewHolder.marketLayout.setVisibility(View.GONE);
                viewHolder.notcrowdfundLayout.setVisibility(View.VISIBLE);
                //设置参数
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenInfo.getWidth() / 2 - 40);
                p.setMargins(20, 20, 20, 20);
                viewHolder.notcrowdfund_ll.setLayoutParams(p);
                //商品名称
                viewHolder.notcrowdfund_name.setText(mlist.get(position).getCommodityName());
                //兑换消耗
                viewHolder.notcrowdfund_value.setText(mlist.get(position).getIntegral()+"");
                //兑换金额
                viewHolder.notcrowdfund_money_num.setText(mlist.get(position).getValue()+"");
                viewHolder.notcrowdfund_money_label.setText("元");
                //图片是否显示
                if(mlist.get(position).getCommodityType().equals("2")){//如果是2的话
                    viewHolder.notcrowdfund_image.setLayoutParams(p);
                    viewHolder.notcrowdfund_image.setVisibility(View.VISIBLE);
                    viewHolder.notcrowdfund_ll.setVisibility(View.GONE);
                    Glide.with(parent.getContext())
                            .load("https://app.market-host.example"+mlist.get(position).getPhoto())
                            .into(viewHolder.notcrowdfund_image);
                }else{
                    viewHolder.notcrowdfund_image.setVisibility(View.GONE);
                    viewHolder.notcrowdfund_ll.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
        /**
         * Holds the views of one row, bound once when the row is inflated and reused through the
         * row's tag.
         */
        class ViewHolder {
            @Bind(R.id.umarket_layout)
            LinearLayout marketLayout;
            @Bind(R.id.upmarket_image)
            ImageView image;
            @Bind(R.id.item_upmarket_notcrowdfund_image)
            ImageView notcrowdfund_image;
            @Bind(R.id.upmarket_name)
            TextView name;
            @Bind(R.id.upmarket_zongxu)
            TextView zongxu;
            @Bind(R.id.upmarket_yicanyu)
            TextView yicanyu;
            @Bind(R.id.upmarket_shengyu)
            TextView shengyu;
            @Bind(R.id.upmarket_progress_view)
            SpringProgressView progressView;
            @Bind(R.id.upmarket_showtype)         //类型
            Button upmarket_showtype;
            @Bind(R.id.upmarket_cart)
            ImageView cart;

            @Bind(R.id.notcrowdfund_layout)
            LinearLayout notcrowdfundLayout;
            @Bind(R.id.item_upmarket_notcrowdfund_name)
            TextView notcrowdfund_name;
            @Bind(R.id.item_upmarket_notcrowdfund_ll)
            LinearLayout notcrowdfund_ll;
            @Bind(R.id.item_upmarket_notcrowdfund_value)
            TextView notcrowdfund_value;
            @Bind(R.id.item_upmarket_notcrowdfund_money_num)
            TextView notcrowdfund_money_num;
            @Bind(R.id.item_upmarket_notcrowdfund_money_label)
            TextView notcrowdfund_money_label;
            public ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }
    }

    /** 倒计时 */
    class MyCount1 extends CountDownTimer {
        /**
         * Updates slot 1's countdown text on every tick. When it finishes, it switches to the
         * announcing text, the same state shown when the time has already passed.
         */
        public MyCount1(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            count1_time.setVisibility(View.GONE);
            announce1_rst.setVisibility(View.VISIBLE);
            announce1_rst.setText("揭晓倒计时：正在揭晓...");
        }
        @Override
        public void onTick(long millisUntilFinished) {
            count1_time.setText(""+ TimeCountUtils.getTimeTFromOrderDes(millisUntilFinished));
        }
    }

    /**
     * Does the same as MyCount1 for slot 2's views.
     */
    class MyCount2 extends CountDownTimer {
        public MyCount2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            count2_time.setVisibility(View.GONE);
            announce2_rst.setVisibility(View.VISIBLE);
            announce2_rst.setText("揭晓倒计时：正在揭晓...");
        }
        @Override
        public void onTick(long millisUntilFinished) {
            count2_time.setText(""+ TimeCountUtils.getTimeTFromOrderDes(millisUntilFinished));
        }
    }

    /**
     * Does the same as MyCount1 for slot 3's views.
     */
    class MyCount3 extends CountDownTimer {
        public MyCount3(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            count3_time.setVisibility(View.GONE);
            announce3_rst.setVisibility(View.VISIBLE);
            announce3_rst.setText("揭晓倒计时：正在揭晓...");
        }
        @Override
        public void onTick(long millisUntilFinished) {
            count3_time.setText(""+ TimeCountUtils.getTimeTFromOrderDes(millisUntilFinished));
        }
    }
}
