package com.norlano.GasApp.activity;

import com.norlano.GasApp.base.BaseActivity;

public class MyUpimIntegralActivity extends BaseActivity {
}
