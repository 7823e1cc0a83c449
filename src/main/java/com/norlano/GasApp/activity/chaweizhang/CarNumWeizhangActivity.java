/*
 * Lists the user's cars from UserService.getCarNumList through LifeListActivity.load and returns
 * the tapped one to the caller.
 */
package com.norlano.GasApp.activity.chaweizhang;

import android.content.Intent;
import android.os.Bundle;

import com.norlano.GasApp.activity.LifeListActivity;
import com.norlano.GasApp.adapter.CarnumListAdapter;
import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.bean.UserCar;
import com.norlano.GasApp.setting.BaseApi;
import com.orhanobut.hawk.Hawk;

import java.util.List;

/**
 * Picks one of the user's cars for the violation query (request 2): RESULT_OK with the UserCar
 * under "result", or -2 when left without a choice.
 */
public class CarNumWeizhangActivity extends LifeListActivity {
    private List<UserCar> cars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen("选择车牌");
        // Set first so that leaving by back returns -2; a tap replaces it with RESULT_OK and the
        // chosen car.
        setResult(-2);
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("result", cars.get(position)));
            finish();
        });
        load(BaseApi.getRetrofit(UserService.class).getCarNumList(Hawk.get("id", "")), myCarNum -> {
            // A null answer or an empty list shows the hint in state and sets no adapter. There
            // are then no rows to tap, and cars stays null.
            if (myCarNum != null && myCarNum.getDataList() != null && myCarNum.getDataList().size() > 0) {
                cars = myCarNum.getDataList();
                list.setAdapter(new CarnumListAdapter(CarNumWeizhangActivity.this, cars, 1));
            } else {
                state.setText("暂无车牌，请先在个人信息中添加");
            }
        });
    }
}
