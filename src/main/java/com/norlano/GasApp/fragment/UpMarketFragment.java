/*
 * Shows a paged, two-column grid of market commodities below a header that holds an ad banner, up
 * to three announcement slots with countdowns, shortcut links and four sort tabs.
 * getCommodityIndex fetches one page for the current sort (str_type) and page number into the list
 * shared with UpMarketAdapter, while getIndexAds refills the banner's AdList; both lists start
 * from Hawk caches, so earlier content appears before the network replies. Each reply that carries
 * announcements goes through handleWinItem, which cancels and restarts up to three CountDownTimer
 * instances bound to header views. Tapping a crowdfund item's cart icon stores or increments a row
 * in the local database and flies an image to the cart icon, after which the badge count is read
 * again. doInitView creates the database handle and badge that onResume and the cart animation
 * use.
 */
package com.norlano.GasApp.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.norlano.GasApp.activity.MainActivity;
import com.norlano.GasApp.activity.MyShareCodeActivity;
import com.norlano.GasApp.activity.OilConsumptionActivity;
import com.norlano.GasApp.activity.WebActivity;
import com.norlano.GasApp.activity.chaweizhang.ChaWeiZhangActivity;
import com.norlano.GasApp.activity.upmarket.FirstinMarketActivity;
import com.norlano.GasApp.activity.upmarket.PostListActivity;
import com.norlano.GasApp.activity.upmarket.UmarketActivity;
import com.norlano.GasApp.activity.upmarket.UmarketDetailActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketCartActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketCommodityActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketFindAllActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketRecordActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketTypeActivity;
import com.norlano.GasApp.activity.voucher.CommonVoucherDetailActivity;
import com.norlano.GasApp.api.UpimMaketService;
import com.norlano.GasApp.base.BaseFragment;
import com.norlano.GasApp.bean.Announce;
import com.norlano.GasApp.bean.MarketIndexAd;
import com.norlano.GasApp.bean.UpMarket;
import com.norlano.GasApp.bean.UpMarketCommodity;
import com.norlano.GasApp.event.UpimMarketRefreshEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.MapPackageUtils;
import com.norlano.GasApp.utils.PopTipsUtils;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.utils.TimeCountUtils;
import com.norlano.GasApp.view.BadgeView;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.SpringProgressView;
import com.norlano.GasApp.view.TipsPopWindow;
import com.norlano.GasApp.view.wheelview.ScreenInfo;
import com.norlano.GasApp.xutils.DbUtils;
import com.norlano.GasApp.xutils.db.sqlite.Selector;
import com.norlano.GasApp.xutils.db.sqlite.WhereBuilder;
import com.norlano.GasApp.xutils.exception.DbException;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.squareup.otto.Subscribe;
import com.trello.rxlifecycle.FragmentEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The host activity must be MainActivity, because initAfter casts getActivity() to read
 * statusHeight.
 */
public class UpMarketFragment extends BaseFragment {

