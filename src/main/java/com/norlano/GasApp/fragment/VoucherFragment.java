/*
 * Shows the signed-in user's vouchers of one type in a pull-to-refresh list with a header row, and
 * fetches them from the voucher service when the fragment is set up, when the list is pulled and
 * when retry is tapped. initAfter binds the views, reads the type argument, builds the list
 * through initLv and wires the refresh and retry listeners to getMyVoucherList. Each request ends
 * in handleRefreshLoad, which clears the swipe indicators. The adapter and the item-click handler
 * share myVoucherList, so results are copied into it in place. Tapping a voucher opens a detail
 * screen with a summary built from that voucher.
 */
package com.norlano.GasApp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norlano.GasApp.activity.WebActivity;
import com.norlano.GasApp.activity.voucher.MyVoucherDetailActivity;
import com.norlano.GasApp.adapter.MyVoucherListAdapter;
import com.norlano.GasApp.api.UserVoucherService;
import com.norlano.GasApp.base.BaseFragment;
import com.norlano.GasApp.bean.UserVoucher;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public class VoucherFragment extends BaseFragment {

    @Bind(R.id.swipe_target)
    ListView voucherLv;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;

    /**
     * Owned by the adapter as well, so it is only cleared and refilled, never replaced; otherwise
     * notifyDataSetChanged would redraw a stale list.
     */
    private List<UserVoucher> myVoucherList;
    private MyVoucherListAdapter voucherListAdapter;

    private Bundle mBundle;

    @Bind(R.id.voucher_rule_layout)
    LinearLayout voucherRuleLayout;

    /**
     * Sent to findOwnList to pick which vouchers are returned; 1 when the argument is absent.
     */
    private int voucherType = 1;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    public static VoucherFragment newInstance() {
        return new VoucherFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_voucher;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ButterKnife.bind(this, getContentView());
        // Needs a non-null arguments Bundle; a missing "voucherType" key falls back to 1.
        voucherType = getArguments().getInt("voucherType", 1);
        // Must run before the first load, because onSuccess fills myVoucherList and notifies
        // voucherListAdapter, which initLv creates.
        initLv();
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes false so the loading layout is not switched to its loading state; the
                // swipe spinner shows progress instead.
                getMyVoucherList(false);
            }
        });
        loadLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyVoucherList(true);
            }
        });
        // The first load passes true, so the full loading state is shown until a result arrives.
        getMyVoucherList(true);
    }

    @OnClick({R.id.voucher_rule_layout})
    public void doOnClick(View view) {
        switch (view.getId()) {
            case R.id.voucher_rule_layout:
                mBundle = new Bundle();
                mBundle.putString("title", "消费规则");
                mBundle.putString("url", "https://api.fuelstation.example/voucher-introduce.html");
                openActivity(WebActivity.class, mBundle);
                break;
        }
    }

    public void initLv() {
        View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.voucher_type_layout, null);
        headerView.findViewById(R.id.voucher1_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBundle = new Bundle();
                mBundle.putString("title", "消费规则");
                mBundle.putString("url", "https://api.fuelstation.example/voucher-introduce.html");
                openActivity(WebActivity.class, mBundle);
            }
        });

        // The header takes list position 0, so every voucher row sits one position later than its
        // index in myVoucherList.
        voucherLv.addHeaderView(headerView);

        myVoucherList = new ArrayList<>();
        voucherLv.setAdapter(voucherListAdapter = new MyVoucherListAdapter(myVoucherList, getActivity()));
        voucherLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and is ignored; the other positions map to index
                // position - 1.
                if (position > 0) {
                    Intent intent = new Intent(getActivity(), MyVoucherDetailActivity.class);
                    intent.putExtra("userVoucherId", myVoucherList.get(position - 1).getId());
                    String stationName = "";
                    if (PublicUtil.isNotEmpty(myVoucherList.get(position - 1).getStationNames())) {
                        // A comma after the first character means several stations, so "A,B"
                        // becomes "A" plus a suffix. A comma at index 0 or no comma keeps the
                        // whole string, and an empty value leaves "".
                        if (myVoucherList.get(position - 1).getStationNames().indexOf(",") > 0) {
                            stationName = myVoucherList.get(position - 1).getStationNames().split(",")[0] + "等加油站";
                        } else {
                            stationName = "" + myVoucherList.get(position - 1).getStationNames();
                        }
                    }
                    intent.putExtra("stationName", "" + stationName);
                    String str_oilType = PublicUtil.getOilType(myVoucherList.get(position - 1).getOilType());
                    String oilUnit = PublicUtil.getOilUnit(myVoucherList.get(position - 1).getOilType());
                    // The summary joins the oil-type label, a fixed word, the price formatted by
                    // getTwoPoint and the unit for that oil type.
                    intent.putExtra("couponMsg", str_oilType + "优惠" + PublicUtil.getTwoPoint(myVoucherList.get(position - 1).getPrice()) + oilUnit);
                    // For vouchers whose orderStatus is 400, the intent is built but never opened.
                    if (myVoucherList.get(position - 1).getOrderStatus() != 400) {
                        openActivity(intent);
                    }
                }
            }
        });
    }

    public void getMyVoucherList(final boolean retry) {
        // The user id comes from Hawk key "id" (default ""), and the request is bound to end when
        // the fragment is destroyed.
        BaseApi.getRetrofit(UserVoucherService.class)
                .findOwnList(Hawk.<String>get("id", ""), voucherType)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<List<UserVoucher>>())                   //判断服务器请求结果
                .subscribe(new RxSubscribe<List<UserVoucher>>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (retry) {
                            loadLayout.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(List<UserVoucher> userVouchers) {
                        super.onSuccess(userVouchers);
                        // The list is cleared before the null check, so a null or empty result
                        // shows the empty state and not the old rows.
                        myVoucherList.clear();
                        if (userVouchers != null) {
                            if (userVouchers.size() > 0) {
                                myVoucherList.addAll(userVouchers);
                            }
                        }
                        voucherListAdapter.notifyDataSetChanged();
                        if (myVoucherList.size() > 0) {
                            loadLayout.showContent();
                            // The rule link is hidden while vouchers are listed, and shown on an
                            // empty list or on failure.
                            voucherRuleLayout.setVisibility(View.GONE);
                        } else {
                            loadLayout.showState("暂时没有团购券");
                            voucherRuleLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // A null message shows as the text "null", because it is concatenated with
                        // "".
                        loadLayout.showState("" + message);
                        voucherRuleLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops the pull-to-refresh spinner once the request is finished.
                        handleRefreshLoad();
                    }
                });
    }

    public void handleRefreshLoad() {
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
