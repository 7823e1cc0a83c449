package com.norlano.GasApp.activity.iccard;

import com.norlano.GasApp.base.BaseActivity;

public class IcCardInchargeActivity extends BaseActivity {
}
