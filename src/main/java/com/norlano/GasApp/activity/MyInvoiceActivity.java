/*
 * Edits the user's invoice title, saves it to the server, then returns it to the caller. onCreate
 * pre-fills the field and the title bar's save action checks it. saveInvoice sends it and finishes
 * only on success.
 */
package com.norlano.GasApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.norlano.GasApp.api.UserService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.User;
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
 * 发票抬头: the user's invoice title ("Invoice", else the saved one). Saving keeps it on the user
 * (updateUserInfo "invoiceTitle") and goes back with result code 120 and "resultInvoice".
 */
public class MyInvoiceActivity extends BaseActivity {
    private EditText etInvoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invoice);
        etInvoice = (EditText) findViewById(R.id.et_invoice);
        String invoice = getIntent().getStringExtra("Invoice");
        // The caller's "Invoice" extra wins; when PublicUtil.isEmpty holds for it and a user is
        // loaded, the title stored on StaticUser fills in.
        if (PublicUtil.isEmpty(invoice) && StaticUser.staticUser != null) {
            invoice = StaticUser.staticUser.getInvoiceTitle();
        }
        // Both sources can be null, so null shows as an empty field.
        etInvoice.setText(invoice == null ? "" : invoice);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(v -> finish());
        titleBar.setLeftTvText("发票抬头");
        titleBar.setRightTvText("保存");
        titleBar.doRightTvClick(v -> {
            String title = etInvoice.getText().toString().trim();
            // The text is trimmed first, so a title of only spaces is rejected like an empty one
            // and never sent.
            if (title.isEmpty()) {
                ToastStr("请输入发票抬头");
            } else {
                saveInvoice(title);
            }
        });
    }

    public void saveInvoice(String title) {
        // Only the invoiceTitle entry goes into the update map.
        Map<String, String> param = new HashMap<>();
        param.put("invoiceTitle", title);
        BaseApi.getRetrofit(UserService.class).updateUserInfo(Hawk.get("id", ""), param)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<User>(this) {
                    @Override
                    public void onSuccess(User user) {
                        super.onSuccess(user);
                        // The returned user replaces the cached one, so other screens reading
                        // StaticUser see the new title.
                        StaticUser.setStaticUser(user);
                        Intent data = new Intent();
                        // The result carries the trimmed title typed here, not a value read back
                        // from the server.
                        data.putExtra("resultInvoice", title);
                        setResult(120, data);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // On failure the screen stays open with the typed text, so the user can
                        // save again.
                        ToastStr("" + message);
                    }
                });
    }
}
