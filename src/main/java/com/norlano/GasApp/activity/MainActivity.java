package com.norlano.GasApp.activity;

import com.norlano.GasApp.base.BaseActivity;

public class MainActivity extends BaseActivity {
    public int statusHeight;
}
