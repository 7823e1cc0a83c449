/*
 * Runs fragments through one lifecycle pipeline. onCreateView stores the inflater and container,
 * registers with the event bus and lets the subclass build its content view. onActivityCreated
 * then calls initAfter, and onDestroyView clears the view state. A fragment counts as visible only
 * when it is resumed and its user visible hint is true, so onResume, onPause and
 * setUserVisibleHint all feed one handler that fires the one-time lazy load and the visible and
 * invisible callbacks. The openActivity family, loading dialog and toast helper repeat those of
 * the activity base, but act through the fragment.
 */
package com.norlano.GasApp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norlano.GasApp.setting.BusProvider;
import com.norlano.GasApp.utils.PendingUtils;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.view.dialog.FlippingLoadingDialog;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.lang.reflect.Field;

/**
 * Base for fragments that inflate getLayoutResource() themselves and register with the event bus
 * while they have a view.
 * They get lazy-load and visibility callbacks driven by both the resume state and the user visible
 * hint.
 */
public abstract class BaseFragment extends RxFragment {
    /**
     * 当前fragment是否已经被初始化数据
     */
    protected boolean mIsLoadedData = false;
    /**
     * Each fragment holds one dialog. onDestroyView dismisses it through dismissLoadingDialog but
     * keeps the reference.
     */
    private FlippingLoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    /**
     * Set to the host activity in onAttach and not cleared anywhere in this class, so after
     * onDetach it still points at the old activity. It is null only before the first attach.
     */
    private Context context;

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container must be stored before onCreateView(Bundle) runs, because
        // setContentView(int) inflates with them. attachToRoot is false, so the fragment manager,
        // not this code, adds the view to the container.
        this.inflater = inflater;
        this.container = container;
        BusProvider.getInstance().register(this);//注册订阅者

        onCreateView(savedInstanceState);
        // If the subclass never set a content view, the call falls back to Fragment's own
        // onCreateView, which returns null and leaves the fragment without a view.
        return contentView == null ? super.onCreateView(inflater, container, savedInstanceState) : contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initAfter runs once the view exists, so subclasses can call findViewById there.
        initAfter(savedInstanceState);
    }

    public abstract int getLayoutResource();

    /**
     * By default the view is built from getLayoutResource(). An override that skips setContentView
     * must set a view itself or accept the null fallback.
     */
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(getLayoutResource());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        container = null;
        inflater = null;
        // The bus registration made in onCreateView ends here with the view, and a recreated view
        // registers again. The loading dialog is closed so it does not outlive the view.
        dismissLoadingDialog();
        BusProvider.getInstance().unregister(this); //反注册订阅者
    }

    /**
     * 如果Activity 不存在，返回为Null。
     *
     * @return
     */
    public Context getApplicationContext() {
        // Returns the activity stored by onAttach rather than the application object.
        return context;
    }

    // 内容控件
    private View contentView;

    // 控件通胀器
    public LayoutInflater inflater;

    // View container
    private ViewGroup container;

    /**
     * Works only between onCreateView and onDestroyView. Outside that window inflater is null, and
     * inflate would throw a NullPointerException.
     */
    public void setContentView(int layoutResID) {
        setContentView(inflater.inflate(layoutResID, container, false));
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        // Searches only the content view, and returns null before it is set or after onDestroyView
        // has cleared it.
        return contentView != null ? contentView.findViewById(id) : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment whose hint is false resumes silently and waits for setUserVisibleHint(true)
        // before it counts as visible.
        if (getUserVisibleHint()) {
            handleOnVisibilityChangedToUser(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            handleOnVisibilityChangedToUser(false);
        }
    }

    /**
     * 初始化view
     *
     * @param savedInstanceState
     */
    public abstract void initAfter(Bundle savedInstanceState);

    /**
     * Example: the first time a resumed fragment becomes visible, mIsLoadedData goes from false to
     * true and onLazyLoadOnce runs before onVisibleToUser; later visible transitions call only
     * onVisibleToUser. The flag is set before the lazy load runs, so an exception in the load is
     * not retried. onDestroyView does not reset the flag, so a recreated view is not lazily loaded
     * again.
     */
    private void handleOnVisibilityChangedToUser(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (!mIsLoadedData) {
                mIsLoadedData = true;
                onLazyLoadOnce();
            }
            onVisibleToUser();
        } else {
            onInvisibleToUser();
        }
    }

    /**
     * 懒加载一次
     */
    protected void onLazyLoadOnce() {

    }

    protected void onVisibleToUser() {

    }

    protected void onInvisibleToUser() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clearing the support library's private mChildFragmentManager field makes the next
            // getChildFragmentManager call build a fresh manager when the fragment is attached
            // again, instead of reusing one bound to the old host. The lookup depends on that
            // exact field name; if the field is missing, the RuntimeException thrown here crashes
            // the detach.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint changes count only while the fragment is resumed. A hint set before resume is
        // picked up by onResume instead, so each transition is handled once.
        if (isResumed()) {
            handleOnVisibilityChangedToUser(isVisibleToUser);
        }
    }

    /**
     * 打开新的Activity
     *
     * @param pClass
     */
    public void openActivity(Class<?> pClass) {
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
     * @param type    过渡动画方式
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
        // The intent is built from the stored activity, while the start calls go through the
        // fragment itself. In the plain branch, a result therefore returns to this fragment's
        // onActivityResult.
        Intent intent = new Intent(getApplicationContext(), pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }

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
        // As in the activity base, a null intent does nothing, the bundle is merged into the
        // caller's Intent, and 10000 means no result is expected.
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
        if(mLoadingDialog!=null){
            mLoadingDialog.dismiss();
        }
        // The dialog is built on getActivity(), the current host, which is null while the fragment
        // is detached.
        mLoadingDialog=new FlippingLoadingDialog(getActivity());
        mLoadingDialog.setText(text);
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog(){
        if(mLoadingDialog!=null){
            mLoadingDialog.dismiss();
        }
    }

    public void ToastStr(String alertText){
        if (PublicUtil.isNotEmpty(alertText)) {
            Toast.makeText(getApplicationContext(), "" + alertText, Toast.LENGTH_SHORT).show();
        }
    }

}
