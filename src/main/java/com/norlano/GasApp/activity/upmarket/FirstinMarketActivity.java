package com.norlano.GasApp.activity.upmarket;

import android.os.Bundle;

import com.norlano.GasApp.base.BaseActivity;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;

/**
 * First-visit intro of the market, opened while Hawk "FirstMarketIn" is 0; marks it seen.
 */
public class FirstinMarketActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstinmarket);
        Hawk.put("FirstMarketIn", 1);
        findViewById(R.id.firstinmarket_ok).setOnClickListener(v -> finish());
    }
}
