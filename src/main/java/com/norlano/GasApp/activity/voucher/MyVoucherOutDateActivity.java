/*
 * Shows the user's vouchers returned by the server for list type 2, and opens a detail screen when
 * a row is tapped. onCreate binds the views, sets up the title bar, starts the request and wires
 * the retry button to run the same request again. The request is tied to the activity's DESTROY
 * event, switched by RxUtil's schedulers and unwrapped by ServerResponseFunc. Its callbacks move
 * LoadingLayout between loading, content and a message state. A tap builds the detail extras from
 * the row's voucher.
 */
package com.norlano.GasApp.activity.voucher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.adapter.MyVoucherListAdapter;
import com.norlano.GasApp.api.UserVoucherService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.UserVoucher;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

/**
 * 过期团购券列表
 */

public class MyVoucherOutDateActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.myvoucheroutdate_listview)
    ListView myvoucheroutdate_listview;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;

    /**
     * Replaced on each successful load; the click listener reads this field when the tap happens,
     * so positions always index the latest list.
     */
    List<UserVoucher> myVoucherList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvoucheroutdate);
        ButterKnife.bind(this);
        setTitleBar();
        getMyVoucherList();
        // Each retry issues a new request, and a successful one installs a new adapter and
        // listener.
        loadLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyVoucherList();
            }
        });
    }

    public void setTitleBar(){
        selfTitleBar.doLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        selfTitleBar.setLeftTvText("过期团购券");
    }
    /**
     * 我团购的优惠券列表
     */
    public void getMyVoucherList(){
        // Hawk.get falls back to an empty string when no "id" is stored, so the request is still
        // sent.
        BaseApi.getRetrofit(UserVoucherService.class).findOwnList(Hawk.get("id", ""),2)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.<List<UserVoucher>>normalSchedulers())
                .map(new ServerResponseFunc<List<UserVoucher>>())
                .subscribe(new RxSubscribe<List<UserVoucher>>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(List<UserVoucher> userVouchers) {
                        super.onSuccess(userVouchers);
                        // Only a null list gets the empty message; an empty non-null list shows
                        // content with an adapter that has no rows.
                        if (userVouchers != null){
                            loadLayout.showContent();
                            myVoucherList = userVouchers;
                            myvoucheroutdate_listview.setAdapter(new MyVoucherListAdapter(myVoucherList, MyVoucherOutDateActivity.this));
                            myvoucheroutdate_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(MyVoucherOutDateActivity.this, MyVoucherDetailActivity.class);
                                    intent.putExtra("userVoucherId", myVoucherList.get(position).getId());

                                    String stationName = "";
                                    // When isNotEmpty rejects the names, stationName stays "" and
                                    // that is what gets passed on.
                                    if (PublicUtil.isNotEmpty(myVoucherList.get(position).getStationNames())){
                                        // indexOf must be above 0, so a leading comma keeps the
                                        // whole string. Example: "A,B,C" gives "A等加油站", while "A"
                                        // or ",B" is passed unchanged.
                                        if (myVoucherList.get(position).getStationNames().indexOf(",")>0){
                                            stationName += myVoucherList.get(position).getStationNames().split(",")[0] + "等加油站";
                                        }else
                                            stationName += myVoucherList.get(position).getStationNames();
                                    }


                                    intent.putExtra("stationName", "" + stationName);
                                    String str_oilType = PublicUtil.getOilType(myVoucherList.get(position).getOilType());
                                    String oilUnit = PublicUtil.getOilUnit(myVoucherList.get(position).getOilType());
                                    // Joins the oil type label, the price as formatted by
                                    // getTwoPoint and the unit for that oil type, so the detail
                                    // screen gets one ready-made line.
                                    intent.putExtra("couponMsg", str_oilType + "优惠" + PublicUtil.getTwoPoint(myVoucherList.get(position).getPrice()) + oilUnit);
                                    // Rows whose order status is 400 do nothing on tap; the intent
                                    // built above is discarded.
                                    if (myVoucherList.get(position).getOrderStatus()!=400){
                                        openActivity(intent);
                                    }

                                }
                            });
                        }else{
                            loadLayout.showState("暂无团购券");
                        }

                    }
                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Concatenating with "" turns a null message into the text "null" rather
                        // than passing null to showState.
                        loadLayout.showState("" + message);
                    }
                });
    }
}
