package com.norlano.GasApp.activity.company;

import com.norlano.GasApp.base.BaseActivity;

public class CompanyRecordActivity extends BaseActivity {
    public void getPayAgain(int position) {
    }
}
