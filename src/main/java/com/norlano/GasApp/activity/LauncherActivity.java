/*
 * Splash screen: it starts a one-shot location fix, sends the resulting city (or nothing) to the
 * server to fetch client config, and caches the reply in Hawk before animating the logo and
 * deciding where to go next. If the cached version is newer than BaseApplication.appV, an update
 * dialog leads through checkNetWork, CompareAyc (checks an already downloaded APK), downLoadApk,
 * then matchesExpectedMd5 and InstallApk. Otherwise, or when an optional update is declined, the
 * turnActivity runnable is posted to handler and opens MainActivity or GuideActivity, chosen by
 * turnTag. mDialog, builder, apkFile and turnTag are shared across these steps, and in forced mode
 * each decline button in checkNetWork exits the app.
 */
package com.norlano.GasApp.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.norlano.GasApp.api.BaseAppService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseApplication;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.AddgasImage;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.bean.UpimInit;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.AppStackUtils;
import com.norlano.GasApp.utils.FileDownload;
import com.norlano.GasApp.utils.FileUtils;
import com.norlano.GasApp.utils.Md5Utils;
import com.norlano.GasApp.utils.NetWorkUtils;
import com.norlano.GasApp.utils.PendingUtils;
import com.norlano.GasApp.utils.PreferencesUtils;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.ArrowDownloadButton;
import com.norlano.GasApp.xutils.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatService;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LauncherActivity extends BaseActivity implements AMapLocationListener {

    /**
     * Location client configured once in initLocation and released in onDestroy; its single
     * callback drives the whole start sequence.
     */
    private AMapLocationClient mlocationClient;
    private  AMapLocationClientOption mLocationOption;
    /**
     * Set in onFinish from Hawk, not from the onSuccess argument of the same name, so it holds
     * whatever config was last cached, or an empty UpimInit.
     */
    UpimInit upimInit;
    private Intent intent;
    private Bundle bundle;
    /**
     * Fixed download target in external storage; CompareAyc, matchesExpectedMd5 and InstallApk all
     * read this field, and downLoadApk writes a File with the same path.
     */
    private File apkFile;
    /**
     * Only one dialog is tracked at a time; each button lambda dismisses through this field, so it
     * must be assigned from create() before the dialog is shown.
     */
    BaseDialog mDialog;
    BaseDialog.Builder builder;
    private ValueAnimator valueAnimator;
    /**
     * Ad candidates from the server reply; read when the logo animation ends, so it stays null if
     * onSuccess never ran.
     */
    List<AddgasImage> imageList;
    /**
     * Message code turnActivity sends: 0 opens MainActivity, 1 opens GuideActivity; only the first
     * start of a given appV sets it to 1.
     */
    int turnTag = 0;
    private int virtualHeight = 0; //虚拟按键高度

    @Bind(R.id.splash_bg)
    FrameLayout adBg;
    @Bind(R.id.splash_logo)
    ImageView adLogo;
    @Bind(R.id.splash_ad)
    ImageView adImg;
    @Bind(R.id.splash_pass)
    ImageView adPass;
    @Bind(R.id.splash_symbol)
    ImageView adBol;
    @Bind(R.id.splash_space)
    TextView splashSpace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the layout is measured without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launcher);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind because it resizes the bound adBg and splashSpace views.
        getVirtualBarHeigh();
        apkFile = new File(Environment.getExternalStorageDirectory(), "upim.apk");
        // The location callback is what calls getClientInfo, so nothing past this point depends on
        // the network until a fix or an error arrives.
        initLocation();
        initAppSetting();
    }

    public void initAppSetting(){
        // The push SDK runs in debug mode and is initialised with the application context rather
        // than the activity.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
        // 基本配置
        try {
            // A failure to start the stats service is only logged, so the splash continues without
            // it.
            StatService.startStatService(this, "MTA_APP_KEY", "1.6.2");
        } catch (Exception e) {
            LogUtils.e("MTA启动失败"+e.toString());
        }
    }

    public void initLocation(){
        mlocationClient = new AMapLocationClient(this);
        mlocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setNeedAddress(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        // With setOnceLocation(true) the client reports a single result, so the 2000 ms interval
        // has no repeat effect and getClientInfo runs once per launch.
        mLocationOption.setOnceLocation(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Null results and non-zero error codes both fall back to an empty city, which
        // getClientInfo treats as "no area".
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                getClientInfo(aMapLocation.getCity());
            } else {
                getClientInfo("");
            }
        }else{
            getClientInfo("");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending navigation so a delayed turnActivity cannot open a screen after this
        // activity is gone.
        handler.removeCallbacks(turnActivity);
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Back from the network settings (an optional update): the start goes on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, resumes the start after 300 ms; requestCode is not
        // checked.
        handler.postDelayed(turnActivity, 300);
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    /**
     * 获取客户端信息
     */
    public void getClientInfo(String areaName){
        // Copies a login id and username kept in SharedPreferences into Hawk when Hawk has no id
        // yet, so the request below sends the stored id.
        if(PublicUtil.isEmpty(Hawk.get("id",""))&&PublicUtil.isNotEmpty(PreferencesUtils.getString(getApplicationContext(),"id",""))){
            Hawk.put("id", PreferencesUtils.getString(getApplicationContext(), "id", ""));
            Hawk.put("username", PreferencesUtils.getString(getApplicationContext(), "username", ""));
        }
        Map<String,String> param=new HashMap<>();
        // An empty city adds no areaName parameter and leaves any earlier CityName in Hawk
        // untouched.
        if (PublicUtil.isNotEmpty(areaName)){
            Hawk.put("CityName",""+areaName);//当前所在的城市
            param.put("areaName",""+ areaName);//所在区域名字
        }
        // bindUntilEvent(DESTROY) ties the request to this activity, so its callbacks stop once
        // the activity is destroyed.
        BaseApi.getRetrofit(BaseAppService.class)
                .getAndriodClientInfo(Hawk.get("id",""), BaseApplication.appV,param)
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<UpimInit>())
                .subscribe(new RxSubscribe<UpimInit>(getApplicationContext()) {
                    @Override
                    public void onSuccess(UpimInit upimInit) {
                        super.onSuccess(upimInit);
                        if (upimInit != null) {
                            // Each field of the reply is cached in Hawk so later screens can read
                            // it without another request; the key fields go into static StaticUser
                            // fields.
                            imageList=upimInit.getAppItemInfo();
                            Hawk.put("UpimInit", upimInit);//升级信息
                            Hawk.put("imageList",upimInit.getAppItemInfo());
                            Hawk.put("functionSwcith",upimInit.getFunctionSwcith());
                            Hawk.put("oilTypeList",upimInit.getOilTypeList());
                            Hawk.put("startTimes","1");
                            StaticUser.newKey = upimInit.getNewKey();
                            StaticUser.newPrivateKey = upimInit.getNewPrivateKey();
                            StaticUser.newTableId = upimInit.getNewTableId();
                            //解析后台传送过来的字符串
                            String functionswitch = Hawk.get("functionSwcith");
                            // Tokens are "feature-state" pairs separated by colons; for
                            // "1-1:2-0:3-1" addgas becomes "1", vip "0", QRCode "1". Unknown
                            // tokens are ignored, and features not listed keep their earlier
                            // stored value.
                            String [] items_functionswitch = functionswitch.split(":");
                            for (int i = 0; i < items_functionswitch.length; i++) {
                                if (items_functionswitch[i].equals("1-1"))
                                    Hawk.put("functionSwcith_addgas","1");//加气
                                else if (items_functionswitch[i].equals("2-1"))
                                    Hawk.put("functionSwcith_vip","1");//vip充值
                                else if (items_functionswitch[i].equals("3-1"))
                                    Hawk.put("functionSwcith_QRCode","1");//二维码充值
                                else if (items_functionswitch[i].equals("1-0"))
                                    Hawk.put("functionSwcith_addgas","0");
                                else if (items_functionswitch[i].equals("2-0"))
                                    Hawk.put("functionSwcith_vip","0");
                                else if (items_functionswitch[i].equals("3-0"))
                                    Hawk.put("functionSwcith_QRCode","0");
                            }
                        }
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Animation and routing run in onFinish rather than onSuccess so the
                        // splash moves on from the cached config as well.
                        launsherAnimation();
                        upimInit = Hawk.get("UpimInit", new UpimInit());
                        // Only a strictly greater server version triggers the dialog; equal
                        // versions go straight to navigation.
                        if(upimInit.getVersion()>BaseApplication.appV){
                            builder = new BaseDialog.Builder(LauncherActivity.this);
                            // A forced update has one non-cancelable button, so the user can only
                            // update or leave through checkNetWork's exit paths.
                            if(upimInit.isForceUpdate()){
                                builder.setTitle("更新提示")
                                        .setCancelable(false)
                                        .setMessage("阿普发现您的App版本太低，请更新到最新版本V" + upimInit.getVersionName()+ "以保证您的正常使用")
                                        .setDetial(""+upimInit.getContent())
                                        .setPositiveButton("立即更新", (dialog, which) -> {
                                            mDialog.dismiss();
                                            checkNetWork(true);
                                        });
                            }else{
                                builder.setTitle("更新提示")
                                        .setCancelable(true)
                                        .setMessage(""+upimInit.getContent())
                                        .setNegativeButton("取消", (dialog, which) -> {
                                            mDialog.dismiss();
                                            // Declining an optional update resumes navigation 300
                                            // ms later instead of the normal 3000 ms splash delay.
                                            handler.postDelayed(turnActivity,300);
                                        })
                                        .setPositiveButton("更新", (dialog, which) -> {
                                            mDialog.dismiss();
                                            checkNetWork(false);
                                        });
                            }
                            mDialog = builder.create();
                            mDialog.show();
                        }else{
                            // The flag key is built from appV, e.g. "20_startTime" for version 20;
                            // when it is absent (0) it is set to 1 and turnTag becomes 1, so only
                            // the first start of each version shows the guide.
                            if(Hawk.get(BaseApplication.appV + "_startTime",0)==0){
                                Hawk.put(BaseApplication.appV + "_startTime",1);
                                turnTag = 1;
                                // Both branches wait 3000 ms, leaving time for the logo animation
                                // and the ad.
                                handler.postDelayed(turnActivity,3000);
                            }else{
                                handler.postDelayed(turnActivity,3000);
                            }
                        }
                    }
                });
    }

    public void checkNetWork(boolean force){
        // WIFI downloads without asking; every other network type asks first. Declining exits the
        // app when force is true, otherwise navigation resumes after 300 ms.
        switch (NetWorkUtils.isConnected(getApplicationContext())) {
            case NET_2G:
                mDialog=new BaseDialog.Builder(LauncherActivity.this).setTitle("网络提示")
                        .setMessage("当前处于2G网络环境,是否下载？")
                        .setDetial("温馨提示：下载过程会耗费一定的数据流量，阿普更推荐您在WIFI环境中更新App")
                        .setNegativeButton("暂不下载", ( dialog,  which) -> {
                            mDialog.dismiss();
                            if (force){
                                AppStackUtils.getInstance().AppExit(getApplicationContext());
                            }else{
                                handler.postDelayed(turnActivity, 300);
                            }
                        })
                        .setPositiveButton("果断下载", ( dialog,  which) -> {
                            mDialog.dismiss();
                            new CompareAyc(force).execute();//校验
                        }).create();
                mDialog.show();
                break;
            case NET_WIFI:
                //下载
                new CompareAyc(force).execute();//校验
                break;
            case NET_3G:
                mDialog=new BaseDialog.Builder(LauncherActivity.this).setTitle("网络提示")
                        .setMessage("当前处于3G网络环境,是否下载？")
                        .setDetial("温馨提示：下载过程会耗费一定的数据流量，阿普更推荐您在WIFI环境中更新App")
                        .setNegativeButton("暂不下载", ( dialog,  which) -> {
                            mDialog.dismiss();
                            if (force){
                                AppStackUtils.getInstance().AppExit(getApplicationContext());
                            }else{
                                handler.postDelayed(turnActivity, 300);
                            }
                        })
                        .setPositiveButton("果断下载", ( dialog,  which) -> {
                            mDialog.dismiss();
                            new CompareAyc(force).execute();//校验
                        }).create();
                mDialog.show();
                break;
            case NET_4G:
                mDialog=new BaseDialog.Builder(LauncherActivity.this).setTitle("网络提示")
                        .setMessage("当前处于4G网络环境,是否下载？")
                        .setDetial("温馨提示：下载过程会耗费一定的数据流量，阿普更推荐您在WIFI环境中更新App")
                        .setNegativeButton("暂不下载", ( dialog,  which) -> {
                            mDialog.dismiss();
                            if (force){
                                AppStackUtils.getInstance().AppExit(getApplicationContext());
                            }else{
                                handler.postDelayed(turnActivity, 300);
                            }
                        })
                        .setPositiveButton("果断下载", ( dialog,  which) -> {
                            mDialog.dismiss();
                            new CompareAyc(force).execute();//校验
                        }).create();
                mDialog.show();
                break;
            case NET_NO:
                mDialog=new BaseDialog.Builder(LauncherActivity.this)
                        .setTitle("网络提示")
                        .setMessage("当前未检测到您有可使用的网络，请检查网络设置")
                        .setNegativeButton("取消", ( dialog,  which) -> {
                            mDialog.dismiss();
                            if (force){
                                AppStackUtils.getInstance().AppExit(getApplicationContext());
                            }else{
                                handler.postDelayed(turnActivity, 300);
                            }
                        })
                        .setPositiveButton("去检查网络", ( dialog,  which) -> {
                            mDialog.dismiss();
                            // Request code 0 returns through onActivityResult, which resumes the
                            // start.
                            intent=new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            startActivityForResult(intent, 0);
                            // In forced mode the app exits right after opening the settings
                            // screen.
                            if (force){
                                AppStackUtils.getInstance().AppExit(getApplicationContext());
                            }
                        }).create();
                mDialog.show();
                break;
            case NET_UNKNOWN:
                mDialog=new BaseDialog.Builder(LauncherActivity.this)
                        .setTitle("网络提示")
                        .setMessage("当前处于未知网络环境,是否下载？")
                        .setNegativeButton("暂不下载", ( dialog,  which) -> {
                            mDialog.dismiss();
                            if (force){
                                AppStackUtils.getInstance().AppExit(getApplicationContext());
                            }else{
                                handler.postDelayed(turnActivity, 300);
                            }
                        })
                        .setPositiveButton("果断下载", ( dialog,  which) -> {
                            mDialog.dismiss();
                            new CompareAyc(force).execute();//校验
                        }).create();
                mDialog.show();
                break;
        }
    }

    /**
     * 下载安装包
     */
    public void downLoadApk(boolean force){
        // A non-cancelable dialog with an ArrowDownloadButton shows progress; FileDownload reports
        // START, SUCCESS, FAILURE or progress through the Handler below, which runs on the main
        // thread.
        builder = new BaseDialog.Builder(LauncherActivity.this)
                .setCancelable(false)
                .setContentView(R.layout.dlg_download_layout);
        mDialog = builder.create();
        mDialog.show();
        final ArrowDownloadButton arrow = (ArrowDownloadButton) builder.getContentView().findViewById(R.id.download_arrow);
        // The URL is read from the cached UpimInit at this moment, not from the field set in
        // onFinish.
        FileDownload fileDownload = new FileDownload(new File(Environment.getExternalStorageDirectory(), "upim.apk"),
                Hawk.get("UpimInit", new UpimInit()).getUrl(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case FileDownload.START:
                        arrow.startAnimating();
                        break;
                    // 下载成功
                    case FileDownload.SUCCESS:
                        arrow.reset();
                        mDialog.dismiss();
                        // The finished file is verified before install; a mismatch deletes it so
                        // the next attempt starts fresh.
                        if (matchesExpectedMd5(apkFile)) {
                            ToastStr("下载成功");
                            InstallApk(apkFile,force);
                        } else {
                            if (apkFile != null && apkFile.exists()) {
                                apkFile.delete();
                            }
                            ToastStr("下载文件存在异常");
                            if (force){
                                AppStackUtils.getInstance().AppExit(getApplicationContext());
                            }else
                                handler.postDelayed(turnActivity,0);
                        }
                        break;
                    case FileDownload.FAILURE:
                        // 下载失败
                        arrow.reset();
                        mDialog.dismiss();
                        ToastStr("下载失败");
                        if (force){
                            AppStackUtils.getInstance().AppExit(getApplicationContext());
                        }else
                            handler.postDelayed(turnActivity,0);
                        break;
                    default:
                        // Any message code other than the three named states is passed to the
                        // button as a progress value.
                        arrow.setProgress(msg.what);
                        break;
                }
            }
        });
        fileDownload.start();
    }

    /**
     * 校验下载文件的MD5
     */
    private boolean matchesExpectedMd5(File file){
        String md5Str = Hawk.get("UpimInit", new UpimInit()).getMd5();
        // With no server MD5 the file is accepted without hashing, unlike CompareAyc, which treats
        // a missing MD5 as a mismatch.
        if (PublicUtil.isEmpty(md5Str)) {
            return true;
        }
        // The expected hash is lower-cased before comparing, so the server may send it in upper
        // case.
        return file != null && file.exists() && md5Str.toLowerCase().equals(Md5Utils.getFileMD5String(file));
    }

    /**
     * 安装下载的安装包
     */
    public void InstallApk(File file,boolean force){
        try {
            // Besides existing, the file must report more than 5 from FileUtils.FormetFileSize
            // with mode 3; smaller files count as a bad download.
            if (file!=null&&file.exists()
                    &&FileUtils.FormetFileSize(FileUtils.getFileSize(file),3)>5
                    ){
                Uri uri = Uri.fromFile(file);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
                // After starting the installer a forced update closes the app, while an optional
                // one moves on at once.
                if (force){
                    AppStackUtils.getInstance().AppExit(getApplicationContext());
                }else
                    handler.postDelayed(turnActivity,0);
            }else{
                ToastStr("下载文件存在异常");
                // On a rejected file only the optional path continues the start; the forced path
                // queues no navigation.
                if (!force) handler.postDelayed(turnActivity,0);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e("获取文件大小抛出异常",e);
            ToastStr("下载文件存在异常");
            if (!force)    handler.postDelayed(turnActivity,0);
        }
    }

    /**
     * 闪屏动画
     */
    public void launsherAnimation(){
        adBg.setBackgroundResource(R.color.white);
        // The logo slides down from 0 to half the screen height minus the dimen_130_dip resource,
        // over 800 ms, slowing toward the end.
        valueAnimator = ValueAnimator.ofFloat(0,
                BaseApplication.screenH/2 - getResources().getDimension(R.dimen.dimen_130_dip));
        valueAnimator.setTarget(adLogo);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(800);
        valueAnimator.addUpdateListener(animation -> adLogo.setTranslationY((float) animation.getAnimatedValue()));
        // Starting 300 ms later through adImg's queue makes the listener added below registered
        // before the animation begins.
        adImg.postDelayed(()->{
            valueAnimator.start();
            adBol.setVisibility(View.VISIBLE);
            },300);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the first item of type 9 is shown as the ad; the loop returns after it, and
                // a missing or empty list shows none.
                if(null!=imageList&& imageList.size()>0){
                    int length=imageList.size();
                    for(int i=0;i<length;i++){
                        AddgasImage image=imageList.get(i);
                        if (image.getType()==9){
                            loadAd(image.getPhoto(),image.getUrl(),image.getId());
                            return;
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void getVirtualBarHeigh() {
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            // getRealMetrics is called by reflection; if it fails, virtualHeight stays 0 and no
            // view is resized.
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            // Real height minus the usable height is the navigation bar height, e.g. 1920 - 1794 =
            // 126 px.
            virtualHeight = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a bar of 126 px the background grows to screenH + 126 and the spacer grows by 63,
        // keeping content centred over the taller area.
        if (virtualHeight > 0) {
            FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) adBg.getLayoutParams();
            layoutParams.height= BaseApplication.screenH+virtualHeight;
            adBg.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams adParams= (LinearLayout.LayoutParams) splashSpace.getLayoutParams();
            adParams.height+=virtualHeight/2;
            splashSpace.setLayoutParams(adParams);
        }
    }

    /**
     *加载广告图片
     */
    public void loadAd(String imgurl,String url,String adid){
        // imgurl is a path joined to a fixed image base; Glide loads it straight into adImg.
        Glide.with(getApplicationContext())
                .load("https://images.gasapp.example"+imgurl)
                .into(new GlideDrawableImageViewTarget(adImg){
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                        if (resource!=null){
                            adPass.setVisibility(View.VISIBLE);
                            // The click URL is stored as the view's tag only once the image is
                            // ready, so clicks before that do nothing.
                            adImg.setTag(url);
                        }
                    }
                });
    }

    @OnClick({R.id.splash_ad,R.id.splash_pass})
    public void doOnClick(View v){
        switch (v.getId()){
            case R.id.splash_ad:
                // An ad click cancels the pending navigation, opens AdsActivity with the tagged
                // URL and closes the splash.
                if (null!=adImg.getTag()&& PublicUtil.isNotEmpty(adImg.getTag().toString())){
                    handler.removeCallbacks(turnActivity);
                    intent=new Intent(this,AdsActivity.class);
                    intent.putExtra("AdsUrl",adImg.getTag().toString());
                    openActivity(intent);
                    finish();
                }
                break;
            case R.id.splash_pass:
                toMain();
                break;
        }
    }

    /**
     * 前往主页
     */
    public void toMain(){
        // Removing the queued runnable first keeps it from opening a second screen after a manual
        // skip.
        handler.removeCallbacks(turnActivity);
        intent=new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper;
     * messages are the turnTag codes.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    openActivity(MainActivity.class,PendingUtils.PendingType.ALPHA);
                    finish();
                    break;
                case 1:
                    bundle=new Bundle();
                    // GuideMode is 1 when no "OldVersion" is stored in Hawk (the -1 default) and 0
                    // otherwise.
                    if (Hawk.get("OldVersion",-1)==-1){
                        bundle.putInt("GuideMode",1);
                    }else{
                        bundle.putInt("GuideMode",0);
                    }
                    openActivity(GuideActivity.class,bundle);
                    finish();
                    break;
            }
        }
    };

    Runnable turnActivity=()->{
        // turnTag is read when the runnable runs, not when it is posted, and handleMessage is
        // called directly, so navigation happens immediately instead of going through the queue.
        Message msg=handler.obtainMessage(turnTag);
        handler.handleMessage(msg);
    };

    /**
     * 文件校验
     */
    class CompareAyc extends AsyncTask<File, Integer, Boolean> {
        /**
         * The expected MD5 is captured when the task is created, from the Hawk cache at that
         * moment.
         */
        private String md5Str = Hawk.get("UpimInit", new UpimInit()).getMd5();
        private boolean force;
        public CompareAyc(boolean force){
            this.force = force;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("本地文件校验中");
        }

        @Override
        protected Boolean doInBackground(File... params) {
            // Uses the outer apkFile rather than params, which execute() leaves empty; a missing
            // MD5 or file yields false.
            return PublicUtil.isNotEmpty(md5Str)&&apkFile!=null&&apkFile.exists()?md5Str.toLowerCase().equals(Md5Utils.getFileMD5String(apkFile)):false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissLoadingDialog();
            // A match installs the existing file; otherwise any stale file is deleted and a fresh
            // download starts.
            if (result) {
                InstallApk(apkFile,force);
            } else {
                if (apkFile != null && apkFile.exists()) {
                    apkFile.delete();
                }
                downLoadApk(force);
            }
        }
    }
}
