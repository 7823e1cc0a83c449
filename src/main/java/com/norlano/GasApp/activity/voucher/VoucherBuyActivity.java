package com.norlano.GasApp.activity.voucher;

import com.norlano.GasApp.base.BaseActivity;

public class VoucherBuyActivity extends BaseActivity {
}
