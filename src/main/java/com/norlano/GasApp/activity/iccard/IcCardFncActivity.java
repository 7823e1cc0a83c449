/*
 * Shows the account's card balance, grouped card number and loss state, and routes to the top-up,
 * exchange, password reset and loss screens. The card is fetched in onResume, so each return from
 * one of those screens refreshes it. The result is kept in icCard, which the loss action needs.
 * The full-screen loading state appears only for the first fetch, tracked by the first flag, so
 * later refreshes update the views quietly.
 */
package com.norlano.GasApp.activity.iccard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.activity.ResetPsdActivity;
import com.norlano.GasApp.api.ICCardService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.IcCard;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

public class IcCardFncActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.icfnc_banlance_tv)
    TextView icfncBanlanceTv;
    @Bind(R.id.icfnc_no_tv)
    TextView icfncNoTv;
    @Bind(R.id.icfnc_loss_tv)
    TextView icfncLossTv;
    @Bind(R.id.load_layout)
    LoadingLayout loadLayout;

    /**
     * Null until a fetch succeeds with a card; the loss button refuses to open its screen while it
     * is null.
     */
    private IcCard icCard;
    private Bundle bundle;
    private StringBuilder sb;
    /**
     * Cleared in onFinish after the first request, so only that request toggles loadLayout between
     * loading and content.
     */
    private boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ic_card_fnc);
        ButterKnife.bind(this);
        setTitleBar();
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("一卡通");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate picks up changes made on screens opened from this
        // one, such as a top-up or a loss report.
        getIcCard();
    }

    public void getIcCard() {
        BaseApi.getRetrofit(ICCardService.class)
                .detail(Hawk.get("id", ""))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<IcCard>())
                .subscribe(new RxSubscribe<IcCard>(getApplicationContext()) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (first) {
                            loadLayout.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(IcCard icCard) {
                        super.onSuccess(icCard);
                        // A successful response without a card only toasts and leaves the views
                        // and icCard as they were.
                        if (icCard != null) {
                            setIcCard(icCard);
                        } else {
                            ToastStr("暂无卡数据");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Content is shown even when onSuccess received no card, so the layout
                        // does not stay in its loading state.
                        if (first) {
                            loadLayout.showContent();
                            first = false;
                        }
                    }
                });
    }

    @OnClick({R.id.icfnc_incharge_layout, R.id.icfnc_exchange_layout, R.id.icfnc_loss_layout, R.id.icfnc_restpsd_layout})
    public void doOnClick(View view) {
        switch (view.getId()) {
            case R.id.icfnc_incharge_layout:
                openActivity(IcCardInchargeActivity.class);
                break;
            case R.id.icfnc_exchange_layout:
                bundle = new Bundle();
                // Mode 1 makes IcCardBindActivity label its fields for a new card instead of a
                // first binding.
                bundle.putInt("Mode", 1);
                openActivity(IcCardBindActivity.class, bundle);
                break;
            case R.id.icfnc_restpsd_layout:
                bundle = new Bundle();
                bundle.putString("FromWhere", "IcCard");
                openActivity(ResetPsdActivity.class, bundle);
                break;
            case R.id.icfnc_loss_layout:
                if (icCard != null) {
                    bundle = new Bundle();
                    // The same status that picks the button label in setIcCard (0 versus any other
                    // value) is forwarded as LossMode.
                    bundle.putInt("LossMode", icCard.getStatus());
                    openActivity(IcCardLossActivity.class, bundle);
                } else {
                    ToastStr("缺少卡片信息");
                }
                break;
        }
    }

    public void setIcCard(IcCard icCard) {
        this.icCard = icCard;
        icfncBanlanceTv.setText("" + PublicUtil.getTwoPoint(icCard.getBalance()));
        if (PublicUtil.isNotEmpty(icCard.getNumber())) {
            // Show the card number in groups of four characters
            sb = new StringBuilder();
            // Cuts the number into chunks of four, the last possibly shorter, each followed by a
            // space. For example, "123456789" becomes "1234 5678 9 ", trailing space included.
            for (int i = 0; i < icCard.getNumber().length(); i += 4) {
                int end;
                // Clamps the chunk end to the length so substring never runs past the final
                // character.
                if ((i + 4) > icCard.getNumber().length()) {
                    end = icCard.getNumber().length();
                } else {
                    end = i + 4;
                }
                sb.append(icCard.getNumber().substring(i, end)).append(" ");
            }
            icfncNoTv.setText("" + sb.toString());
        } else {
            icfncNoTv.setText("");
        }
        // Status 0 gets the label for reporting the card lost; any other value gets the label for
        // lifting the loss report.
        if (icCard.getStatus() == 0) {
            icfncLossTv.setText("挂失卡片");
        } else {
            icfncLossTv.setText("解挂卡片");
        }
    }
}
