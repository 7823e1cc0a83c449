/*
 * Shows the details of a company-account fuel order and lets the user pay it from the company
 * balance or cancel it. The order, the consume id, the cancel flag and the remaining time all come
 * from the launching Intent in onCreate, and initView fills the screen from them. Paying runs
 * through payPasswordLogic, which depends on the shared StaticUser password state. It ends in
 * doCompanyPay, or it sends the user off to set or enable a password first. A CountDownTimer shows
 * the time left before automatic cancellation and disables the pay button when it runs out.
 */
package com.norlano.GasApp.activity.company;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.activity.CommentActivity;
import com.norlano.GasApp.activity.ConsumeOrderActivity;
import com.norlano.GasApp.activity.UpdateSetPsdActivity;
import com.norlano.GasApp.activity.WebActivity;
import com.norlano.GasApp.api.ConsumeService;
import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.SetOilGun;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.event.CompanyOrderRefreshEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.BusProvider;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.BottomView;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.psdinput.UpimPasswordView;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

/**
 * The title bar, the countdown and initView all read the Intent fields, so they must be stored
 * before setTitleBar and initView run in onCreate.
 */
public class BanlancePayActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.blan_company_name)
    TextView comanyName;
    @Bind(R.id.blan_depart_stuff)
    TextView departStuff;
    @Bind(R.id.blan_left_money)
    TextView leftMoney;
    @Bind(R.id.blan_max_money)
    TextView maxMoney;
    @Bind(R.id.blan_orderid)
    TextView orderId;
    @Bind(R.id.blan_phone_num)
    TextView phoneNum;
    @Bind(R.id.blan_comsume_money)
    TextView comsumeMoney;
    @Bind(R.id.blan_real_pay)
    TextView realpay;
    @Bind(R.id.blan_save_money)
    TextView saveMoney;
    @Bind(R.id.blan_occount_time)
    TextView blan_occount_time;
    @Bind(R.id.blan_pay)
    Button blan_pay;
    @Bind(R.id.blan_img_logo)
    ImageView companyLogo;
    @Bind(R.id.blan_occount_layout)
    LinearLayout blan_occount_layout;


    /**
     * Order snapshot passed in the Intent; when it is null, initView leaves every field blank.
     */
    private SetOilGun oilGun;
    private String OriginMoney;//优惠前的的金额

    private BottomView bView;

    /**
     * A value above zero turns on both the cancel-order action in the title bar and the countdown
     * row; the default of 0 turns off both.
     */
    private int orderCancle;
    /**
     * Only created when there is time left, so it may stay null; onDestroy checks for that.
     */
    private MyCount count;
    /**
     * Milliseconds left before the order is cancelled, taken from the "leftTime" extra; zero or
     * less means it has already expired.
     */
    private long comsumeTime;
    private BaseDialog mDialog;
    /**
     * Consume record id sent with both the cancel and the company-confirm requests.
     */
    private String userConsumeid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banlance_pay);
        ButterKnife.bind(this);
        // The extra keys must match the ones the launching screen writes, or these fields fall
        // back to null or 0.
        userConsumeid = getIntent().getStringExtra("userConsume.id");
        OriginMoney = getIntent().getStringExtra("origin_price");
        oilGun = (SetOilGun) getIntent().getSerializableExtra("SetOilGun");
        orderCancle = getIntent().getIntExtra("orderCancle", 0);
        comsumeTime = getIntent().getLongExtra("leftTime", 0);
        setTitleBar();
        initView();
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> back());
        selfTitleBar.setLeftTvText("企业支付");
        // The right-hand "cancel order" text and its click handler are only added when the order
        // can be cancelled.
        if (orderCancle > 0) {
            selfTitleBar.setRightTvText("取消订单");
            selfTitleBar.doRightTvClick(v -> cancleOrder());
        }
    }

    public void initView() {
        if (oilGun != null) {
            // Without this flag the countdown row stays hidden and no timer is started.
            if (orderCancle > 0) {
                blan_occount_layout.setVisibility(View.VISIBLE);
                // A timer with a 1000 ms interval updates the label once per second until
                // comsumeTime has passed. An already-expired order instead gets the "order
                // cancelled" text at once, and its pay button is greyed out and made unclickable,
                // just as MyCount.onFinish does.
                if (comsumeTime > 0) {
                    count = new MyCount(comsumeTime, 1000);
                    count.start();
                } else {
                    blan_occount_time.setText("订单已取消");
                    blan_pay.setBackgroundResource(R.drawable.code_resend_unselect);
                    blan_pay.setClickable(false);
                }
            }

            // The logo path from the order is appended to a fixed host, and the voucher icon is
            // used both while loading and on error.
            Glide.with(this.getApplicationContext()).load("https://gas-app.example" + oilGun.getCompanyLogo()).
                    error(R.drawable.group_voucher_icon).placeholder(R.drawable.group_voucher_icon).centerCrop().into(companyLogo);

            orderId.setText("" + oilGun.getOrderId());
            comanyName.setText("" + oilGun.getCompanyName());
            departStuff.setText(oilGun.getDepartmentName() + ":   " + oilGun.getStaffName());
            // Any exception in this block shows one toast and skips the fields that were not yet
            // set, while the earlier ones keep their text.
            try {
                comsumeMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //字体中间划线
                comsumeMoney.setText(PublicUtil.getTwoPoint(oilGun.getConsumeMoney()) + "元");
                saveMoney.setText(PublicUtil.getTwoPoint(oilGun.getSaveMoney()) + "元");
                // The amount actually paid is the consume amount minus the discount. For example,
                // 200 consumed with 20 saved shows 180 before formatting.
                realpay.setText(PublicUtil.getTwoPoint(oilGun.getConsumeMoney() - oilGun.getSaveMoney()) + "元");
                leftMoney.setText(PublicUtil.getTwoPoint(oilGun.getBalanceAbleMoney()) + "元");
                String str_oilLimit = "无限额";
                // A monthly limit of 0 is shown as "no limit" rather than as a zero amount.
                if (oilGun.getLimitMonthMoney() != 0) {
                    str_oilLimit = PublicUtil.getTwoPoint(oilGun.getLimitMonthMoney()) + "元";
                }
                maxMoney.setText(str_oilLimit);
            } catch (Exception e) {
                e.printStackTrace();
                ToastStr("部分数据初始化失败");
            }

            // The stored username is masked for display by keeping its first three characters and
            // everything from index 7 onward. For example, an 11-character value keeps 3 leading
            // and 4 trailing characters around "****".
            String str_phonenum = Hawk.get("username", "");
            str_phonenum = str_phonenum.substring(0, 3) + "****" + str_phonenum.
                    substring(7, str_phonenum.length());
            phoneNum.setText(str_phonenum);
        }
    }

    //取消订单
    public void cancleOrder() {
        // Each request is bound to the DESTROY event so it is unsubscribed when the screen is
        // destroyed. RxSubscribe's onStart and onFinish show and hide the loading dialog on either
        // outcome.
        BaseApi.getRetrofit(ConsumeService.class).cancel(Hawk.get("id", ""), "" + userConsumeid)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("取消订单中");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        ToastStr("取消订单成功");
                        // The posted event lets order lists elsewhere reload before this screen
                        // finishes.
                        BusProvider.getInstance().post(new CompanyOrderRefreshEvent());
                        finish();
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

    /**
     * One handler serves the three clickable views, switching on the view id.
     */
    @OnClick({R.id.blan_company_layout, R.id.cmp_rule, R.id.blan_pay})
    public void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.blan_company_layout://选择其他企业
                openActivity(MyCompanyAcctountActivity.class);
                break;
            case R.id.cmp_rule://消费规则
                Bundle mBundle = new Bundle();
                mBundle.putString("title", "消费规则");
                // The rule page is opened in WebActivity with the current user id from Hawk as a
                // query parameter.
                mBundle.putString("url", "https://gas-app.example/action/company_findWebRule?userId=" + Hawk.get("id", ""));
                openActivity(WebActivity.class, mBundle);
                break;
            case R.id.blan_pay://支付
                payPasswordLogic();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the shared flag is set, the user is asked to confirm payment with the password kept
        // in StaticUser. Because the flag is cleared only on "confirm", choosing "cancel" leaves
        // it set, and the dialog appears again on the next resume.
        if (StaticUser.isFromPswSet) {
            mDialog = new BaseDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("密码提示")
                    .setMessage("密码设置成功，确认支付？")
                    .setNegativeButton("取消", (dialog, which) -> mDialog.dismiss())
                    .setPositiveButton("确定", (dialog, which) -> {
                        mDialog.dismiss();
                        StaticUser.isFromPswSet = false;
                        doCompanyPay(StaticUser.staticUser.getPayPass());
                    }).create();
            mDialog.show();
        }
    }

    //支付逻辑
    public void payPasswordLogic() {
        // getUsePass picks the path: 1 shows the password keypad, 2 offers to set a password, and
        // 0 offers to enable password payment. Any other value makes the pay button do nothing.
        if (StaticUser.staticUser.getUsePass() == 1) {
            bView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.dlg_password_grid);
            bView.setAnimation(R.style.pop_add_ainm);
            bView.showBottomView(true, 1.0);
            UpimPasswordView psdView = (UpimPasswordView) bView.getView().findViewById(R.id.psd_view);
            psdView.getVirtualKeyboardView().setVLayoutBack(View.VISIBLE);
            psdView.getVirtualKeyboardView().getLayoutBack().setOnClickListener(v -> bView.dismissBottomView());
            psdView.setCancle(() -> bView.dismissBottomView());
            psdView.setComfirm(password -> {
                bView.dismissBottomView();
                doCompanyPay(password);
            });
        } else if (StaticUser.staticUser.getUsePass() == 2) {
            // This path opens UpdateSetPsdActivity with a "fromwhere" marker. Paying then
            // continues through onResume and the isFromPswSet flag, not from here.
            mDialog = new BaseDialog.Builder(this).setTitle("设置支付密码").setMessage("您还没有设置支付密码?")
                    .setCancelable(false)
                    .setNegativeButton("取消", (dialog, which) -> mDialog.dismiss())
                    .setPositiveButton("现在设置", (dialog, which) -> {
                        Intent intent = new Intent(this, UpdateSetPsdActivity.class);
                        intent.putExtra("fromwhere", "banlancePay");
                        openActivity(intent);
                        mDialog.dismiss();
                    }).create();
            mDialog.show();
        } else if (StaticUser.staticUser.getUsePass() == 0) {
            mDialog = new BaseDialog.Builder(this).setTitle("提示").setMessage("为了您的账户安全，请开启支付密码？")
                    .setCancelable(false)
                    .setNegativeButton("取消", (dialog, which) -> mDialog.dismiss())
                    .setPositiveButton("开启", (dialog, which) -> {
                        mDialog.dismiss();
                        openPasswordPay();
                    }).create();
            mDialog.show();
        }
    }

    /**
     * 开启支付密码
     */
    public void openPasswordPay() {
        // The existing stored pay password is sent with fixed values 1 and 0, and this call does
        // not pay the order.
        BaseApi.getRetrofit(UserService.class).updateUserPayPass(Hawk.get("id", ""), 1, 0, StaticUser.staticUser.getPayPass())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("正在设置");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        ToastStr("开启密码支付成功");
                        // Updating the cached state means the next tap on pay takes the keypad
                        // path instead of showing this prompt again.
                        StaticUser.staticUser.setUsePass(1);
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

    /**
     * 企业支付
     */
    public void doCompanyPay(String payPass) {
        // The password comes either from the keypad callback or from StaticUser after the
        // password-set flow.
        BaseApi.getRetrofit(ConsumeService.class).companyConfirm(Hawk.get("id", ""), "" + userConsumeid, payPass)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<String>())
                .subscribe(new RxSubscribe<String>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("企业余额支付中");
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // For the "Vip" purchase mode the order list opens with isFromAppointment
                        // set, this screen finishes, and buyWay is cleared so later payments take
                        // the other branch. Otherwise CommentActivity opens and this screen stays
                        // on the back stack.
                        if ("Vip".equals(StaticUser.buyWay)) {
                            Intent intent = new Intent(BanlancePayActivity.this, ConsumeOrderActivity.class);
                            intent.putExtra("isFromAppointment", "1");
                            openActivity(intent);
                            finish();
                            StaticUser.buyWay = "";
                        } else {
                            openActivity(CommentActivity.class);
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
                        dismissLoadingDialog();
                    }
                });
    }

    public void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so its onTick and onFinish stop updating views after the activity
        // is gone.
        if (count != null) {
            count.cancel();
            count = null;
        }
        super.onDestroy();
    }

    /**
     * 把毫秒转化成日- 时-分-秒
     */
    public String getTimeFromInt(long diff) {
        String s;
        // Zero or negative time yields the same "order cancelled" text used elsewhere on this
        // screen.
        if (diff <= 0) {
            s = "订单已取消";
        } else {
            long nd = 1000 * 24 * 60 * 60;//一天的毫秒数
            long nh = 1000 * 60 * 60;//一小时的毫秒数
            long nm = 1000 * 60;//一分钟的毫秒数
            long ns = 1000;//一秒钟的毫秒数
            // The milliseconds are split into days, hours, minutes and seconds by division and
            // remainder. For example, 90061000 gives 1 day, 1 hour, 1 minute and 1 second; leading
            // zero units are dropped, so 61000 shows only minutes and seconds.
            int day = (int) (diff / (nd));
            int hour = (int) ((diff % nd) / nh);
            int minute = (int) ((diff % nd % nh) / nm);
            int second = (int) ((diff % nd % nh % nm) / ns);
            if (day > 0)
                s = day + "天" + hour + "小时" + minute + "分" + second + "秒后取消订单";
            else if (hour > 0)
                s = hour + "小时" + minute + "分" + second + "秒后取消订单";
            else
                s = minute + "分" + second + "秒后取消订单";
        }
        return s;
    }

    /**
     * Inner class, so its callbacks can reach the activity's views and getTimeFromInt directly.
     */
    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When the countdown ends, the order is shown as cancelled locally and the pay button is
         * disabled.
         */
        public void onFinish() {
            blan_occount_time.setText("订单已取消");
            blan_pay.setBackgroundResource(R.drawable.code_resend_unselect);
            blan_pay.setClickable(false);
        }

        /**
         * Called about once per interval with the remaining milliseconds, which are turned into
         * the countdown text.
         */
        public void onTick(long millisUntilFinished) {
            blan_occount_time.setText(getTimeFromInt(millisUntilFinished));
        }
    }
}
