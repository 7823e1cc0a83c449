/*
 * Lists the user's coupons for a station and returns the one the user picks to the calling screen.
 * onCreate reads the order amount, the already chosen coupon id and the station id from the
 * intent. It then wires pull-to-refresh and the retry button to getDiscountList, builds the list
 * and starts the first load. Each load replaces the list contents and moves the already chosen
 * coupon to the top, marked as checked. Tapping a coupon whose spending limit the amount meets
 * returns its id and worth with result code 120.
 */
package com.norlano.GasApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.adapter.DiscountSelectAdapter;
import com.norlano.GasApp.api.DiscountService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.DiscountSelect;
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
import java.util.List;

public class DiscountSelectActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.swipe_target)
    ListView discountLv;
    private List<DiscountSelect> list;
    private DiscountSelectAdapter adapter;
    /**
     * The order amount, or 0 when the intent lacks it; each coupon's limit is checked against it.
     */
    private double oilMoney;
    /**
     * discountId is the coupon picked earlier, which may be null; stationId is sent with every
     * request.
     */
    private String discountId,stationId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_select);
        ButterKnife.bind(this);
        oilMoney = getIntent().getDoubleExtra("oilMoney",0);
        discountId=getIntent().getStringExtra("discountId");
        stationId=getIntent().getStringExtra("stationId");
        setTitleBar();
        // Pull-to-refresh passes false so the full-screen loading view is not drawn over a list
        // already on screen.
        swipeToLoadLayout.setOnRefreshListener(() -> {
            getDiscountList(false);
        });
        loadLayout.setOnRetryClickListener(view -> {
            getDiscountList(true);
        });
        initLv();
        getDiscountList(true);

    }

    public void setTitleBar(){
        selfTitleBar.doLeftBack(view -> {
            finish();
        });
        selfTitleBar.setLeftTvText("优惠券");
    }

    public void initLv(){
        list = new ArrayList<>();
        adapter = new DiscountSelectAdapter(this,list);
        // The blank header takes position 0, so a row at position p is list item p-1; tapping
        // position 3 selects list.get(2), and taps on the header are ignored.
        discountLv.addHeaderView(getLayoutInflater()
                                .inflate(R.layout.item_blank_layout,null));
        discountLv.setAdapter(adapter);
        discountLv.setOnItemClickListener((parent, view, position, id) -> {
            if (position>0){
                // A coupon is refused only when the amount is below its limit: with oilMoney 80
                // and a limit of 100 a toast is shown and the screen stays open, while 100 against
                // 100 is accepted.
                if (oilMoney<list.get(position-1).getLimitMoney()){
                    ToastStr("消费金额不满足此券使用条件");
                }else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("discountId",list.get(position - 1).getId());
                    bundle.putDouble("worth",list.get(position - 1).getWorth());
                    intent.putExtras(bundle);
                    // The caller gets result code 120 with the extras discountId and worth, and
                    // the screen closes.
                    setResult(120,intent);
                    finish();
                }
            }

        });
    }

    public void getDiscountList(boolean retry){
        BaseApi.getRetrofit(DiscountService.class)
                .selectCoupons(Hawk.get("id",""),""+stationId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<List<DiscountSelect>>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only the first load and a retry show the loading view.
                        if (retry){
                            loadLayout.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(List<DiscountSelect> discountList) {
                        super.onSuccess(discountList);
                        // Cleared before refilling so a refresh replaces the rows instead of
                        // appending; a null result leaves the list empty and shows the empty
                        // state.
                        list.clear();
                        if (discountList!=null){
                            DiscountSelect discount = null;
                            for(DiscountSelect discountSelect:discountList){
                                if (discountSelect.getId().equals(discountId)){
                                    discount = discountSelect;
                                    break;
                                }
                            }
                            list.addAll(discountList);
                            // The earlier choice is removed and reinserted at index 0 with its
                            // check set: [A, B, C] with discountId B becomes [B checked, A, C].
                            if (discount!=null){
                                list.remove(discount);
                                discount.setCheck(true);
                                list.add(0,discount);
                            }

                        }
                        adapter.notifyDataSetChanged();
                        if (list.size()>0){
                            loadLayout.showContent();
                        }else {
                            loadLayout.showState("暂无可用优惠券");
                        }

                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // The server message takes the place of the list; concatenating with an
                        // empty string shows "null" rather than passing a null text.
                        loadLayout.showState(""+message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops any running refresh or load-more animation once the request ends.
                        handleRefreshLoad();
                    }
                });
    }

    /**
     * 结束刷新和加载更多状态
     */
    public void handleRefreshLoad() {
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }

        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
