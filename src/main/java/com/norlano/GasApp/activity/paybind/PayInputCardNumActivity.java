package com.norlano.GasApp.activity.paybind;

import com.norlano.GasApp.base.BaseActivity;

public class PayInputCardNumActivity extends BaseActivity {
}
