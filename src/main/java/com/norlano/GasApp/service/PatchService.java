/*
 * Reads a stored update record when the service is created, and, if it names a patch number newer
 * than the last one installed, downloads that patch into app storage and installs it by one of two
 * routes chosen from the path. onCreate calls checkPatch, which calls dowmloadPatch, whose Handler
 * calls installPatch after a successful download; patchFile carries the file between these steps.
 * Branches that do not go on call stopSelf, and the installed number is saved under
 * "AppPatchVersion" so the same patch is not fetched again.
 */
package com.norlano.GasApp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.norlano.GasApp.base.BaseApplication;
import com.norlano.GasApp.bean.UpimInit;
import com.norlano.GasApp.utils.FileDownload;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.xutils.util.LogUtils;
import com.orhanobut.hawk.Hawk;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.io.IOException;

public class PatchService extends Service {

    public PatchService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.e("onBind");
        return null;
    }

    @Override
    public void onCreate()
    {
        LogUtils.e("onCreate");
        checkPatch();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        LogUtils.e("onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        LogUtils.e("onStartCommand");
        // START_STICKY lets the system recreate the service after it is killed, and recreation
        // runs onCreate and so checkPatch again.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        LogUtils.e("PatchService onDestroy()");
    }

    public void checkPatch(){

        UpimInit appUpdate = Hawk.get("UpimInit", new UpimInit());
        if (PublicUtil.isNotEmpty(appUpdate.getPatchNo()) || "0".equals(appUpdate.getPatchNo())) {
            try {
                // Dots are removed before parsing, so "1.2.3" becomes 123; a bad number is caught
                // below and stops the service.
                int newAppPatchVersion = Integer.parseInt(appUpdate.getPatchNo().replaceAll("\\.", ""));
                // Compared with the last saved patch number, or with BaseApplication.appV when
                // none has been saved.
                if(newAppPatchVersion>Hawk.get("AppPatchVersion",BaseApplication.appV)){
                    if (PublicUtil.isNotEmpty(appUpdate.getPath())) {
                        // "apatch" is tested first, so a path containing both markers takes type
                        // 0.
                        if(appUpdate.getPath().contains("apatch")){
                            dowmloadPatch(appUpdate.getPath(),0, newAppPatchVersion);
                        }else if(appUpdate.getPath().contains("apk")){
                            dowmloadPatch(appUpdate.getPath(),1, newAppPatchVersion);
                        }else {
                            stopSelf();
                        }
                    }else{
                        stopSelf();
                    }
                }else{
                    stopSelf();
                }
            }catch (Exception e){
                e.printStackTrace();
                stopSelf();
            }
        }else {
            stopSelf();
        }
    }

    private File patchFile;

    public void dowmloadPatch(String urlName,final int type, final int pverion){
        // The file name carries type and version, e.g. type 1, version 123 gives "tinker_123.apk".
        String patchName = "";
        if(type==0){
            patchName = "andfix_"+pverion+".apatch";
        }else{
            patchName = "tinker_"+pverion+".apk";
        }
        patchFile = new File(getFilesDir(),patchName);
        if(patchFile!=null){
            // Any earlier file with the same name is removed first, so the download starts from an
            // empty file.
            if(patchFile.exists()){
                patchFile.delete();
            }
            // The Handler is bound to the looper of the thread running this method, which is the
            // main thread when called from onCreate, so the results arrive there.
            FileDownload fileDownload = new FileDownload(patchFile,"https://api.fuelstation.example"+urlName,new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case FileDownload.SUCCESS:
                            // The file is checked again after a reported success, and nothing is
                            // installed if it is missing.
                            if(patchFile!=null&&patchFile.exists()){
                                installPatch(type, pverion);
                            }else{
                                stopSelf();
                            }
                            break;
                        case FileDownload.FAILURE:
                            stopSelf();
                            break;
                    }
                }
            });
            fileDownload.start();
        }else{
            stopSelf();
        }
    }

    public void installPatch(int type,int pversion){
        if(BaseApplication.mPatchManager!=null){
            if(type==0){
                try {
                    // Earlier patches are removed before the new file is added, so only the latest
                    // one stays registered.
                    BaseApplication.mPatchManager.removeAllPatch();
                    BaseApplication.mPatchManager.addPatch(patchFile.getAbsolutePath());
                    Hawk.put("AppPatchVersion",pversion);
                    LogUtils.e("AndFix安装成功");
                    // deleteOnExit removes the file only when the process exits, so it stays on
                    // disk until then.
                    patchFile.deleteOnExit();
                    stopSelf();
                } catch (IOException e) {
                    e.printStackTrace();
                    stopSelf();
                }
            }else if(type==1){
                // Type 1 also clears the manager's patches before passing the file to
                // TinkerInstaller.
                BaseApplication.mPatchManager.removeAllPatch();
                TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), patchFile.getAbsolutePath());
                // The version is saved as soon as onReceiveUpgradePatch returns.
                Hawk.put("AppPatchVersion",pversion);
                LogUtils.e("Tinker安装成功");
                patchFile.deleteOnExit();
                stopSelf();
            }else{
                stopSelf();
            }
        }else{
            stopSelf();
        }
    }
}
