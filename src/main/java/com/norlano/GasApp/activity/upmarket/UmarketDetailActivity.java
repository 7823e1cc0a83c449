/*
 * Shows one exchangeable commodity, identified by the "id" intent extra, and lets the user
 * exchange points for it. onCreate loads the detail. A successful load fills the views and stores
 * the result in comDetail, which the commit click then reads. When the detail asks for a code, a
 * captcha dialog comes before the confirmation dialog; otherwise the confirmation comes directly.
 * Confirming sends the exchange request, and success opens DiscountActivity. Both dialogs share
 * the mDialog field, and res holds the answer to the captcha that is currently drawn.
 */
package com.norlano.GasApp.activity.upmarket;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.activity.DiscountActivity;
import com.norlano.GasApp.api.UpimMaketService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.CommodityDetail;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.CheckView;
import com.norlano.GasApp.view.FrameWebView;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

public class UmarketDetailActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.load_layout)
    LoadingLayout loadingLayout;
    @Bind(R.id.umarketdetail_ll_youhuiquan)
    LinearLayout umarketdetail_ll_youhuiquan;
    @Bind(R.id.umarketdetail_ll_shangpin)
    LinearLayout umarketdetail_ll_shangpin;
    @Bind(R.id.umarketdetail_value)
    TextView umarketdetail_value;
    @Bind(R.id.umarketdetail_money)
    TextView umarketdetail_money;
    @Bind(R.id.umarketdetail_company)
    TextView umarketdetail_company;
    @Bind(R.id.exchangeCommodity_left)
    TextView exchangeCommodity_left;
    @Bind(R.id.umarketdetail_webview)
    FrameWebView webView;
    @Bind(R.id.umarketdetail_image)
    ImageView umarketdetail_image;
    private String commodityId;
    private BaseDialog mDialog;
    private CommodityDetail comDetail;
    private CheckView cv;
    private EditText et;
    private BaseDialog.Builder builder;
    /**
     * Answer to the code the CheckView last drew; joined in order, its parts form the text the
     * user must type. Every redraw replaces the whole array.
     */
    private String[] res = new String[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umarketdetail);
        ButterKnife.bind(this);
        setTitleBar();
        commodityId = getIntent().getStringExtra("id");
        getUmarketDetail(commodityId);
        // Retry sends the same request again with the id stored from the intent.
        loadingLayout.setOnRetryClickListener(view -> getUmarketDetail(commodityId));
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("兑换详情");
    }

    @OnClick(R.id.exchangeCommodity_commit)
    public void clickCommit(View view) {
        // comDetail is set only by a successful load, so this branch depends on that load having
        // finished. An isShowCode of 1 adds the captcha step; any other value goes straight to
        // confirmation.
        if (comDetail.getIsShowCode() == 1) {
            upimComfirm();
        } else {
            upimExchange("确定使用" + comDetail.getIntegral() + "U瓶兑换" + comDetail.getCommodityName() + "吗？");
        }
    }

    /**
     * The new dialog overwrites mDialog, so both button lambdas dismiss this dialog. Only the
     * positive button starts the exchange request.
     */
    public void upimExchange(String content) {
        mDialog = new BaseDialog.Builder(this)
                .setTitle("提示")
                .setMessage(content + "")
                .setNegativeButton("取消", (dialog, which) -> mDialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> {
                    mDialog.dismiss();
                    exchangeCommodity(commodityId);
                })
                .create();
        mDialog.show();
    }

    public void upimComfirm() {
        // The builder is kept in a field because its content view is needed after create() to look
        // up the CheckView and EditText.
        builder = new BaseDialog.Builder(this)
                .setTitle("请输入验证码")
                .setContentView(R.layout.dlg_checkview_layout)
                .setNegativeButton("取消", (dialog, which) -> mDialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> {
                    // Joins the parts of res in order, e.g. {"a","B","3","x"} gives "aB3x".
                    // String.equals then compares exactly, so letter case must match.
                    StringBuffer str_res = new StringBuffer();
                    for (int i = 0; i < res.length; i++) {
                        str_res.append(res[i]);
                    }
                    if (PublicUtil.isNotEmpty(et.getText().toString())) {
                        if (et.getText().toString().equals(str_res.toString())) {
                            mDialog.dismiss();
                            // The captcha dialog is closed first, because upimExchange reassigns
                            // mDialog to the confirmation dialog.
                            upimExchange("确定使用" + comDetail.getIntegral() + "U瓶兑换" + comDetail.getCommodityName() + "吗？");
                        } else {
                            ToastStr("验证码输入错误，请重新输入");
                            et.setText("");
                            // A wrong entry clears the field and draws a fresh code, so the
                            // rejected answer cannot be retried against the old image.
                            res = cv.getValidataAndSetImage((int) getResources().getDimension(R.dimen.dimen_80_dip), (int) getResources().getDimension(R.dimen.dimen_100_dip));
                        }
                    } else {
                        ToastStr("请先输入验证码");
                    }
                });
        // cv and et must be assigned before show(), because the positive-button lambda reads them.
        mDialog = builder.create();
        cv = (CheckView) builder.getContentView().findViewById(R.id.checkview_checkview);
        et = (EditText) builder.getContentView().findViewById(R.id.checkview_et);
        // Draws the first code, sized from two dimension resources converted to whole pixels.
        res = cv.getValidataAndSetImage((int) getResources().getDimension(R.dimen.dimen_80_dip), (int) getResources().getDimension(R.dimen.dimen_100_dip));
        // Tapping the image draws a new code and replaces res, so only the newest image's answer
        // is accepted.
        cv.setOnClickListener(v -> res = cv.getValidataAndSetImage((int) getResources().getDimension(R.dimen.dimen_80_dip), (int) getResources().getDimension(R.dimen.dimen_100_dip)));
        mDialog.show();
    }

    public void getUmarketDetail(String itemId) {
        // Sends the user id stored in Hawk (or "" if absent) and the item id. The request is tied
        // to the DESTROY event so its result is not delivered after the activity is destroyed.
        BaseApi.getRetrofit(UpimMaketService.class)
                .findCommodity(Hawk.get("id", ""), itemId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<CommodityDetail>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(CommodityDetail commodityDetail) {
                        super.onSuccess(commodityDetail);
                        // A null result shows an empty-state message in place of the content.
                        if (commodityDetail != null) {
                            loadingLayout.showContent();
                            comDetail = commodityDetail;
                            umarketdetail_value.setText("" + comDetail.getIntegral());
                            umarketdetail_money.setText("" + comDetail.getValue());
                            // The company suffix is set only for a non-empty name; otherwise the
                            // label keeps whatever text the layout gives it.
                            if (comDetail.getCompanyName() != null && comDetail.getCompanyName().length() > 0) {
                                umarketdetail_company.setText(comDetail.getCompanyName() + "专用券");
                            }
                            exchangeCommodity_left.setText("库存量:" + comDetail.getStock());
                            // No base URL is passed, so the HTML is rendered from the string
                            // alone.
                            webView.loadDataWithBaseURL(null, comDetail.getContent(), "text/html", "utf-8", null);
                            // Type 1 keeps the default voucher section. Any other type hides it,
                            // shows the goods section, and loads the photo by appending its path
                            // to a fixed host prefix.
                            if (comDetail.getType() != 1) {
                                umarketdetail_ll_youhuiquan.setVisibility(View.GONE);
                                umarketdetail_ll_shangpin.setVisibility(View.VISIBLE);
                                Glide.with(UmarketDetailActivity.this.getApplicationContext()).load("https://images.example" + comDetail.getPhoto()).into(umarketdetail_image);
                            }
                        } else {
                            loadingLayout.showState("暂无商品信息");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Concatenating with "" turns a null message into the text "null" instead
                        // of passing null to the layout.
                        loadingLayout.showState(message + "");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    public void exchangeCommodity(String commodityId) {
        // Uses the same stored user id as the detail request, and a modal loading dialog covers
        // the screen while it runs.
        BaseApi.getRetrofit(UpimMaketService.class)
                .exchangeCommodity(Hawk.get("id", ""), commodityId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<String>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("加载中");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        ToastStr("兑换成功");
                        // This activity is not finished, so pressing back from DiscountActivity
                        // returns here.
                        openActivity(DiscountActivity.class);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Concatenating with "" turns a null failure message into the text "null"
                        // for the toast.
                        ToastStr(message + "");
                    }

                    @Override
                    public void onFinish() {
                        // Closes the loading dialog that onStart opened.
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }
}
