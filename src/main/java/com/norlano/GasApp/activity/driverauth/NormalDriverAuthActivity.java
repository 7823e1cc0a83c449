/*
 * Uploads a photo of the vehicle licence for the verification type passed in the starting intent.
 * The upload button opens a single-image picker, and its result comes back through
 * onActivityResult, which hands each picked path to a ComPressPic background task. That task
 * compresses the image off the main thread and then, back on the main thread, passes the
 * compressed file's path to doUploadPic, which posts it to the server as a multipart form. A
 * successful upload posts a CarAuthEvent on the bus and closes both this page and the
 * type-selection page.
 */
package com.norlano.GasApp.activity.driverauth;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.api.reset.AuthService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.event.CarAuthEvent;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.BusProvider;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.AppStackUtils;
import com.norlano.GasApp.utils.FileUtils;
import com.norlano.GasApp.utils.PictureUtil;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.imageselector.GetImageSelectorConfig;
import com.norlano.GasApp.view.imageselector.ImageConfig;
import com.norlano.GasApp.view.imageselector.ImageSelector;
import com.norlano.GasApp.xutils.util.LogUtils;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传行驶证认证
 */
public class NormalDriverAuthActivity extends BaseActivity {
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;
    /**
     * -1 marks a missing extra; only values above 0 are allowed to start a selection.
     */
    private int certificationType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_driver_auth);
        ButterKnife.bind(this);
        setTitleBar();
        certificationType = getIntent().getIntExtra("certificationType", -1);
    }

    public void setTitleBar() {
        //设置标题
        selfTitleBar.doLeftBack((View v) -> AppStackUtils.getInstance().killActivity(NormalDriverAuthActivity.this));
        selfTitleBar.setLeftTvText("上传行驶证图");
    }

    @OnClick(R.id.dlicense_upload_btn)
    public void doOnClick(View v) {
        // Blocks a start without a type, and also a start with the private-car type 0.
        if(certificationType>0) {
            ImageSelector.open(this, GetImageSelectorConfig.getSingleSelect(getApplicationContext()));
        }else {
            ToastStr("认证类型错误");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the image selector is handled; a cancelled pick or any
        // other request code is ignored.
        if (requestCode == ImageConfig.REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                List<String> pathList = data.getStringArrayListExtra(ImageSelector.EXTRA_RESULT);
                if (pathList != null && pathList.size() > 0) {
                    // Each non-empty path gets its own compression task, and therefore its own
                    // upload.
                    for (String fullPath : pathList) {
                        if (PublicUtil.isNotEmpty(fullPath)) {
                            //内存回收
                            System.gc();
                            //压缩图片
                            new ComPressPic().execute(fullPath);
                        }
                    }
                }
            }
        }
    }

    class ComPressPic extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("压缩图片中");
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty if compression throws, and onPostExecute treats an empty result as a
            // failure.
            String path = "";
            try {
                path = PictureUtil.pathCompress(params[0]);
            } catch (Exception e) {
                LogUtils.e("压缩图片失败", e);
            }
            return path;
        }

        /**
         * Runs on the main thread, so it can close the dialog and start the upload.
         */
        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            dismissLoadingDialog();
            if (PublicUtil.isNotEmpty(string)) {
                //上传图片
                doUploadPic(string);
            } else {
                ToastStr("压缩图片失败");
            }
        }
    }

    //上传行驶证图片
    public void doUploadPic(String path) {
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse(FileUtils.getMediaType(file)), file);
        // The server receives the file under the form field "image", keeping the compressed file's
        // name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", "" + file.getName(), requestFile);
        // Sends the user id, the chosen type and a fixed 0 along with the file; the loading dialog
        // opened in onStart is closed in onFinish.
        BaseApi.getRetrofit(AuthService.class)
                .uploadDriverAuth(Hawk.get("id", ""), certificationType, 0, body)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<String>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("提交认证资料");
                    }

                    @Override
                    public void onSuccess(String string) {
                        super.onSuccess(string);
                        ToastStr("认证资料提交成功,我们将于3-5个工作日内完成审核");
                        //提交上传认证信息的事件
                        BusProvider.getInstance().post(new CarAuthEvent());
                        //上传成功以后关闭认证页面
                        AppStackUtils.getInstance().killActivity(NormalDriverAuthActivity.class);
                        // Closing the type-selection page as well takes the user back past it, and
                        // the posted event notifies bus subscribers of the new submission.
                        AppStackUtils.getInstance().killActivity(DriverAuthTypeActivity.class);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // Shows the failure message delivered with the error code.
                        ToastStr(msg + "");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Temporary pictures held by PictureUtil are deleted before the activity is torn down.
        PictureUtil.deleteTemPicture();
        super.onDestroy();
    }
}
