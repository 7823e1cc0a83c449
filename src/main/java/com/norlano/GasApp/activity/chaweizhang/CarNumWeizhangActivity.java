package com.norlano.GasApp.activity.chaweizhang;

import com.norlano.GasApp.base.BaseActivity;

public class CarNumWeizhangActivity extends BaseActivity {
}
