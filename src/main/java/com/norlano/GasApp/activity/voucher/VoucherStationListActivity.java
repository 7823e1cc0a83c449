package com.norlano.GasApp.activity.voucher;

import com.norlano.GasApp.base.BaseActivity;

public class VoucherStationListActivity extends BaseActivity {
}
