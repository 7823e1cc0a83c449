package com.norlano.GasApp.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norlano.GasApp.adapter.CusServiceTtypeAdapter;
import com.norlano.GasApp.api.HelpService;
import com.norlano.GasApp.bean.CusServiceTypeQ;
import com.norlano.GasApp.setting.BaseApi;
import com.orhanobut.hawk.Hawk;

import java.util.List;

/** 客服中心: the question types in a grid of three; a type opens its questions (QTYPE = place, from 1). */
public class HelpCenterActivity extends LifeListActivity {
    private List<CusServiceTypeQ> types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen("客服中心");
        list.setNumColumns(3);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // cells past the list are the adapter's padding
            if (types != null && position < types.size()) {
                Intent intent = new Intent(this, QuestionListActivty.class);
                intent.putExtra("QTYPE", "" + (position + 1));
                openActivity(intent);
            }
        });
        load(BaseApi.getRetrofit(HelpService.class).questionTypes(Hawk.get("id", "")), questionTypes -> {
            types = questionTypes;
            list.setAdapter(new CusServiceTtypeAdapter(HelpCenterActivity.this, questionTypes));
        });
    }
}
