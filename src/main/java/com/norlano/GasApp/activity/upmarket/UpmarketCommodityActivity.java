/*
 * Loads one market period by the id from the intent and fills a single detail layout in one of two
 * ways. getPeriod requests the period for the stored user id, and on success the presence of an
 * announce object picks the branch: showAnnounce shows the winner or the reveal time and hides the
 * posts entry, while showPeriod shows counts and price and wires the posts and join buttons.
 * Either way the purchase list comes from the same response. The LoadingLayout moves between
 * loading, content and error states, and its retry calls getPeriod again.
 */
package com.norlano.GasApp.activity.upmarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norlano.GasApp.adapter.ButItemAdapter;
import com.norlano.GasApp.api.UpimMaketService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.Announce;
import com.norlano.GasApp.bean.CommodityPeriod;
import com.norlano.GasApp.bean.UpMarketCommodity;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;

/**
 * One market period ("commodityPeriodId"), open or drawn: its counts and joining it
 * (UpmarketBuyActivity with one time), or the winner of an announced period; below, its purchases
 * (ButItemAdapter).
 */
public class UpmarketCommodityActivity extends BaseActivity {

    private LoadingLayout loadLayout;
    private String commodityPeriodId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upmarketcommodity);
        TitleBarView selfTitleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("商品详情");
        loadLayout = (LoadingLayout) findViewById(R.id.load_layout);
        // Read before the first request because getPeriod sends it; a missing extra leaves it
        // null.
        commodityPeriodId = getIntent().getStringExtra("commodityPeriodId");
        loadLayout.setOnRetryClickListener(v -> getPeriod());
        getPeriod();
    }

    public void getPeriod() {
        // Binding to DESTROY ends the stream when the activity is destroyed, so a late response no
        // longer touches its views.
        BaseApi.getRetrofit(UpimMaketService.class)
                .findCommodityPeriod(Hawk.get("id", ""), commodityPeriodId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<CommodityPeriod>())
                .subscribe(new RxSubscribe<CommodityPeriod>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(CommodityPeriod period) {
                        super.onSuccess(period);
                        // A present announce takes precedence, and the commodity object is then
                        // not read at all.
                        if (period.getAnnounce() != null) {
                            showAnnounce(period.getAnnounce());
                        } else {
                            showPeriod(period.getCommodity());
                        }
                        ((ListView) findViewById(R.id.upmarketcommodity_buylist)).setAdapter(new ButItemAdapter(period.getButList()));
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Concatenating with "" turns a null message into the text "null" instead
                        // of throwing.
                        loadLayout.showState("" + message);
                    }
                });
    }

    private void showPeriod(UpMarketCommodity c) {
        loadLayout.showContent();
        Glide.with(getApplicationContext()).load("https://mall.example" + c.getPhoto()).into((ImageView) findViewById(R.id.upmarketcommodity_image));
        ((TextView) findViewById(R.id.upmarketcommodity_name)).setText(c.getCommodityName());
        // Money wins whenever it is non-zero; for example money 0 and score 5 gives "5U瓶/人次".
        String price = c.getBaseChangeMoney() != 0 ? c.getBaseChangeMoney() + "元/人次" : c.getBaseChangeScore() + "U瓶/人次";
        ((TextView) findViewById(R.id.upmarketcommodity_state)).setText("总需：" + c.getTotalTimes() + "  " + c.getTotalJoinTimes() + "已参与  剩余"
                + (c.getTotalTimes() - c.getTotalJoinTimes()) + "\n" + price);
        findViewById(R.id.upmarketcommodity_posts).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), PostListActivity.class);
            intent.putExtra("commodityId", c.getCommodityId());
            openActivity(intent);
        });
        // Only this branch makes the join view visible; showAnnounce never touches it.
        View join = findViewById(R.id.upmarketcommodity_join);
        join.setVisibility(View.VISIBLE);
        join.setOnClickListener(v -> {
            // Join always buys one time: the count is set on this same commodity object on each
            // click, and it is wrapped in a one-item list under "list". putExtra with an ArrayList
            // uses the Serializable overload, so UpMarketCommodity must be serializable.
            c.setNum(1);
            ArrayList<UpMarketCommodity> list = new ArrayList<>();
            list.add(c);
            Intent intent = new Intent(getApplicationContext(), UpmarketBuyActivity.class);
            intent.putExtra("list", list);
            openActivity(intent);
        });
    }

    private void showAnnounce(Announce a) {
        loadLayout.showContent();
        Glide.with(getApplicationContext()).load("https://mall.example" + a.getCommodityPhoto()).into((ImageView) findViewById(R.id.upmarketcommodity_image));
        ((TextView) findViewById(R.id.upmarketcommodity_name)).setText(a.getCommodityName());
        ((TextView) findViewById(R.id.upmarketcommodity_state)).setText(a.getPeriodStatus() == 3
                ? "获奖用户:" + a.getUserRewardNickName() : "揭晓时间：" + a.getAnnouncedTime());
        // Hidden here, so only open periods link to PostListActivity.
        findViewById(R.id.upmarketcommodity_posts).setVisibility(View.GONE);
    }
}
