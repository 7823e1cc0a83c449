package com.norlano.GasApp.activity;

import com.norlano.GasApp.base.BaseActivity;

public class AddGasOrderActivity extends BaseActivity {
    public void getPayAgain(int position) {
    }
}
