package com.norlano.GasApp.activity.chaweizhang;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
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

import java.util.List;

/**
 * Picks one of the user's cars for the violation query (request 2): RESULT_OK with the UserCar
 * under "result", or -2 when left without a choice.
 */
public class CarNumWeizhangActivity extends BaseActivity {
    private List<UserCar> cars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_list);
        setResult(-2);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(view -> finish());
        titleBar.setLeftTvText("选择车牌");
        TextView state = (TextView) findViewById(R.id.life_list_state);
        GridView listView = (GridView) findViewById(R.id.life_list);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("result", cars.get(position)));
            finish();
        });
        BaseApi.getRetrofit(UserService.class)
                .getCarNumList(Hawk.get("id", ""))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<MyCarNum>())
                .subscribe(new RxSubscribe<MyCarNum>(this) {
                    @Override
                    public void onSuccess(MyCarNum myCarNum) {
                        if (myCarNum != null && myCarNum.getDataList() != null && myCarNum.getDataList().size() > 0) {
                            cars = myCarNum.getDataList();
                            listView.setAdapter(new CarnumListAdapter(CarNumWeizhangActivity.this, cars, 1));
                        } else {
                            state.setText("暂无车牌，请先在个人信息中添加");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        state.setText(message + "");
                    }
                });
    }
}
