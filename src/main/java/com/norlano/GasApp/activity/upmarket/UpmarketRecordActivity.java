package com.norlano.GasApp.activity.upmarket;

import com.norlano.GasApp.base.BaseActivity;

public class UpmarketRecordActivity extends BaseActivity {
}
