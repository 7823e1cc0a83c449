/*
 * Settings screen that checks for app updates, switches account, logs out, clears the image cache
 * and opens the about and feedback screens. The update flow runs clickUpdate, then checkNetWork,
 * then CompareAyc, and falls back to downLoadApk when needed. Each step reads the UpimInit record
 * cached in Hawk for the version, content, download URL and MD5. CompareAyc installs the APK
 * already at apkFile if its MD5 matches; otherwise it deletes that file and downloads a new one to
 * the same path, which matchesExpectedMd5 checks before installing. Every dialog is stored in the
 * shared mDialog field, and each button lambda dismisses whatever mDialog holds when it is
 * clicked.
 */
package com.norlano.GasApp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.activity.about.AboutActivity;
import com.norlano.GasApp.activity.about.UserFeedBackActivity;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseApplication;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.UpMarketCommodity;
import com.norlano.GasApp.bean.UpimInit;
import com.norlano.GasApp.bean.User;
import com.norlano.GasApp.event.LogoutEvent;
import com.norlano.GasApp.setting.BusProvider;
import com.norlano.GasApp.utils.AppStackUtils;
import com.norlano.GasApp.utils.FileDownload;
import com.norlano.GasApp.utils.Md5Utils;
import com.norlano.GasApp.utils.NetWorkUtils;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.view.ArrowDownloadButton;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.xutils.DbUtils;
import com.norlano.GasApp.xutils.exception.DbException;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;

import java.io.File;

public class SettingActivity extends BaseActivity {

    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;

    /**
     * Kept as a field so downLoadApk can reach the dialog's inflated content view and find the
     * progress arrow in it.
     */
    private BaseDialog.Builder builder;

    /**
     * Shared by every dialog this screen opens; creating a new dialog replaces the previous
     * reference.
     */
    private BaseDialog mDialog; // dialog

    /**
     * Created in onCreate; clickLogout uses it to delete the stored UpMarketCommodity rows.
     */
    private DbUtils db; // db

