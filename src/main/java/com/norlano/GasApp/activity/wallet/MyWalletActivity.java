/*
 * A menu with no data of its own: each of the six rows opens one screen, and the back arrow
 * finishes.
 */
package com.norlano.GasApp.activity.wallet;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.activity.DiscountActivity;
import com.norlano.GasApp.activity.PayPsdManageActivity;
import com.norlano.GasApp.activity.iccard.IcCardFncActivity;
import com.norlano.GasApp.activity.voucher.MyVoucherActivity;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;

/**
 * 优品钱包: the rows lead to the vouchers, coupons, exchange code, bank cards, IC card and pay
 * password screens.
 */
public class MyWalletActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        ButterKnife.bind(this);
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("优品钱包");
    }

    /**
     * One handler is bound to all six ids; the switch maps each id to its screen, and an id added
     * to the annotation without a case would do nothing.
     */
    @OnClick({R.id.wallet_voucher, R.id.wallet_coupon, R.id.wallet_exchange, R.id.wallet_bankcard, R.id.wallet_iccard, R.id.wallet_paypsd})
    public void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_voucher:
                openActivity(MyVoucherActivity.class);
                break;
            case R.id.wallet_coupon:
                openActivity(DiscountActivity.class);
                break;
            case R.id.wallet_exchange:
                openActivity(ExchangeCouponActivity.class);
                break;
            case R.id.wallet_bankcard:
                openActivity(MyBankCardActivity.class);
                break;
            case R.id.wallet_iccard:
                openActivity(IcCardFncActivity.class);
                break;
            case R.id.wallet_paypsd:
                openActivity(PayPsdManageActivity.class);
                break;
        }
    }
}
