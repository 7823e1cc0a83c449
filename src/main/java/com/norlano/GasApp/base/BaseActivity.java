/*
 * Base class for screens. onCreate registers the activity with the event bus and the activity
 * stack, and onDestroy undoes both before the framework teardown. Resources are forced back to a
 * default configuration on every lookup, and pause and resume are reported to StatService. The
 * openActivity overloads all funnel into two methods that choose the transition and whether a
 * result is expected. A single loading dialog and a toast helper complete it.
 */
package com.norlano.GasApp.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.norlano.GasApp.setting.BusProvider;
import com.norlano.GasApp.utils.AppStackUtils;
import com.norlano.GasApp.utils.PendingUtils;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.view.dialog.FlippingLoadingDialog;
import com.tencent.stat.StatService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public abstract class BaseActivity extends RxAppCompatActivity {
    /**
     * Holds at most the latest dialog shown: showLoadingDialog replaces it, and
     * dismissLoadingDialog leaves the reference in place.
     */
    private FlippingLoadingDialog mLoadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties the subscription to the whole
        // lifetime of the activity, so events still arrive while it is stopped in the background.
        BusProvider.getInstance().register(this);//注册订阅者
        AppStackUtils.getInstance().addActivity(this);
    }

    @Override
    public Resources getResources() {
        // This runs on every call, so each resource lookup resets the configuration. setToDefaults
        // sets fontScale to 1, so text sized in sp ignores the system font size setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onDestroy() {
        // Unregistering and removing the activity before super.onDestroy pairs with onCreate, so
        // neither the bus nor the stack keeps a destroyed activity.
        BusProvider.getInstance().unregister(this); //反注册订阅者
        AppStackUtils.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 打开新的Activity
     *
     * @param pClass
     */
    public void openActivity(Class<?> pClass) {
        // 10000 is the sentinel for no request code. Every overload without a code passes it, and
        // the full method then starts the activity without expecting a result.
        openActivity(pClass, (Bundle) null, (PendingUtils.PendingType) null, 10000);
    }

    public void openActivity(Class<?> pClass, int code) {
        openActivity(pClass, (Bundle) null, (PendingUtils.PendingType) null, code);
    }

    /**
     * 打开新的Activity
     *
     * @param pClass
     * @param pBundle
     */
    public void openActivity(Class<?> pClass, Bundle pBundle) {
        openActivity(pClass, pBundle, (PendingUtils.PendingType) null, 10000);
    }

    public void openActivity(Class<?> pClass, Bundle pBundle, int code) {
        openActivity(pClass, pBundle, (PendingUtils.PendingType) null, code);
    }

    /**
     * 打开新的Activity
     *
     * @param pClass
     * @param pBundle
     * @param type    过渡动画方式
     */
    public void openActivity(Class<?> pClass, Bundle pBundle, PendingUtils.PendingType type) {
        openActivity(pClass, pBundle, type, 10000);
    }

    /**
     * 打开新的Activity
     *
     * @param pClass
     * @param type   过渡动画方式
     */
    public void openActivity(Class<?> pClass, PendingUtils.PendingType type) {
        openActivity(pClass, (Bundle) null, type, 10000);
    }

    /**
     * 打开新的Activity
     *
     * @param pClass  下个页面的Acitity
     * @param type    过渡动画方式
     * @param pBundle 需要传送的参数
     * @param code    请求码
     */
    public void openActivity(Class<?> pClass, Bundle pBundle, PendingUtils.PendingType type, int code) {
        // Example: openActivity(Foo.class, bundle, 5) arrives with a null type and code 5, so it
        // goes to PendingUtils.startActivityForResult(this, intent, 5). Because 10000 is the
        // sentinel, a caller cannot use it as a real request code.
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }

        // A null type is treated the same as MOVE. Any PendingType other than MOVE and ALPHA falls
        // through to the plain framework calls, with no PendingUtils transition.
        if ((type == null) || (type == PendingUtils.PendingType.MOVE)) {
            if (code == 10000) {
                PendingUtils.startActivity(this, intent);
            } else {
                PendingUtils.startActivityForResult(this, intent, code);
            }
        } else if (type == PendingUtils.PendingType.ALPHA) {
            if (code == 10000) {
                PendingUtils.startAlphaActivity(this, intent);
            } else {
                PendingUtils.startAlphaActivityForResult(this, intent, code);
            }
        } else {
            if (code == 10000) {
                startActivity(intent);
            } else {
                startActivityForResult(intent, code);
            }
        }

    }

    /**
     * 打开新的Activity
     *
     * @param pIntent
     */
    public void openActivity(Intent pIntent) {
        openActivity(pIntent, (Bundle) null, (PendingUtils.PendingType) null, 10000);
    }

    public void openActivity(Intent pIntent, int code) {
        openActivity(pIntent, (Bundle) null, (PendingUtils.PendingType) null, code);
    }


    /**
     * 打开新的Activity
     *
     * @param pIntent
     */
    public void openActivity(Intent pIntent, Bundle pBundle) {
        openActivity(pIntent, pBundle, (PendingUtils.PendingType) null, 10000);
    }

    public void openActivity(Intent pIntent, Bundle pBundle, int code) {
        openActivity(pIntent, pBundle, (PendingUtils.PendingType) null, code);
    }

    /**
     * 打开新的Activity
     *
     * @param pIntent
     * @param type    过渡动画方式
     */
    public void openActivity(Intent pIntent, Bundle pBundle, PendingUtils.PendingType type) {
        openActivity(pIntent, pBundle, type, 10000);
    }

    /**
     * 打开新的Activity
     *
     * @param pIntent
     * @param type    过渡动画方式
     */
    public void openActivity(Intent pIntent, PendingUtils.PendingType type) {
        openActivity(pIntent, (Bundle) null, type, 10000);
    }

    /**
     * 打开新的Activity
     *
     * @param pIntent
     * @param type    过渡动画方式
     * @param code    请求码
     */
    public void openActivity(Intent pIntent, Bundle pBundle, PendingUtils.PendingType type, int code) {
        // A null intent is ignored. Otherwise the bundle's extras are added to the caller's own
        // Intent, so that object changes for anyone still holding it.
        if (pIntent != null) {
            if (pBundle != null) {
                pIntent.putExtras(pBundle);
            }
            if ((type == null) || (type == PendingUtils.PendingType.MOVE)) {
                if (code == 10000) {
                    PendingUtils.startActivity(this, pIntent);
                } else {
                    PendingUtils.startActivityForResult(this, pIntent, code);
                }
            } else if (type == PendingUtils.PendingType.ALPHA) {
                if (code == 10000) {
                    PendingUtils.startAlphaActivity(this, pIntent);
                } else {
                    PendingUtils.startAlphaActivityForResult(this, pIntent, code);
                }
            } else {
                if (code == 10000) {
                    startActivity(pIntent);
                } else {
                    startActivityForResult(pIntent, code);
                }
            }
        }
    }

    public void showLoadingDialog(String text){
        // Any dialog still showing is dismissed before a new one is created, so repeated calls
        // never stack dialogs and the text always comes from the latest call.
        if(mLoadingDialog!=null){
            mLoadingDialog.dismiss();
        }
        mLoadingDialog=new FlippingLoadingDialog(this);
        mLoadingDialog.setText(text);
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog(){
        if(mLoadingDialog!=null){
            mLoadingDialog.dismiss();
        }
    }

    public void ToastStr(String alertText){
        // Text rejected by PublicUtil.isNotEmpty shows nothing. The toast uses the application
        // context rather than the activity.
        if (PublicUtil.isNotEmpty(alertText)) {
            Toast.makeText(getApplicationContext(), "" + alertText, Toast.LENGTH_SHORT).show();
        }
    }
}