    /**
     * Fixed path upim.apk at the root of external storage, shared by CompareAyc, the download
     * handler and matchesExpectedMd5.
     */
    private File apkFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        db = DbUtils.create(this);
        setTitleBar();
        // This must match the File that downLoadApk builds, so the file checked after download is
        // the one just written.
        apkFile = new File(Environment.getExternalStorageDirectory(), "upim.apk");
    }

    public void setTitleBar() {
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("设置");
    }


    //检查更新
    @OnClick(R.id.update_ly)
    public void clickUpdate(View v) {
        // When nothing is stored, a fresh UpimInit is used as the default, so the value is never
        // null.
        UpimInit upimInit = Hawk.get("UpimInit", new UpimInit());

        // Only a strictly greater stored version opens the dialog. For example, a stored 5 against
        // appV 4 prompts, while 4 against 4 shows the up-to-date toast.
        if (upimInit.getVersion() > BaseApplication.appV) {
            mDialog = new BaseDialog.Builder(this)
                    .setTitle("更新提示")
                    .setCancelable(true)
                    .setMessage(upimInit.getContent() + "")
                    .setNegativeButton("取消", (dialog, which) -> mDialog.dismiss())
                    .setPositiveButton("更新", (dialog, which) -> {
                        mDialog.dismiss();
                        // The dialog is dismissed first, because checkNetWork may assign a new
                        // dialog to mDialog.
                        checkNetWork();
                    })
                    .create();
            mDialog.show();
        } else {
            ToastStr("您已经是最新版本");
        }
    }

    //切换账号
    @OnClick(R.id.changA_ly)
    public void clickChangeAccout(View v) {
        openActivity(ChangeAccountActivity.class);
    }

    //退出登录
    @OnClick(R.id.logout_ly)
    public void clickLogout(View v) {
        // Saved credentials are overwritten with empty strings rather than removed from Hawk.
        Hawk.put("username", "");
        Hawk.put("id", "");
        try {
            // A failed delete is only printed, and logout carries on.
            db.deleteAll(UpMarketCommodity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        ToastStr("成功退出登录");
        StaticUser.isLogin = false;
        StaticUser.setStaticUser(new User());
        // The event is posted after StaticUser is reset, so any subscriber that reads it then sees
        // the logged-out state.
        BusProvider.getInstance().post(new LogoutEvent());
        AppStackUtils.getInstance().KillOtherActivity(MainActivity.class);
    }

    //清除缓存
    @OnClick(R.id.clear_cache)
    public void clearCache(View v) {
        // Runs on a background thread because Glide's clearDiskCache must not run on the main
        // thread.
        new ClearCache().execute();
    }

    //关于
    @OnClick(R.id.about_lay)
    public void clicklay(View v) {
        openActivity(AboutActivity.class);
    }

    //意见反馈
    @OnClick(R.id.msg_ly)
    public void clickRecall(View v) {
        openActivity(UserFeedBackActivity.class);
    }


    /**
     * On WiFi, the local check starts at once. With no network, the user is offered the system
     * wireless settings. On 2G, 3G, 4G or an unknown network, the user must confirm before
     * CompareAyc runs. A result matching no case does nothing.
     */
    public void checkNetWork() {
        switch (NetWorkUtils.isConnected(getApplicationContext())) {
            case NET_WIFI:
                new CompareAyc().execute();
                break;
            case NET_NO:
                mDialog = new BaseDialog.Builder(this)
                        .setTitle("网络提示")
                        .setMessage("当前未检测到您有可使用的网络，请检查网络设置")
                        .setNegativeButton("取消", (dialog, which) -> mDialog.dismiss())
                        .setPositiveButton("去检查网络", (dialog, which) -> {
                            mDialog.dismiss();
                            // Nothing re-checks the network after the user returns from settings,
                            // so the user must tap update again.
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(intent);
                        })
                        .create();
                mDialog.show();
                break;
            case NET_2G:
                mDialog = new BaseDialog.Builder(this)
                        .setTitle("网络提示")
                        .setMessage("当前处于2G网络环境,是否下载？")
                        .setDetial("温馨提示：下载过程会耗费一定的数据流量，阿普更推荐您在WIFI环境中更新App。")
                        .setNegativeButton("暂不下载", (dialog, which) -> mDialog.dismiss())
                        .setPositiveButton("果断下载", (dialog, which) -> {
                            mDialog.dismiss();
                            new CompareAyc().execute();
                        })
                        .create();
                mDialog.show();
                break;
            case NET_3G:
                mDialog = new BaseDialog.Builder(this)
                        .setTitle("网络提示")
                        .setMessage("当前处于3G网络环境,是否下载？")
                        .setDetial("温馨提示：下载过程会耗费一定的数据流量，阿普更推荐您在WIFI环境中更新App。")
                        .setNegativeButton("暂不下载", (dialog, which) -> mDialog.dismiss())
                        .setPositiveButton("果断下载", (dialog, which) -> {
                            mDialog.dismiss();
                            new CompareAyc().execute();
                        })
                        .create();
                mDialog.show();
                break;
            case NET_4G:
                mDialog = new BaseDialog.Builder(this)
                        .setTitle("网络提示")
                        .setMessage("当前处于4G网络环境,是否下载？")
                        .setDetial("温馨提示：下载过程会耗费一定的数据流量，阿普更推荐您在WIFI环境中更新App。")
                        .setNegativeButton("暂不下载", (dialog, which) -> mDialog.dismiss())
                        .setPositiveButton("果断下载", (dialog, which) -> {
                            mDialog.dismiss();
                            new CompareAyc().execute();
                        })
                        .create();
                mDialog.show();
                break;
            case NET_UNKNOWN:
                mDialog = new BaseDialog.Builder(this)
                        .setTitle("网络提示")
                        .setMessage("当前处于未知网络环境,是否下载？")
                        .setNegativeButton("暂不下载", (dialog, which) -> mDialog.dismiss())
                        .setPositiveButton("果断下载", (dialog, which) -> {
                            mDialog.dismiss();
                            new CompareAyc().execute();
                        })
                        .create();
                mDialog.show();
                break;
        }
    }

    /**
     * Shows a download dialog the user cannot cancel, and feeds FileDownload messages into its
     * arrow button.
     */
    public void downLoadApk() {
        builder = new BaseDialog.Builder(this)
                .setCancelable(false)
                .setContentView(R.layout.dlg_download_layout);
        mDialog = builder.create();
        mDialog.show();
        ArrowDownloadButton arrow = (ArrowDownloadButton) builder.getContentView().findViewById(R.id.download_arrow);
        // The Handler is created on the calling thread; CompareAyc.onPostExecute calls this on the
        // UI thread, so handleMessage can touch views.
        FileDownload fileDownload = new FileDownload(new File(Environment.getExternalStorageDirectory(), "upim.apk"), Hawk.get("UpimInit", new UpimInit()).getUrl(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 200: started, 201: finished, 202: failed, anything else: progress
                switch (msg.what) {
                    case FileDownload.SUCCESS:
                        arrow.reset();
                        mDialog.dismiss();
                        // On a mismatch, the file is deleted so a later CompareAyc run does not
                        // find a stale copy.
                        if (matchesExpectedMd5(apkFile)) {
                            ToastStr("下载成功");
                            InstallApk(Uri.fromFile(apkFile));
                        } else {
                            apkFile.delete();
                            ToastStr("下载失败");
                        }
                        break;
                    case FileDownload.START:
                        arrow.startAnimating();
                        break;
                    case FileDownload.FAILURE:
                        arrow.reset();
                        mDialog.dismiss();
                        ToastStr("下载失败");
                        break;
                    default:
                        // Any other value is passed to the arrow as the progress amount.
                        arrow.setProgress(msg.what);
                        break;
                }
            }
        });
        // The download starts only after the handler is attached.
        fileDownload.start();
    }

    /**
     * Returns true when no MD5 is stored, so the download is then accepted without a check.
     * Otherwise it lowercases the stored hash, so "AB12" is compared as "ab12", before testing
     * equality with Md5Utils' result for the file.
     */
    private boolean matchesExpectedMd5(File file) {
        String md5 = Hawk.get("UpimInit", new UpimInit()).getMd5();
        if (PublicUtil.isNotEmpty(md5)) {
            return md5.toLowerCase().equals(Md5Utils.getFileMD5String(file));
        }
        return true;
    }

    public void InstallApk(Uri url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(url, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * The File varargs are unused; the task always checks the apkFile field.
     */
    class CompareAyc extends AsyncTask<File, Integer, Boolean> {

        /**
         * Read when the task is constructed on the UI thread, not inside doInBackground.
         */
        private String md5Str = Hawk.get("UpimInit", new UpimInit()).getMd5(); // 获取已有数据的md5值

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("本地文件校验中");
        }

        @Override
        protected Boolean doInBackground(File... params) {

            // With no stored MD5, this returns false, so the local file is never reused and is
            // always downloaded again.
            if (PublicUtil.isNotEmpty(md5Str)) {
                return md5Str.toLowerCase().equals(Md5Utils.getFileMD5String(apkFile));
            }
            return false;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissLoadingDialog();
            // A match installs the existing file without downloading it again.
            if (result) {
                InstallApk(Uri.fromFile(apkFile));
            } else {
                // Deleting first means the download writes to an empty path.
                apkFile.delete(); // 本地文件删除
                downLoadApk(); // 下载网络文件
            }
        }
    }

    // 清除缓存
    class ClearCache extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("清除缓存");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Only Glide's disk cache is cleared; its memory cache is left alone.
            Glide.get(getApplicationContext()).clearDiskCache();
            // Always returns true, and onPostExecute does not read the value.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            ToastStr("成功清除缓存~");
            // The loading dialog shown in onPreExecute is closed after the toast.
            dismissLoadingDialog();
        }
    }

}