    @Bind(R.id.swipe_target)
    RecyclerView marketGrid;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.back_to_top)
    ImageView backToTop;
    @Bind(R.id.frgtry_shopcart)
    ImageView shop_cart;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;
    @Bind(R.id.frgtry_layout)
    LinearLayout frgtryLayout;

    /**
     * The same object is handed to UpMarketAdapter as mlist, so clearing or appending here changes
     * the adapter's data before notifyDataSetChanged is called.
     */
    private List<UpMarketCommodity> list;
    /**
     * Banner data: seeded from the UMarketAds cache, refilled in place by getIndexAds, and indexed
     * by onItemClick with the banner's page position.
     */
    private List<MarketIndexAd> AdList;
    /**
     * Announcements from the latest replies; handleWinItem renders only the first three entries.
     */
    private List<Announce> listAnnounce;
    private UpMarketAdapter upMarketAdapter;
    /**
     * 1-based page number sent with each market request; getCommodityIndex sets or advances it
     * unless the call is a retry.
     */
    private int currentPage = 1;
    private ConvenientBanner banner;
    /**
     * Reused by every navigation that passes extras; each tap creates a new Bundle before filling
     * it.
     */
    private Bundle bundle;
    /**
     * Number of UpMarketCommodity rows in the local database, read again in onResume and after
     * each cart animation to drive the badge.
     */
    private long cartCount = 0;
    private BadgeView badgeView;
    /**
     * Overlay created by createAnimLayout for the most recent fly-to-cart animation.
     */
    private ViewGroup anim_mask_layout;
    private  ImageView buyImg;
    private DbUtils db;

    /**
     * Shared by the click handlers that build explicit intents; each handler assigns a fresh
     * Intent before opening it.
     */
    private Intent intent;
    /**
     * Kept as a field because the span lookup asks it for the span count.
     */
    private GridLayoutManager lm;

    private LinearLayout announce_ll;
    private LinearLayout announce1_ll;
    private LinearLayout announce2_ll;
    private LinearLayout announce3_ll;
    private ImageView announce1_image;
    private ImageView announce2_image;
    private ImageView announce3_image;
    private TextView announce1_name;
    private TextView announce2_name;
    private TextView announce3_name;
    private TextView announce1_rst;
    private TextView announce2_rst;
    private TextView announce3_rst;

    private TextView count1_time;
    private TextView count2_time;
    private TextView count3_time;

    private TextView renqi;
    private TextView zuixin;
    private TextView jindu;
    private TextView jifen;
    /**
     * Timers for announcement slots one to three; handleWinItem and onDestroyView cancel them and
     * set them to null.
     */
    private MyCount1 count1;
    private MyCount2 count2;
    private MyCount3 count3;

    /**
     * Sort selector sent as the second argument to market; the four header tabs set it to "1"
     * through "4", and only "1" writes the goods cache.
     */
    private String str_type  = "1";
    /**
     * Static, so a single reference is shared by all instances of this fragment; doInitView
     * dismisses a showing one before creating another, and onDestroyView dismisses it.
     */
    public static TipsPopWindow tipsPopWindow;//首页弹窗

    public static UpMarketFragment newInstance() {
        return new UpMarketFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_upmarket;
    }

    /**
     * Binds the views first, because the layout changes below and doInitView both read bound
     * fields.
     */
    @Override
    public void initAfter(Bundle savedInstanceState) {
        ButterKnife.bind(this, getContentView());
        LinearLayout.LayoutParams layoutP = (LinearLayout.LayoutParams) frgtryLayout.getLayoutParams();
        // The bar grows by the status bar height and is padded at the top by the same amount, so
        // its content area keeps its old height; e.g. a 48 px bar with a 24 px status bar becomes
        // 72 px with 24 px top padding.
        layoutP.height += ((MainActivity)getActivity()).statusHeight;
        frgtryLayout.setLayoutParams(layoutP);
        frgtryLayout.setPadding(0, ((MainActivity)getActivity()).statusHeight, 0, 0);
        doInitView();
    }


    /**
     * Wires pull-to-refresh and load-more to getCommodityIndex, builds the grid and header,
     * requests ads, schedules the first refresh, and may open the first-visit screen and the tips
     * popup.
     */
    public void doInitView() {
         db = DbUtils.create(getApplicationContext());
        badgeView = new BadgeView(getActivity(), shop_cart);
        swipeToLoadLayout.setOnRefreshListener(() -> getCommodityIndex(true,false));
        swipeToLoadLayout.setOnLoadMoreListener(() -> getCommodityIndex(false,false));

        // Retry repeats the failed request without touching currentPage: page 1 is retried as a
        // refresh, so the lists are cleared on success, and any later page is retried as an
        // append.
        loadLayout.setOnRetryClickListener(v -> getCommodityIndex(currentPage == 1,true));
        initGrid();
        // Ads are requested after initGrid because getIndexAds writes into AdList and notifies the
        // banner, and both are created there.
        getIndexAds();
        // The refresh state is turned on 100 ms later through the grid's message queue, not during
        // setup itself.
        marketGrid.postDelayed(() -> swipeToLoadLayout.setRefreshing(true), 100);
        // Hawk returns the default 0 when FirstMarketIn was never stored, and in that case the
        // first-visit screen opens.
        if (Hawk.get("FirstMarketIn", 0) == 0) {
            openActivity(FirstinMarketActivity.class);
        }


        //显示首页弹窗
        marketGrid.postDelayed(() -> {
            // Runs one second after setup. The popup appears only when getTips(7) returns a
            // non-empty value, and because the reference is static, a popup still showing from
            // earlier is dismissed first.
            if(PublicUtil.isNotEmpty(PopTipsUtils.getTips(7))){
                if (tipsPopWindow != null && tipsPopWindow.isShowing()) {
                    tipsPopWindow.dismiss();
                }
                tipsPopWindow = new TipsPopWindow(getActivity(), PopTipsUtils.getTips(7),true);
                // Anchored below the top bar.
                tipsPopWindow.showAsDropDown(frgtryLayout);
            }
        },1000);
    }

    /**
     * The cart layout opens the cart screen; the back-to-top button scrolls the grid to position
     * 0, which is the header.
     */
    @OnClick({R.id.frgtry_cartlayout, R.id.back_to_top})
    public void doOnclick(View v) {
        switch (v.getId()) {
            case R.id.frgtry_cartlayout:
                openActivity(UpmarketCartActivity.class);
                break;
            case R.id.back_to_top:
                marketGrid.smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * When this subscriber receives an UpimMarketRefreshEvent, it reloads page 1 with the current
     * sort, and the lists are cleared on success.
     */
    @Subscribe
    public void doRefreshEvent(UpimMarketRefreshEvent event) {
        getCommodityIndex(true,false);
    }

    /**
     * Inflates the header and footer, binds the header widgets and tab handlers, seeds the lists
     * from the Hawk caches, and sets up the adapter, span lookup, spacing and scroll listener. It
     * must run before getIndexAds and getCommodityIndex, which use banner, AdList, list,
     * listAnnounce and upMarketAdapter.
     */
    public void initGrid() {
        // Inflated without a parent; the adapter hands this single view to its HeaderHolder, so
        // only one header instance ever exists.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.upim_market_header, null);
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.upim_market_footer,null);
        banner = (ConvenientBanner) headerView.findViewById(R.id.upmarket_convenientBanner);

        announce_ll = (LinearLayout) headerView.findViewById(R.id.upmarket_announce_ll);
        announce1_ll = (LinearLayout) headerView.findViewById(R.id.upmarket_announce1_ll);
        announce2_ll = (LinearLayout) headerView.findViewById(R.id.upmarket_announce2_ll);
        announce3_ll = (LinearLayout) headerView.findViewById(R.id.upmarket_announce3_ll);
        announce1_image = (ImageView) headerView.findViewById(R.id.upmarket_announce1_image);
        announce2_image = (ImageView) headerView.findViewById(R.id.upmarket_announce2_image);
        announce3_image = (ImageView) headerView.findViewById(R.id.upmarket_announce3_image);
        announce1_name = (TextView) headerView.findViewById(R.id.upmarket_announce1_name);
        announce2_name = (TextView) headerView.findViewById(R.id.upmarket_announce2_name);
        announce3_name = (TextView) headerView.findViewById(R.id.upmarket_announce3_name);
        announce1_rst = (TextView) headerView.findViewById(R.id.upmarket_announce1_rst);
        announce2_rst = (TextView) headerView.findViewById(R.id.upmarket_announce2_rst);
        announce3_rst = (TextView) headerView.findViewById(R.id.upmarket_announce3_rst);

        count1_time = (TextView) headerView.findViewById(R.id.upmarket_count1_time);
        count2_time = (TextView) headerView.findViewById(R.id.upmarket_count2_time);
        count3_time = (TextView) headerView.findViewById(R.id.upmarket_count3_time);

        renqi = (TextView) headerView.findViewById(R.id.upmarket_lable_renqi);
        zuixin = (TextView) headerView.findViewById(R.id.upmarket_lable_zuixin);
        jindu  = (TextView) headerView.findViewById(R.id.upmarket_lable_jindu);
        jifen  = (TextView) headerView.findViewById(R.id.upmarket_lable_jifen);

        headerView.findViewById(R.id.upmarket_fenlei).setOnClickListener(v -> {
            openActivity(UpmarketTypeActivity.class);
        });
        headerView.findViewById(R.id.upmarket_duobaojilu).setOnClickListener(v -> {
            intent = new Intent(getApplicationContext(), UpmarketRecordActivity.class);
            intent.putExtra("From", "UpmarketActivity");
            openActivity(intent);
        });
        headerView.findViewById(R.id.upmarket_shaidan).setOnClickListener(v -> {
            openActivity(PostListActivity.class);
        });
        headerView.findViewById(R.id.upmarket_changjianwenti).setOnClickListener(v -> {
            // Opens WebActivity with a fixed title and page address, passed through the shared
            // bundle field.
            bundle = new Bundle();
            bundle.putString("title","常见问题");
            bundle.putString("url", "https://mall.example/scoreExchangeHelpAndroid.html");
            openActivity(WebActivity.class,bundle);
        });
        headerView.findViewById(R.id.upmarket_findall_ll).setOnClickListener(v -> {
            openActivity(UpmarketFindAllActivity.class);
        });

        // Each of the four tabs highlights itself, resets the other three to a white background
        // and dark grey text, sets its own str_type, goes back to page 1, and reloads with a
        // loading dialog. The four handlers differ only in the value given to str_type.
        renqi.setOnClickListener(v -> {
            renqi.setBackgroundResource(R.drawable.bg_upmarket_pager);
            renqi.setTextColor(Color.parseColor("#ff9e05"));
            zuixin.setBackgroundColor(Color.parseColor("#ffffff"));
            zuixin.setTextColor(Color.parseColor("#444444"));
            jindu.setBackgroundColor(Color.parseColor("#ffffff"));
            jindu.setTextColor(Color.parseColor("#444444"));
            jifen.setBackgroundColor(Color.parseColor("#ffffff"));
            jifen.setTextColor(Color.parseColor("#444444"));
            str_type = "1";
            currentPage = 1;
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
            str_type = "2";
            currentPage = 1;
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
            str_type = "3";
            currentPage = 1;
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
            str_type = "4";
            currentPage = 1;
            showLoadingDialog("加载中");
            getCommodityIndex(true,false);
        });


        // Created before any request, since onSuccess adds to it and handleWinItem reads it.
        listAnnounce = new ArrayList<Announce>();
        // Cached ads from the last successful getIndexAds; the null check guards against Hawk
        // returning null instead of the default.
        AdList = (List) Hawk.get("UMarketAds", new ArrayList<MarketIndexAd>());
        if (AdList == null) {
            AdList = new ArrayList<MarketIndexAd>();
        }
        // getIndexAds later refills this same AdList object rather than assigning a new list, so
        // these banner pages stay bound to the updated data.
        initImageAd();
        // Cached first page of sort "1" from the last refresh, shown until the network reply
        // arrives.
        list = (List) Hawk.get("UMarketGoods", new ArrayList<UpMarketCommodity>());
        if (list == null) {
            list = new ArrayList<UpMarketCommodity>();
        }
        // The adapter keeps this list, so adapter position p shows list.get(p - 1).
        upMarketAdapter = new UpMarketAdapter(getApplicationContext(), list,headerView,footerView);

        lm = new GridLayoutManager(getActivity(), 2);
        // The header and footer span both columns and each commodity takes one, which puts two
        // commodities in each row.
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (upMarketAdapter.isHeader(position)
                        ? lm.getSpanCount()
                        : ((upMarketAdapter.isFooter(position)? lm.getSpanCount() : 1)));
            }
        });

        marketGrid.setLayoutManager(lm);

        // Commodity cells get 1 px of left/right and 2 px of top/bottom spacing; the header and
        // footer get none so they stay full width.
        marketGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int postion = params.getViewAdapterPosition();

                if(upMarketAdapter.isHeader(postion) || upMarketAdapter.isFooter(postion)){
                    outRect.set(0,0,0,0);
                }else{
                    outRect.set(1, 2, 1, 2);
                }
            }
        });
        marketGrid.setAdapter(upMarketAdapter);
        // Sums the signed dy values since the listener was attached. The back-to-top button shows
        // once the grid has scrolled down more than 550 px in total and hides again as soon as the
        // total drops back to 550 or less.
        marketGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int totalDy = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;
                if (totalDy > 550) {
                    backToTop.setVisibility(View.VISIBLE);
                } else {
                    backToTop.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Binds the banner to AdList with NetworkImageHolderView pages, a two-drawable indicator
     * aligned right, and onItemClick for taps; auto-turning is started in onResume, not here.
     */
    public void initImageAd(){
        banner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, AdList)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setOnItemClickListener(this::onItemClick);
    }

    /**
     * Restarts auto-turning every 5000 ms and refreshes the cart badge from the local row count; a
     * DbException is only printed and leaves cartCount at its previous value.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(banner != null){
            banner.startTurning(5000);
        }
        try {
            cartCount = db.count(UpMarketCommodity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Zero hides the badge, otherwise it shows the count. Rows are distinct commodity periods,
        // so adding the same item twice raises its num but not this count.
        if (cartCount == 0) {
            badgeView.hide();
        } else {
            badgeView.setText(""+cartCount);
            badgeView.setTextSize(10);
            badgeView.setBadgePosition(2);
            badgeView.show();
        }
    }

    // 停止自动翻页
    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        if(banner != null){
            banner.stopTurning();
        }
    }

    /**
     * Routes a banner tap by the ad's operate type. Type 0 opens its url in WebActivity when the
     * url is non-empty, types 2 and 7 pass commodityPeriodId or voucherId from the operate params
     * when present, the other listed types open a fixed screen, and unlisted types do nothing.
     */
    public void onItemClick(int position) {
        switch (AdList.get(position).getOperateType()) {
            case 0:
                if (!TextUtils.isEmpty(AdList.get(position).getUrl())) {
                    bundle = new Bundle();
                    bundle.putString("title", "推广消息");
                    bundle.putString("url", "" + AdList.get(position).getUrl());
                    openActivity(WebActivity.class, bundle);
                }
                break;
            case 1:
                openActivity(UpmarketActivity.class);
                break;
            case 2:
                // The id is looked up in the map built from getOperateParams; a missing or empty
                // id makes the tap do nothing.
                if(!TextUtils.isEmpty(MapPackageUtils.packageMap(AdList.get(position).getOperateParams()).get("commodityPeriodId"))){
                    bundle = new Bundle();
                    bundle.putString("commodityPeriodId", ""+ MapPackageUtils.packageMap(AdList.get(position).getOperateParams()).get("commodityPeriodId"));
                    openActivity(UpmarketCommodityActivity.class,bundle);
                }
                break;
            case 3:
                openActivity(UmarketActivity.class);
                break;
            case 4:
                openActivity(ChaWeiZhangActivity.class);
                break;
            case 5:
                openActivity(OilConsumptionActivity.class);
                break;
            case 6:
                openActivity(MyShareCodeActivity.class);
                break;
            case 7:
                if(!TextUtils.isEmpty(MapPackageUtils.packageMap(AdList.get(position).getOperateParams()).get("voucherId"))){
                    bundle = new Bundle();
                    bundle.putString("voucherId", ""+ MapPackageUtils.packageMap(AdList.get(position).getOperateParams()).get("voucherId"));
                    openActivity(CommonVoucherDetailActivity.class,bundle);
                }
                break;
        }
    }

    /**
     * Banner page holder. createView inflates one ad layout per holder and keeps its ImageView,
     * which UpdateUI fills with Glide, showing the placeholder while loading and on error.
     */
    public class NetworkImageHolderView implements Holder<MarketIndexAd> {
        private ImageView adImg;
        private View viewAd;
        @Override
        public View createView(Context context) {
            viewAd = LayoutInflater.from(getApplicationContext()).inflate(R.layout.upim_ad_layout, null);
            adImg = (ImageView) viewAd.findViewById(R.id.upim_ad_img);
            return viewAd;
        }

        @Override
        public void UpdateUI(Context context, int position, MarketIndexAd data) {
            // The photo path from the ad is appended to a fixed host, and dontAnimate makes the
            // image appear without Glide's default transition.
            Glide.with(context).load("https://mall.example" + data.getPhoto()).error(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .dontAnimate()
                    .into(adImg);
        }
    }

    /**
     * Adapter positions: 0 is the header, 1 to size are commodities at list index position - 1,
     * and size + 1 is the footer. For example, 20 commodities give 22 positions, with the footer
     * at 21.
     */
    class UpMarketAdapter extends RecyclerView.Adapter {
        private static final int ITEM_VIEW_TYPE_HEADER = 0;
        private static final int ITEM_VIEW_TYPE_ITEM = 1;
        private static final int ITEM_VIEW_TYPE_FOOTER = 2;

        private Context context;
        private ViewHolder viewHolder;
        private List<UpMarketCommodity> mlist;
        private ScreenInfo screenInfo;
        private View headerView;
        private View footerView;

        public UpMarketAdapter(Context context, List<UpMarketCommodity> mlist,View headerView,View footerView) {
            this.mlist = mlist;
            this.context = context;
            this.headerView = headerView;
            this.footerView = footerView;
            screenInfo = new ScreenInfo(getActivity());
        }

        @Override
        public int getItemCount() {
            // Always two more than the commodity count, for the header and the footer.
            return (mlist != null) ? (mlist.size() + 2): (2);
        }

        @Override
        public int getItemViewType(int position) {
            return (isHeader(position)) ? (ITEM_VIEW_TYPE_HEADER): (isFooter(position)) ? (ITEM_VIEW_TYPE_FOOTER): (ITEM_VIEW_TYPE_ITEM);
        }

        public boolean isHeader(int position) {
            return position == 0;
        }

        public boolean isFooter(int position) {
            return position == mlist.size()+1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case ITEM_VIEW_TYPE_HEADER:
                    holder = new HeaderHolder(headerView);
                    break;
                case ITEM_VIEW_TYPE_FOOTER:
                    holder = new FootHolder(footerView);
                    break;
                default:
                    // Only commodity rows are inflated per holder; the header and footer holders
                    // reuse the single views passed to the constructor.
                    holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upmarket, parent, false));
                    break;
            }
            return holder;
        }

        //他的展示时机与onCreateViewHolder不一样
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header and footer need no binding here, since the fragment manages their content
            // directly.
            if(!isHeader(position) && !isFooter(position)){
                viewHolder = ((ViewHolder) holder);
                // An isCrowdfund of 1 shows the progress layout with a cart button; any other
                // value shows the plain tile.
                if(mlist.get(position-1).getIsCrowdfund() == 1){
                    viewHolder.marketLayout.setVisibility(View.VISIBLE);
                    viewHolder.notcrowdfundLayout.setVisibility(View.GONE);
                    Glide.with(context).load("https://mall.example" + mlist.get(position-1).getPhoto()).into(viewHolder.image);
                    viewHolder.name.setText(mlist.get(position-1).getCommodityName());
                    viewHolder.zongxu.setText("总需：" + mlist.get(position-1).getTotalTimes());
                    viewHolder.yicanyu.setText(mlist.get(position-1).getTotalJoinTimes() + "已参与");
                    // Remaining count is total minus joined; e.g. 120 total and 30 joined show 90.
                    int int_shengyu = mlist.get(position-1).getTotalTimes() - mlist.get(position-1).getTotalJoinTimes();
                    viewHolder.shengyu.setText("剩余" + int_shengyu);
                    // Money takes precedence over score; when both are zero, neither branch runs
                    // and the button keeps whatever it showed for an earlier binding of this
                    // holder.
                    if(mlist.get(position-1).getBaseChangeMoney() != 0){
                        viewHolder.upmarket_showtype.setText("现金");
                        viewHolder.upmarket_showtype.setBackgroundResource(R.drawable.upmarket_showtype);
                    }else if(mlist.get(position-1).getBaseChangeScore() != 0){
                        viewHolder.upmarket_showtype.setText("U瓶");
                        viewHolder.upmarket_showtype.setBackgroundResource(R.drawable.upmarket_showtype_money);
                    }
                    viewHolder.progressView.setMaxCount(100);
                    // A whole percentage by integer division; e.g. 30 joined of 120 gives 3000 /
                    // 120 = 25 on the 0 to 100 scale set above.
                    int progress = (mlist.get(position-1).getTotalJoinTimes() * 100 / mlist.get(position-1).getTotalTimes());
                    viewHolder.progressView.setCurrentCount(progress);
                    // The cart tap starts the flight from the icon's centre in window coordinates,
                    // then saves or increments the cart row for this commodity period.
                    viewHolder.cart.setOnClickListener(v -> {
                        int[] start_location = new int[2];
                        v.getLocationInWindow(start_location);
                        start_location[0] += v.getWidth() / 2;
                        start_location[1] += v.getHeight() / 2;
                        buyImg = new ImageView(getActivity());
                        buyImg.setImageResource(R.drawable.sign);
                        setAnim(buyImg,start_location);
                        String selectPeriodId = mlist.get(position-1).getCommodityPeriodId();
                        try {
                            // Cart rows are keyed by commodityPeriodId. A new period is saved from
                            // the list object with num 1, and an existing period gets num + 1 with
                            // only the num column updated.
                            UpMarketCommodity bean = db.findFirst(Selector.from(UpMarketCommodity.class).where("commodityPeriodId", "=", selectPeriodId));
                            if (bean == null) {
                                // The list element itself is given num 1 and saved, so the
                                // in-memory commodity carries that value too.
                                bean = mlist.get(position-1);
                                bean.setNum(1);
                                db.save(bean);
                            } else {
                                int num = bean.getNum() + 1;
                                bean.setNum(num);
                                db.update(bean, WhereBuilder.b("commodityPeriodId", "=", selectPeriodId), "num");
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    });
                }else{
                    viewHolder.marketLayout.setVisibility(View.GONE);
                    viewHolder.notcrowdfundLayout.setVisibility(View.VISIBLE);
                    // Plain tiles are sized from the screen width: height is half the width minus
                    // 40 px, with 20 px margins; e.g. a 1080 px screen gives 500 px.
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((screenInfo.getWidth()/2) -40));
                    p.setMargins(20,20,20,20);
                    viewHolder.notcrowdfund_ll.setLayoutParams(p);
                    viewHolder.notcrowdfund_name.setText(mlist.get(position-1).getCommodityName());
                    viewHolder.notcrowdfund_value.setText(""+mlist.get(position-1).getIntegral());
                    viewHolder.notcrowdfund_money_num.setText(""+mlist.get(position-1).getValue());
                    viewHolder.notcrowdfund_money_label.setText("元");
                    // Commodity type "2" shows only the photo at tile size; other types show the
                    // text block with name, integral and value.
                    if(mlist.get(position-1).getCommodityType().equals("2")){
                        viewHolder.notcrowdfund_image.setLayoutParams(p);
                        viewHolder.notcrowdfund_image.setVisibility(View.VISIBLE);
                        viewHolder.notcrowdfund_ll.setVisibility(View.GONE);
                        Glide.with(context).load("https://mall.example" + mlist.get(position-1).getPhoto()).into(viewHolder.notcrowdfund_image);
                    } else {
                        viewHolder.notcrowdfund_image.setVisibility(View.GONE);
                        viewHolder.notcrowdfund_ll.setVisibility(View.VISIBLE);
                    }

                }
                // Opens the crowdfund detail by commodityPeriodId or the plain detail by
                // commodityId; list is the same object as mlist.
                viewHolder.umarketClick.setOnClickListener(v -> {
                    if(list.get(position-1).getIsCrowdfund() == 1){
                        intent = new Intent(getApplicationContext(), UpmarketCommodityActivity.class);
                        intent.putExtra("commodityPeriodId",list.get(position-1).getCommodityPeriodId());
                        openActivity(intent);
                    }else {
                        intent = new Intent(getApplicationContext(), UmarketDetailActivity.class);
                        intent.putExtra("id", list.get(position-1).getCommodityId());
                        openActivity(intent);
                    }
                });
            }
        }

        /**
         * Holds the views for both layouts of item_upmarket, bound by ButterKnife in the
         * constructor; onBindViewHolder shows one layout and hides the other.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.upmarket_image)
            ImageView image;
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
            @Bind(R.id.upmarket_showtype)
            Button upmarket_showtype;
            @Bind(R.id.umarket_layout)
            LinearLayout marketLayout;

            @Bind(R.id.notcrowdfund_layout)
            LinearLayout notcrowdfundLayout;
            @Bind(R.id.upmarket_cart)
            ImageView cart;
            @Bind(R.id.umarket_click)
            LinearLayout umarketClick;
            @Bind(R.id.item_upmarket_notcrowdfund_ll)
            LinearLayout notcrowdfund_ll;
            @Bind(R.id.item_upmarket_notcrowdfund_image)
            ImageView notcrowdfund_image;
            @Bind(R.id.item_upmarket_notcrowdfund_name)
            TextView notcrowdfund_name;
            @Bind(R.id.item_upmarket_notcrowdfund_value)
            TextView notcrowdfund_value;
            @Bind(R.id.item_upmarket_notcrowdfund_money_num)
            TextView notcrowdfund_money_num;
            @Bind(R.id.item_upmarket_notcrowdfund_money_label)
            TextView notcrowdfund_money_label;

            public ViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

        /**
         * The footer and header holders only wrap the single views given to the adapter.
         */
        class FootHolder extends RecyclerView.ViewHolder{
            public FootHolder(View itemView) {
                super(itemView);
            }
        }

        class HeaderHolder extends RecyclerView.ViewHolder{
            public HeaderHolder(View itemView) {
                super(itemView);
            }
        }


    }

    /**
     * Adds a full-window transparent LinearLayout to the decor view, so the flying image can be
     * placed in the window coordinates that getLocationInWindow returns; each call adds a new
     * overlay.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places the view by giving it left and top margins equal to the start location, which puts
     * its top-left corner there inside the full-window overlay; the parent argument is not read.
     */
    private View addViewToAnimLayout(final ViewGroup parent, final View view, int[] location) {
        int x = location[0] ;
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Flies the view from start_location to the centre of the cart icon in 800 ms. X moves
     * linearly while Y accelerates, so together they trace a curved path.
     */
    private void setAnim(final View v, int[] start_location){
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);
        View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
        int[] end_location = new int[2];
        shop_cart.getLocationInWindow(end_location);
        int width = shop_cart.getWidth();
        int height = shop_cart.getHeight();

        end_location[0] += width /2;
        end_location[1] += height /2;

        // The deltas are relative to the start; e.g. a start of (100, 900) and a cart centre of
        // (980, 120) give endX 880 and endY -780.
        int endX = end_location[0] - start_location[0];
        int endY = end_location[1] - start_location[1];
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        // false lets each child keep its own interpolator instead of sharing one, which produces
        // the curve.
        AnimationSet set = new AnimationSet(false);
        // The set does not keep its end state; onAnimationEnd hides the view instead.
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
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
                // After landing, the image is hidden and the badge recomputed, so the count
                // includes the row the click handler saved right after setAnim returned.
                v.setVisibility(View.GONE);
                try {
                    cartCount = db.count(UpMarketCommodity.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (cartCount == 0) {
                    badgeView.hide();
                } else {
                    badgeView.setText(""+cartCount);
                    badgeView.setTextSize(10);
                    badgeView.setBadgePosition(2);
                    badgeView.show();
                }
            }
        });
    }

    /**
     * Loads one page of 20 commodities for str_type. A refresh resets currentPage to 1 and clears
     * both lists on success, load-more advances the page first, and a retry keeps currentPage to
     * repeat the failed page. The subscription is bound to the fragment's DESTROY event.
     */
    public void getCommodityIndex(boolean refresh,boolean retry) {
        // E.g. after page 2 has loaded, load-more requests page 3; if that fails, the retry button
        // requests page 3 again.
        if (!retry) {
            if (refresh) {
                currentPage = 1;
            } else {
                currentPage++;
            }
        }
        BaseApi.getRetrofit(UpimMaketService.class)
                .market(Hawk.get("id", ""), str_type, 20, currentPage)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<UpMarket>())
                .subscribe(new RxSubscribe<UpMarket>(getActivity()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only a retry shows the loading layout; refresh and load-more rely on the
                        // swipe indicators.
                        if (retry)
                            loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(UpMarket upMarket) {
                        super.onSuccess(upMarket);
                        // The lists are cleared only when a reply arrives, so a failed refresh
                        // leaves the previous items in them.
                        if (refresh) {
                            list.clear();
                            listAnnounce.clear();
                        }
                        if (upMarket != null) {
                           // handleWinItem runs only when the reply carries an announce list, and
                           // it receives serverTime to measure the countdowns.
                           if(upMarket.getAnnounceList() != null){
                               listAnnounce.addAll(upMarket.getAnnounceList());
                               handleWinItem(upMarket.getServerTime());
                           }
                            if (upMarket.getPm() != null) {
                                // Pages beyond getTotalPages append nothing. The toast appears
                                // unless the total is zero, so an empty result stays silent.
                                if (currentPage <= upMarket.getPm().getTotalPages()) {
                                    if (upMarket.getPm().getData() != null) {
                                        list.addAll(upMarket.getPm().getData());
                                        // Only a refresh of sort "1" replaces the cached goods,
                                        // which matches the default str_type "1" that the grid
                                        // starts with when initGrid seeds it next time.
                                        if (refresh && "1".equals(str_type)) {
                                            Hawk.put("UMarketGoods", upMarket.getPm().getData());
                                        }
                                    }
                                } else {
                                    if (upMarket.getPm().getTotalPages() > 0) {
                                        ToastStr("已无更多商品");
                                    }
                                }
                            }
                        }
                        // The adapter is notified even when nothing was appended, so a cleared
                        // list shows just the header and footer.
                        upMarketAdapter.notifyDataSetChanged();

                        loadLayout.showContent();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // The message becomes the loading layout's state text; its retry click
                        // calls getCommodityIndex with retry set to true.
                        loadLayout.showState("" + message);
                        backToTop.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        // Closes any loading dialog opened by a tab tap and ends whichever swipe
                        // indicator started the request.
                        super.onFinish();
                        dismissLoadingDialog();
                        handleRefreshLoad();
                    }
                });
    }

    /**
     * Renders up to the first three announcements into the fixed header slots and ignores any
     * further entries. Status 3 shows the winner line, and status 2 parses the announce time and
     * either starts a countdown for the remaining time or shows the revealing text. Other statuses
     * leave the result and timer views as they were set before.
     */
    public void handleWinItem(long serverTime) {
        // Old timers are cancelled first, so a refresh never leaves two timers writing into the
        // same text view.
        if (count1 != null) {
            count1.cancel();
            count1 = null;
        }
        if (count2 != null) {
            count2.cancel();
            count2 = null;
        }
        if (count3 != null) {
            count3.cancel();
            count3 = null;
        }
            // The announcement area is shown only while at least one announcement exists.
            if(listAnnounce.size() > 0){
                announce_ll.setVisibility(View.VISIBLE);
            } else {
                announce_ll.setVisibility(View.GONE);
            }
            // Slots left from an earlier response are hidden; the loop below shows the filled ones.
            announce1_ll.setVisibility(View.INVISIBLE);
            announce2_ll.setVisibility(View.INVISIBLE);
            announce3_ll.setVisibility(View.INVISIBLE);
        // Slot i shows listAnnounce.get(i); the three branches are identical apart from their
        // views and timer.
        for (int i = 0; i < listAnnounce.size(); i++) {
            if (i == 0) {
                announce1_ll.setVisibility(View.VISIBLE);
               // The listener reads listAnnounce when tapped, so it opens whatever sits at index 0
               // at that moment.
               announce1_ll.setOnClickListener(v -> {
                   intent = new Intent(getApplicationContext(), UpmarketCommodityActivity.class);
                   intent.putExtra("commodityPeriodId", listAnnounce.get(0).getCommodityPeriodId());
                   openActivity(intent);
               });
                Glide.with(getApplicationContext()).load("https://mall.example" + listAnnounce.get(0).getCommodityPhoto()).into(announce1_image);
                announce1_name.setText("" + listAnnounce.get(0).getCommodityName());
                if (listAnnounce.get(0).getPeriodStatus() == 3) {
                    count1_time.setVisibility(View.GONE);
                    announce1_rst.setVisibility(View.VISIBLE);
                    String str_yonghu = "获奖用户:" + listAnnounce.get(0).getUserRewardNickName();
                    SpannableStringBuilder style_yonghu = new SpannableStringBuilder(str_yonghu);
                    // The prefix before the nickname is five characters long, so the span from
                    // index 5 to the end colours only the nickname.
                    style_yonghu.setSpan(new ForegroundColorSpan(Color.parseColor("#3598dc")), 5, str_yonghu.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    announce1_rst.setText(style_yonghu);
                } else if (listAnnounce.get(0).getPeriodStatus() == 2) {
                    announce1_rst.setVisibility(View.GONE);
                    // The time is parsed in the device's default time zone and compared with
                    // serverTime as epoch milliseconds; e.g. an end 5000 ms after serverTime
                    // starts a 5000 ms countdown that ticks every 10 ms.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    Date end = null;// 截止时间
                    try {
                        end = sdf.parse(listAnnounce.get(0).getAnnouncedTime());
                        if (end.getTime() - serverTime > 0) {
                            count1_time.setVisibility(View.VISIBLE);
                            count1 = new MyCount1((end.getTime() - serverTime), 10);
                            count1.start();
                        } else {
                            announce1_rst.setVisibility(View.VISIBLE);
                            count1_time.setVisibility(View.GONE);
                            announce1_rst.setText("揭晓倒计时：正在揭晓...");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // An announce time that cannot be parsed falls back to the revealing text
                        // with no timer.
                        announce1_rst.setVisibility(View.VISIBLE);
                        count1_time.setVisibility(View.GONE);
                        announce1_rst.setText("揭晓倒计时：正在揭晓...");
                    }
                }

            } else if (i == 1) {
                // Second slot, following the same rules as the first, with count2 and the
                // announce2 views.
                announce2_ll.setVisibility(View.VISIBLE);
                announce2_ll.setOnClickListener(v -> {
                    intent = new Intent(getApplicationContext(), UpmarketCommodityActivity.class);
                    intent.putExtra("commodityPeriodId", listAnnounce.get(1).getCommodityPeriodId());
                    openActivity(intent);
                });
                Glide.with(getApplicationContext()).load("https://mall.example" + listAnnounce.get(1).getCommodityPhoto()).into(announce2_image);
                announce2_name.setText("" + listAnnounce.get(1).getCommodityName());
                if (listAnnounce.get(1).getPeriodStatus() == 3) {
                    count2_time.setVisibility(View.GONE);
                    announce2_rst.setVisibility(View.VISIBLE);
                    String str_yonghu = "获奖用户:" + listAnnounce.get(1).getUserRewardNickName();
                    SpannableStringBuilder style_yonghu = new SpannableStringBuilder(str_yonghu);
                    style_yonghu.setSpan(new ForegroundColorSpan(Color.parseColor("#3598dc")), 5, str_yonghu.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    announce2_rst.setText(style_yonghu);
                } else if (listAnnounce.get(1).getPeriodStatus() == 2) {
                    announce2_rst.setVisibility(View.GONE);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    Date end = null;// 截止时间
                    try {
                        end = sdf.parse(listAnnounce.get(1).getAnnouncedTime());
                        if (end.getTime() - serverTime  > 0) {
                            count2_time.setVisibility(View.VISIBLE);
                            count2 = new MyCount2((end.getTime() - serverTime), 10);
                            count2.start();
                        } else {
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

            } else if (i == 2) {
                // Third slot, following the same rules, with count3 and the announce3 views.
                announce3_ll.setVisibility(View.VISIBLE);
                announce3_ll.setOnClickListener(v -> {
                    intent = new Intent(getApplicationContext(), UpmarketCommodityActivity.class);
                    intent.putExtra("commodityPeriodId", listAnnounce.get(2).getCommodityPeriodId());
                    openActivity(intent);
                });
                Glide.with(getApplicationContext()).load("https://mall.example" + listAnnounce.get(2).getCommodityPhoto()).into(announce3_image);
                announce3_name.setText("" + listAnnounce.get(2).getCommodityName());
                if (listAnnounce.get(2).getPeriodStatus() == 3) {
                    count3_time.setVisibility(View.GONE);
                    announce3_rst.setVisibility(View.VISIBLE);
                    String str_yonghu = "获奖用户:" + listAnnounce.get(2).getUserRewardNickName();
                    SpannableStringBuilder style_yonghu = new SpannableStringBuilder(str_yonghu);
                    style_yonghu.setSpan(new ForegroundColorSpan(Color.parseColor("#3598dc")), 5, str_yonghu.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    announce3_rst.setText(style_yonghu);
                } else if (listAnnounce.get(2).getPeriodStatus() == 2) {
                    announce3_rst.setVisibility(View.GONE);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    Date end = null;// 截止时间
                    try {
                        end = sdf.parse(listAnnounce.get(2).getAnnouncedTime());
                        if (end.getTime() - serverTime  > 0) {
                            count3_time.setVisibility(View.VISIBLE);
                            count3 = new MyCount3((end.getTime() - serverTime), 10);
                            count3.start();
                        } else {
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
     * Countdown for slot one: each tick writes the remaining time, formatted by TimeCountUtils,
     * into count1_time, and on finish the timer text is swapped for the revealing text in
     * announce1_rst.
     */
    class MyCount1 extends CountDownTimer {
        public MyCount1(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            count1_time.setVisibility(View.GONE);
            announce1_rst.setVisibility(View.VISIBLE);
            announce1_rst.setText("揭晓倒计时：正在揭晓...");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            count1_time.setText("" + TimeCountUtils.getTimeTFromOrderDes(millisUntilFinished));
        }
    }

    /**
     * Same behaviour as MyCount1, applied to slot two's views.
     */
    class MyCount2 extends CountDownTimer {
        public MyCount2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            count2_time.setVisibility(View.GONE);
            announce2_rst.setVisibility(View.VISIBLE);
            announce2_rst.setText("揭晓倒计时：正在揭晓...");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            count2_time.setText("" + TimeCountUtils.getTimeTFromOrderDes(millisUntilFinished));
        }
    }

    /**
     * Same behaviour as MyCount1, applied to slot three's views.
     */
    class MyCount3 extends CountDownTimer {
        public MyCount3(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            count3_time.setVisibility(View.GONE);
            announce3_rst.setVisibility(View.VISIBLE);
            announce3_rst.setText("揭晓倒计时：正在揭晓...");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            count3_time.setText("" + TimeCountUtils.getTimeTFromOrderDes(millisUntilFinished));
        }
    }

    /**
     * Called after each commodity request to end the refresh or load-more state that started it;
     * each state is turned off only if it is active.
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
     * Fetches banner ads, replaces AdList's contents, caches them under UMarketAds for the next
     * start, and notifies the banner. No failure handler is overridden, so on failure the cached
     * ads stay on screen.
     */
    public void getIndexAds(){
        BaseApi.getRetrofit(UpimMaketService.class)
                .ads()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<List<MarketIndexAd>>())
                .subscribe(new RxSubscribe<List<MarketIndexAd>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(List<MarketIndexAd> marketIndexAds) {
                        super.onSuccess(marketIndexAds);
                        // Refilled in place rather than replaced, so the object handed to setPages
                        // in initImageAd is the one that changes.
                        AdList.clear();
                        AdList.addAll(marketIndexAds);
                        Hawk.put("UMarketAds",AdList);
                        banner.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Dismisses the static popup and cancels all three timers before the views are torn down, so
     * no tick writes into a destroyed header.
     */
    @Override
    public void onDestroyView() {

        if (tipsPopWindow != null && tipsPopWindow.isShowing()) {
            tipsPopWindow.dismiss();
        }

        if (count1 != null) {
            count1.cancel();
            count1 = null;
        }
        if (count2 != null) {
            count2.cancel();
            count2 = null;
        }
        if (count3 != null) {
            count3.cancel();
            count3 = null;
        }

        super.onDestroyView();

    }
}
