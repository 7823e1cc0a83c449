/*
 * Collects cardholder details to bind a bank card for a pending payment, submits them, then moves
 * on to the next binding screen. onCreate copies the card, source ids, pay type and amount from
 * the launching Intent into fields that getBindCard reads later, so those extras must arrive with
 * the Intent. Each tip icon opens a CardTipsDialog with its own layout and text, and the agreement
 * link opens a WebActivity. The next button posts the form through PayCardService. A non-null
 * reply is forwarded to PayCardBindActivity, together with the form values and the returned order
 * id.
 */
package com.norlano.GasApp.activity.paybind;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.activity.WebActivity;
import com.norlano.GasApp.api.PayCardService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.BindCardParam;
import com.norlano.GasApp.bean.CardInfo;
import com.norlano.GasApp.bean.FastPayOrderInfo;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.AppStackUtils;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.dialog.CardTipsDialog;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class PayInputCardInfoActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.cdinfo_bank_type)
    TextView bankType;
    @Bind(R.id.cdinfo_card_num)
    TextView bankNum;
    @Bind(R.id.cdinfo_name_input)
    EditText name;
    @Bind(R.id.cdinfo_phone_input)
    EditText phoneNum;
    @Bind(R.id.cdinfo_valid_input)
    EditText validNum;
    @Bind(R.id.cdinfo_cvv2_input)
    EditText cvv2Num;
    @Bind(R.id.cdinfo_idnum_input)
    EditText idNum;
    @Bind(R.id.cdinfo_credit_layout)
    LinearLayout creditLayout;
    @Bind(R.id.cdinfo_check_box)
    CheckBox checkBox;
    @Bind(R.id.cdinfo_agreement_tv)
    TextView agreementTv;
    @Bind(R.id.cdinfo_bank_next)
    Button nextStep;
    @Bind(R.id.cdinfo_pay_money)
    TextView paymoney;

    /**
     * Holds only the latest tip dialog; each dismiss lambda reads this field when tapped, so it
     * closes whichever dialog is stored at that moment.
     */
    private CardTipsDialog cardTipsDialog;
    private CardInfo cardInfo;
    /**
     * Always prints two decimals with the default half-even rounding, e.g. "12.5" becomes "12.50",
     * while 0.5 becomes ".50" because "#" drops a zero integer part.
     */
    private DecimalFormat df = new DecimalFormat("#.00");
    /**
     * Filled once in onCreate from Intent extras and reused unchanged by getBindCard for both the
     * request and the forwarded BindCardParam; sourceTemp may be absent.
     */
    private String sourceId,sourceTemp,payType,payMoney;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_cardinfopay);
        AppStackUtils.getInstance().addActivity(this);
        ButterKnife.bind(this);
        setTitleBar();

        cardInfo = (CardInfo) getIntent().getSerializableExtra("CardInfo");
        sourceId = getIntent().getStringExtra("sourceId");
        sourceTemp = getIntent().getStringExtra("sourceTemp");
        payType = getIntent().getStringExtra("payType");
        payMoney = getIntent().getStringExtra("payMoney");
        // Without a CardInfo extra the bank label, card number and amount views keep their layout
        // defaults.
        if (cardInfo != null) {
            // Card type "0001" reveals creditLayout and adds the credit-card label; every other
            // type gets the debit-card label and creditLayout keeps its layout visibility.
            if ("0001".equals(cardInfo.getCardType())){
                creditLayout.setVisibility(View.VISIBLE);
                bankType.setText(cardInfo.getIssuer()+"  信用卡");
            }else {
                bankType.setText(cardInfo.getIssuer()+"  储蓄卡");
            }
            bankNum.setText("" + cardInfo.getSubPan());
            // A missing extra makes parseDouble throw NullPointerException and a non-numeric one
            // NumberFormatException; both fall back to the raw text, so null shows as "null".
            try {
                paymoney.setText(df.format(Double.parseDouble(payMoney)));
            }catch (Exception e){
                e.printStackTrace();
                paymoney.setText("" + payMoney);
            }
        }


        // Html.fromHtml turns the <u> tag into an underline span so the agreement text reads as a
        // link.
        agreementTv.setText(Html.fromHtml("<u>《用户服务协议》</u>"));

        // Only recolours the next button; the button stays clickable, and getBindCard is what
        // refuses to submit while the box is unchecked.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) nextStep.setTextColor(getResources().getColor(R.color.white));
            else nextStep.setTextColor(getResources().getColor(R.color.text_light_orange));
        });

    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack((v) -> finish());
        selfTitleBar.setLeftTvText("填写卡信息");
    }

    /**
     * ButterKnife routes the four tip icons, the agreement text and the next button to this one
     * handler, which branches on the view id.
     */
    @OnClick({R.id.cdinfo_valid_tip, R.id.cdinfo_cvv2_tip, R.id.cdinfo_name_tip, R.id.cdinfo_phone_tip,
            R.id.cdinfo_agreement_tv, R.id.cdinfo_bank_next})
    public void doOnClick(View view){
        switch (view.getId()){
            case R.id.cdinfo_valid_tip: // 有效期提示
                // The views looked up below are ids from layout_img_tip, so the layout passed to
                // setDialogView must contain them.
                cardTipsDialog = new CardTipsDialog(this);
                cardTipsDialog.show();
                cardTipsDialog.setDialogView(R.layout.layout_img_tip);
                cardTipsDialog.setTipsGetListener(v -> {
                    cardTipsDialog.dismiss();
                });

                ((TextView)cardTipsDialog.getAddView().findViewById(R.id.img_tip_title)).setText("有效期说明");
                ((ImageView)cardTipsDialog.getAddView().findViewById(R.id.img_tip_img)).setImageResource(R.drawable.valid_yearm_icon);
                ((TextView)cardTipsDialog.getAddView().findViewById(R.id.img_tip_content)).setText("卡正面有效期，如07/06输入0706");
                break;
            case R.id.cdinfo_cvv2_tip: // cvv2提示
                // Same sequence as the validity tip, with the cvv2 image and text.
                cardTipsDialog = new CardTipsDialog(this);
                cardTipsDialog.show();
                cardTipsDialog.setDialogView(R.layout.layout_img_tip);
                cardTipsDialog.setTipsGetListener(v -> {
                    cardTipsDialog.dismiss();
                });

                ((TextView)cardTipsDialog.getAddView().findViewById(R.id.img_tip_title)).setText("cvv2说明");
                ((ImageView)cardTipsDialog.getAddView().findViewById(R.id.img_tip_img)).setImageResource(R.drawable.cvv2_info_icon);
                ((TextView)cardTipsDialog.getAddView().findViewById(R.id.img_tip_content)).setText(
                        "卡背面数字的后三位");
                break;
            case R.id.cdinfo_name_tip: // 姓名提示
                cardTipsDialog = new CardTipsDialog(this);
                cardTipsDialog.show();
                // The text-only layout has just a title and a content id, so no image is set.
                cardTipsDialog.setDialogView(R.layout.layout_text_tip);
                cardTipsDialog.setTipsGetListener(v -> {
                    cardTipsDialog.dismiss();
                });

                ((TextView)cardTipsDialog.getAddView().findViewById(R.id.text_tip_title)).setText("姓名说明");
                ((TextView)cardTipsDialog.getAddView().findViewById(R.id.text_tip_content)).setText("您的真实姓名，为确保账户安全，请绑定您本人的银行卡");
                break;
            case R.id.cdinfo_phone_tip: // 手机号提示
                // Same text-only layout as the name tip, with a two-line message joined by "\n".
                cardTipsDialog = new CardTipsDialog(this);
                cardTipsDialog.show();
                cardTipsDialog.setDialogView(R.layout.layout_text_tip);
                cardTipsDialog.setTipsGetListener(v -> {
                    cardTipsDialog.dismiss();
                });

                ((TextView)cardTipsDialog.getAddView().findViewById(R.id.text_tip_title)).setText("银行预留手机号");
                ((TextView)cardTipsDialog.getAddView().findViewById(R.id.text_tip_content)).setText(
                        "是您在银行办理该银行卡时，所填写的手机号\n" +
                        "没有预留、忘记或已停用该手机号，请联系银行客服处理");
                break;
            case R.id.cdinfo_agreement_tv: // 用户协议
                // WebActivity receives the page title and address under the "title" and "url"
                // keys.
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户服务协议");
                bundle.putString("url", "https://app.example/agreementBindCard.html");
                openActivity(WebActivity.class, bundle);
                break;
            case R.id.cdinfo_bank_next: // 下一步
                // Validation of the agreement box happens inside getBindCard, not here.
                getBindCard();
                break;
        }
    }

    /**
     * Builds the form map, posts it, and on a non-null reply forwards everything to
     * PayCardBindActivity.
     */
    public void getBindCard(){
        if (checkBox.isChecked()){
            Map<String, String> param = new HashMap<>();
            param.put("type", payType);
            param.put("sourceId", sourceId);
            // sourceTemp is sent only when PublicUtil reports it non-empty; the other keys are
            // always present.
            if (PublicUtil.isNotEmpty(sourceTemp)) {
                param.put("sourceTemp", sourceTemp);
            }
            // The user id comes from Hawk storage under "id" and defaults to an empty string when
            // nothing was saved.
            param.put("userId", Hawk.get("id", ""));

            // Spaces are stripped from the card number, e.g. "1234 5678" becomes "12345678"; the
            // "" + prefix on the following values just makes each a String.
            param.put("cardNum", "" + cardInfo.getSubPan().replaceAll(" ", ""));
            param.put("cardHolderId", "" + idNum.getText().toString());
            param.put("cardHolderName", "" + name.getText().toString());
            // Sent as a fixed literal; the form has no field to choose it.
            param.put("idType", "0");
            param.put("phoneNo", "" + phoneNum.getText().toString());
            param.put("expiredDate", "" + validNum.getText().toString());
            param.put("cvv2", "" + cvv2Num.getText().toString());

            // bindUntilEvent ends the subscription when the activity is destroyed, RxUtil applies
            // its thread schedulers, and ServerResponseFunc turns the server wrapper into a
            // FastPayOrderInfo before the callbacks run.
            BaseApi.getRetrofit(PayCardService.class)
                    .userBindPayCard(param)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .compose(RxUtil.normalSchedulers())
                    .map(new ServerResponseFunc<FastPayOrderInfo>())
                    .subscribe(new RxSubscribe<FastPayOrderInfo>(getApplicationContext()) {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showLoadingDialog("提交绑定数据");
                        }

                        @Override
                        public void onSuccess(FastPayOrderInfo fastPayOrderInfo) {
                            super.onSuccess(fastPayOrderInfo);
                            if (fastPayOrderInfo != null) {
                                Intent intent = new Intent(getApplicationContext(), PayCardBindActivity.class);

                                // The field values are read again at success time, so edits made
                                // while the request ran are what PayCardBindActivity receives.
                                BindCardParam param = new BindCardParam();

                                param.setType(payType);
                                param.setSourceId(sourceId);
                                param.setSourceTemp(sourceTemp);

                                param.setCardNum("" + cardInfo.getSubPan().replaceAll(" ", ""));
                                param.setCardHolderId("" + idNum.getText().toString());
                                param.setCardHolderName("" + name.getText().toString());
                                param.setIdType("0");
                                param.setPhoneNo("" + phoneNum.getText().toString());
                                param.setExpiredDate("" + validNum.getText().toString());
                                param.setCvv2("" + cvv2Num.getText().toString());

                                intent.putExtra("BindParam", param);
                                // The server-issued order id travels separately from BindCardParam
                                // under "payOrderID".
                                intent.putExtra("payOrderID", fastPayOrderInfo.getUserPayOrderId());
                                openActivity(intent);
                            } else ToastStr("暂无数据");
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
        } else
            ToastStr("请先勾选用户协议");
    }
}
