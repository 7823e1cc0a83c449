/*
 * Fetches the voucher's detail and lists its station names, one per row. getStations requests the
 * voucher by the id from the intent, splits stationNames on commas and binds the pieces with a new
 * ArrayAdapter each time. A null voucher or empty names show "暂无油站", and retry runs getStations
 * again.
 */
package com.norlano.GasApp.activity.voucher;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.api.VoucherService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.Voucher;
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

/**
 * 可用油站: the stations of the group-buy voucher "voucherId" (its comma-separated stationNames).
 */
public class VoucherStationListActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;
    @Bind(R.id.voucherstation_lv)
    ListView listView;

    private String voucherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucherstationlist);
        ButterKnife.bind(this);
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("可用油站");
        voucherId = getIntent().getStringExtra("voucherId");
        loadLayout.setOnRetryClickListener(v -> getStations());
        getStations();
    }

    public void getStations() {
        BaseApi.getRetrofit(VoucherService.class)
                .voucherDetail(Hawk.get("id", ""), "" + voucherId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<Voucher>())
                .subscribe(new RxSubscribe<Voucher>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(Voucher voucher) {
                        super.onSuccess(voucher);
                        if (voucher != null && PublicUtil.isNotEmpty(voucher.getStationNames())) {
                            loadLayout.showContent();
                            // Java's split drops only trailing empty strings: "A,B," gives two
                            // rows, while "A,,B" gives three with an empty middle row, and spaces
                            // after commas are kept.
                            listView.setAdapter(new ArrayAdapter<>(VoucherStationListActivity.this, R.layout.item_voucherstationlist,
                                    R.id.item_voucherstationlist_name, voucher.getStationNames().split(",")));
                        } else {
                            loadLayout.showState("暂无油站");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        loadLayout.showState("" + message);
                    }
                });
    }
}
