/*
 * Lists the signed-in user's bound bank cards and lets them unbind one after a pay-password check.
 * The card list is fetched from PayCardService with the user id stored in Hawk under "id" and is
 * loaded into cardList, which backs the list adapter. Tapping a card asks for confirmation, then
 * payPasswordLogic branches on the user's usePass value to ask for the password, offer to set one,
 * or offer to turn password pay on. A successful unbind reloads the list, and every request is
 * bound to the activity's DESTROY event.
 */
package com.norlano.GasApp.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.activity.UpdateSetPsdActivity;
import com.norlano.GasApp.adapter.BankCardAdapter;
import com.norlano.GasApp.api.PayCardService;
import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.BankCard;
import com.norlano.GasApp.bean.BankCardControl;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.UnBindCard;
import com.norlano.GasApp.event.BindCardRefreshEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.BottomView;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.UnscrollListView;
import com.norlano.GasApp.view.psdinput.UpimPasswordView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.squareup.otto.Subscribe;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBankCardActivity extends BaseActivity {

    @Bind(R.id.mybank_lv)
    UnscrollListView mybankLv;
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    @Bind(R.id.mybank_load)
    LoadingLayout loadLayout;

    /**
     * Built in initLv and then only changed in place, because cardList is the list the adapter
     * reads.
     */
    private BankCardAdapter bcAdapter;
    /**
     * The adapter holds this same list instance, so reloads must clear and refill it in place;
     * assigning a new list would leave the adapter showing the old cards.
     */
    private List<BankCard> cardList;
    private BottomView bView;
    /**
     * Holds whichever dialog was built last; each dialog's button lambdas dismiss it through this
     * field.
     */
    private BaseDialog mDialog;
    /**
     * Set by payPasswordLogic so onResume can still find the chosen card in cardList after the
     * user returns from setting a password.
     */
    private int selectPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycard);
        ButterKnife.bind(this);
        setTitleBar();
        initLv();
        // Retry on the error or empty state runs the same load as the first one.
        loadLayout.setOnRetryClickListener(v -> getMyCardList());
        getMyCardList();
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("银行卡");
    }

    public void initLv() {
        cardList = new ArrayList<BankCard>();
        bcAdapter = new BankCardAdapter(cardList);
        mybankLv.setAdapter(bcAdapter);
        // The list shows cardList through the adapter, so position indexes straight into cardList.
        mybankLv.setOnItemClickListener((parent, view, position, id) -> {
            mDialog = new BaseDialog.Builder(MyBankCardActivity.this).setCancelable(false).setTitle("提示")
                    .setMessage("是否解除绑定该银行卡？")
                    .setNegativeButton("取消", (dialog, which) -> {
                        mDialog.dismiss();
                    })
                    .setPositiveButton("解除绑定", (dialog, which) -> {
                        mDialog.dismiss();
                        payPasswordLogic(position);
                    }).create();
            mDialog.show();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is cleared by both buttons, so the prompt shows once per time it is set
        // rather than on every later resume.
        if (StaticUser.isFromPswSet) {
            mDialog = new BaseDialog.Builder(MyBankCardActivity.this).setCancelable(false).setTitle("密码提示")
                    .setMessage("密码设置成功，确认支付？")
                    .setNegativeButton("取消", (dialog, which) -> {
                        mDialog.dismiss();
                        StaticUser.isFromPswSet = false;
                    })
                    .setPositiveButton("确定", (dialog, which) -> {
                        mDialog.dismiss();
                        StaticUser.isFromPswSet = false;
                        // Unbinds the card chosen before leaving, using the pay password kept on
                        // StaticUser.staticUser rather than asking for it again.
                        unBindCard(cardList.get(selectPosition).getStorablePan(), StaticUser.staticUser.getPayPass());
                    }).create();
            mDialog.show();
        }
    }

    public void payPasswordLogic(int position) {
        selectPosition = position;
        // usePass 1 asks for the password, 2 offers to set one, 0 offers to turn password pay on;
        // any other value shows nothing.
        if (StaticUser.staticUser.getUsePass() == 1) {
            bView = new BottomView(MyBankCardActivity.this, R.style.BottomViewTheme_Defalut,
                    R.layout.dlg_password_grid);
            bView.setAnimation(R.style.pop_add_ainm);
            bView.showBottomView(true, 1.0);
            final UpimPasswordView psdView = (UpimPasswordView) bView.getView().findViewById(R.id.psd_view);
            // Shows the keyboard's back key, which closes the sheet like cancel and does not
            // unbind.
            psdView.getVirtualKeyboardView().setVLayoutBack(View.VISIBLE);
            psdView.getVirtualKeyboardView().getLayoutBack().setOnClickListener(v -> {
                bView.dismissBottomView();
            });
            psdView.setCancle(() -> {
                bView.dismissBottomView();
            });
            psdView.setComfirm(password -> {
                // The server checks the pay password sent with the unbind
                bView.dismissBottomView();
                unBindCard(cardList.get(position).getStorablePan(), password);
            });
        } else if (StaticUser.staticUser.getUsePass() == 2) {
            mDialog = new BaseDialog.Builder(MyBankCardActivity.this).setTitle("设置支付密码").setMessage("您还没有设置支付密码?")
                    .setCancelable(false)
                    .setNegativeButton("取消", (dialog, which) -> mDialog.dismiss())
                    .setPositiveButton("现在设置", (dialog, which) -> {
                        Intent intent = new Intent(MyBankCardActivity.this, UpdateSetPsdActivity.class);
                        // Tells UpdateSetPsdActivity which screen opened it.
                        intent.putExtra("fromwhere", "myBankCardList");
                        openActivity(intent);
                        mDialog.dismiss();
                    })
                    .create();
            mDialog.show();
        } else if (StaticUser.staticUser.getUsePass() == 0) {
            mDialog = new BaseDialog.Builder(MyBankCardActivity.this)
                    .setTitle("提示")
                    .setMessage("为了您的账户安全，请开启支付密码？")
                    .setCancelable(false)
                    .setNegativeButton("取消", (dialog, which) -> mDialog.dismiss())
                    .setPositiveButton("开启", (dialog, which) -> {
                        mDialog.dismiss();
                        // Only turns password pay on; the user must tap the card again to reach
                        // the password prompt and unbind.
                        openPasswordPay();
                    })
                    .create();
            mDialog.show();
        }
    }

    /**
     * Otto handler: a bind-card refresh event reloads the list from the server.
     */
    @Subscribe
    public void doBindCardEvent(BindCardRefreshEvent event) {
        getMyCardList();
    }

    private void getMyCardList() {
        // An empty user id is sent if Hawk has none stored; ServerResponseFunc turns the server
        // reply into a BankCardControl before onSuccess, and its errors arrive in onFailure.
        BaseApi.getRetrofit(PayCardService.class).findBindBankCard(
                Hawk.<String>get("id", ""))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<BankCardControl>())
                .subscribe(new RxSubscribe<BankCardControl>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadLayout.showLoading();
                    }

                    @Override
                    public void onSuccess(BankCardControl bankCardControl) {
                        super.onSuccess(bankCardControl);
                        // Clearing first makes a reload replace the list; a null control or null
                        // card list leaves it empty, which leads to the no-cards state below.
                        cardList.clear();
                        if (bankCardControl != null && bankCardControl.getListUserPay() != null){
                            cardList.addAll(bankCardControl.getListUserPay());
                        }
                        bcAdapter.notifyDataSetChanged();
                        if (cardList.size() != 0) {
                            loadLayout.showContent();
                        } else {
                            loadLayout.showState("暂无绑定银行卡");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // The empty-string concatenation always hands showState a String, even
                        // when message is null.
                        loadLayout.showState("" + message);
                    }
                });
    }

    public void openPasswordPay() {
        // On success only the local usePass is changed to 1, which routes the next card tap to the
        // password sheet.
        BaseApi.getRetrofit(UserService.class).updateUserPayPass(
                Hawk.<String>get("id", ""), 1, 0, StaticUser.staticUser.getPayPass())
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
                        // Keeps the cached user in step with the server so payPasswordLogic takes
                        // the usePass 1 branch next time.
                        StaticUser.staticUser.setUsePass(1);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr(""+message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish closes the loading dialog whether the request succeeded or
                        // failed.
                        dismissLoadingDialog();
                    }
                });
    }

    public void unBindCard(String cardNum, String payPass) {
        // Each value is concatenated with "", so a null card number or password is sent as the
        // text "null" rather than left out of the map.
        Map<String, String> param = new HashMap<>();
        param.put("userId", Hawk.<String>get("id", ""));
        param.put("cardNum", "" + cardNum);
        param.put("payPass", "" + payPass);
        BaseApi.getRetrofit(PayCardService.class).unbindCard(param)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<UnBindCard>())
                .subscribe(new RxSubscribe<UnBindCard>(getApplicationContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog stays up until onFinish, covering both success and
                        // failure.
                        showLoadingDialog("请求解绑银行卡");
                    }

                    @Override
                    public void onSuccess(UnBindCard unBindCard) {
                        super.onSuccess(unBindCard);
                        ToastStr("解绑成功");
                        // Reloads from the server instead of removing the row locally, so the list
                        // shows the server's state after the unbind.
                        getMyCardList();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Server error text is shown as a toast, and the list is left as it was.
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
