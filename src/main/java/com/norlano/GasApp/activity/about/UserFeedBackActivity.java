package com.norlano.GasApp.activity.about;

import com.norlano.GasApp.base.BaseActivity;

public class UserFeedBackActivity extends BaseActivity {
}
