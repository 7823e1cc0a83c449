package com.norlano.GasApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.norlano.GasApp.adapter.CusServiceTtypeAdapter;
import com.norlano.GasApp.api.HelpService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.CusServiceTypeQ;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

/** 客服中心: the question types in a grid of three; a type opens its questions (QTYPE = place, from 1). */
public class HelpCenterActivity extends BaseActivity {
    private List<CusServiceTypeQ> types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_list);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(view -> finish());
        titleBar.setLeftTvText("客服中心");
        TextView state = (TextView) findViewById(R.id.life_list_state);
        GridView grid = (GridView) findViewById(R.id.life_list);
        grid.setNumColumns(3);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // cells past the list are the adapter's padding
            if (types != null && position < types.size()) {
                Intent intent = new Intent(this, QuestionListActivty.class);
                intent.putExtra("QTYPE", "" + (position + 1));
                openActivity(intent);
            }
        });
        BaseApi.getRetrofit(HelpService.class)
                .questionTypes(Hawk.get("id", ""))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<List<CusServiceTypeQ>>())
                .subscribe(new RxSubscribe<List<CusServiceTypeQ>>(this) {
                    @Override
                    public void onSuccess(List<CusServiceTypeQ> list) {
                        types = list;
                        grid.setAdapter(new CusServiceTtypeAdapter(HelpCenterActivity.this, list));
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        state.setText(message + "");
                    }
                });
    }
}
