/*
 * Reads a bank card number, asks PayCardService.checkBankCard about it with the Hawk user id and,
 * on success, opens PayInputCardInfoActivity with the returned CardInfo. sourceId, sourceTemp,
 * payType and payMoney come from the starting intent in onCreate and are passed on unchanged, so
 * this screen only relays the payment context. It stays open under the next screen. A failed check
 * shows the server message and keeps the entered number for correction.
 */
package com.norlano.GasApp.activity.paybind;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.api.PayCardService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.CardInfo;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * description : 输入新银行卡卡号. The bank names the card (checkBankCard) and the card-info screen
 * takes it with the same payment extras; PayCardBindActivity closes this screen after paying.
 */
public class PayInputCardNumActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.cardnum_input)
    EditText cardNum;

    /**
     * Payment context from the caller. Any of these is null when the starting intent lacked it,
     * and null is forwarded as it is.
     */
    private String sourceId, sourceTemp, payType, payMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_cardnum);
        ButterKnife.bind(this);
        selfTitleBar.doLeftBack(v -> finish());
        selfTitleBar.setLeftTvText("添加银行卡");
        sourceId = getIntent().getStringExtra("sourceId");
        sourceTemp = getIntent().getStringExtra("sourceTemp");
        payType = getIntent().getStringExtra("payType");
        payMoney = getIntent().getStringExtra("payMoney");
    }

    @OnClick(R.id.cardnum_next)
    public void checkCard() {
        // Only spaces are removed: a number typed in groups such as "6222 0200" is sent as
        // "62220200", while other separators stay.
        String num = cardNum.getText().toString().replaceAll(" ", "");
        // An empty entry, or one made only of spaces, is empty after stripping and is rejected
        // here.
        if (!PublicUtil.isNotEmpty(num)) {
            ToastStr("请输入银行卡号");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("userId", Hawk.get("id", ""));
        param.put("cardNum", num);
        BaseApi.getRetrofit(PayCardService.class)
                .checkBankCard(param)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<CardInfo>())
                .subscribe(new RxSubscribe<CardInfo>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("查询银行卡");
                    }

                    @Override
                    public void onSuccess(CardInfo cardInfo) {
                        super.onSuccess(cardInfo);
                        // CardInfo goes in as an intent extra, so it must be Parcelable or
                        // Serializable for this call to compile.
                        Intent intent = new Intent(getApplicationContext(), PayInputCardInfoActivity.class);
                        intent.putExtra("CardInfo", cardInfo);
                        intent.putExtra("sourceId", sourceId);
                        intent.putExtra("sourceTemp", sourceTemp);
                        intent.putExtra("payType", payType);
                        intent.putExtra("payMoney", payMoney);
                        openActivity(intent);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr("" + message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }
}
