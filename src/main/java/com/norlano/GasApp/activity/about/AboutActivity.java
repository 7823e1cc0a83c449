package com.norlano.GasApp.activity.about;

import com.norlano.GasApp.base.BaseActivity;

public class AboutActivity extends BaseActivity {
}
