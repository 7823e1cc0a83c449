/*
 * Lists the signed-in user's plates from getCarNumList, marks the plate the caller passed, and in
 * pick mode returns a tapped plate to the caller. onCreate builds the list and its adapter before
 * the first request. Each answer refills carList in place and tells the adapter to redraw.
 */
package com.norlano.GasApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlano.GasApp.adapter.CarnumListAdapter;
import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.MyCarNum;
import com.norlano.GasApp.bean.UserCar;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车牌: the user's plates; the one given as "CarNum" is marked. With "operrateType" 1 (pick) a
 * tapped plate goes back with result code 110 and "result".
 */
public class MyCarNumActivity extends BaseActivity {
    /**
     * Refilled in place by each answer; the pick listener looks plates up here by the tapped
     * position.
     */
    private final List<UserCar> carList = new ArrayList<>();
    private CarnumListAdapter adapter;
    private TextView emptyTv;
    private String carNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_carnum);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(v -> finish());
        titleBar.setLeftTvText("我的车牌");
        emptyTv = (TextView) findViewById(R.id.carnum_empty);
        // May be null when the caller passes no plate; then no row is marked, since equals(null)
        // is false.
        carNum = getIntent().getStringExtra("CarNum");
        // This is 0 when the extra is absent, and then no tap listener is set; the adapter also
        // receives the mode.
        int operrateType = getIntent().getIntExtra("operrateType", 0);
        ListView listView = (ListView) findViewById(R.id.carnum_lv);
        adapter = new CarnumListAdapter(this, carList, operrateType);
        listView.setAdapter(adapter);
        if (operrateType == 1) {
            listView.setOnItemClickListener((parent, view, position, id) -> {
                Intent data = new Intent();
                data.putExtra("result", carList.get(position).getCarnum());
                setResult(110, data);
                finish();
            });
        }
        getCarNumList();
    }

    public void getCarNumList() {
        BaseApi.getRetrofit(UserService.class).getCarNumList(Hawk.get("id", ""))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<MyCarNum>(this) {
                    @Override
                    public void onSuccess(MyCarNum myCarNum) {
                        super.onSuccess(myCarNum);
                        // Clearing first means a repeated call replaces the rows rather than
                        // appending to them.
                        carList.clear();
                        if (myCarNum != null && myCarNum.getDataList() != null) {
                            for (UserCar car : myCarNum.getDataList()) {
                                // The choose flag is recomputed for every plate: with carNum "A1",
                                // only rows whose carnum equals "A1" are marked, and a plate with
                                // a null carnum is never marked.
                                car.setChoose(car.getCarnum() != null && car.getCarnum().equals(carNum));
                                carList.add(car);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The empty note shows only when the answer held no plates; a failure
                        // leaves the list as it was and only toasts.
                        emptyTv.setVisibility(carList.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr("" + message);
                    }
                });
    }
}
