package com.norlano.GasApp.activity.wallet;

import com.norlano.GasApp.base.BaseActivity;

public class MyWalletActivity extends BaseActivity {
}
