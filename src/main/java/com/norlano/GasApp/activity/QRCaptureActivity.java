/*
 * Scans QR codes from the camera or from a gallery image, and turns a recognized fuel QR code into
 * a map id for SetOilGunActivity. The camera view reports back through the Delegate callbacks.
 * onResume starts the camera and recognition, onPause stops it and resets the torch state, and
 * onDestroy releases the view. The live scan and the gallery pick (started with request code 1000
 * and read back in onActivityResult) both end in handleResult, which either opens the next screen
 * and finishes or shows a toast.
 */
package com.norlano.GasApp.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.utils.PictureUtil;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.zbar.QrUtils;
import com.norlano.GasApp.view.zbar.core.QRCodeView;
import com.norlano.GasApp.xutils.util.LogUtils;
import com.example.boshenggasstationapp.R;
import com.google.zxing.Result;

/**
 * 扫码识别二维码
 */
public class QRCaptureActivity extends BaseActivity implements QRCodeView.Delegate {
    @Bind(R.id.zbarview)
    QRCodeView mQRCodeView;
    @Bind(R.id.btn_torch)
    ImageView btn_torch;
    @Bind(R.id.selfTitleBar)
    TitleBarView selfTitleBar;

    /**
     * Holds the extras for SetOilGunActivity and is rebuilt on each matching scan.
     */
    private Bundle mBundle;
    /**
     * The latest hint dialog. Its positive button dismisses whatever dialog is stored here, so the
     * field is assigned before each show.
     */
    private BaseDialog mDialog;
    /**
     * toggleFlashLight decides between opening and closing from this flag alone and never asks the
     * camera.
     */
    private boolean isTorchOn = false;
    private Vibrator vibrator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//扫描界面不息屏
        setContentView(R.layout.activity_capture);
        ButterKnife.bind(this);
        setTitleBar();

        // Registers this activity for the scan-success and camera-error callbacks, so results from
        // the view are delivered here.
        mQRCodeView.setDelegate(this);
    }

    public void setTitleBar() {
        selfTitleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        selfTitleBar.doLeftBack(view -> finish());
        selfTitleBar.setLeftTvText("扫码支付");
        selfTitleBar.setRightTvText("相册");
        selfTitleBar.doRightTvClick(v -> openGallery());
    }

    /**
     * 因为启动了摄像头，所以在 Activity 生命周期中要管理好摄像头
     */
    @Override
    public void onResume() {
        super.onResume();
        // The camera is opened, the scan frame shown and recognition started on every resume. This
        // pairs with stopCamera in onPause, so the camera is held only while the screen is in
        // front.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    public void onPause() {
        super.onPause();
        mQRCodeView.stopCamera();
        // The icon and flag are reset together once the camera stops, so the first torch tap after
        // returning opens the flashlight.
        if (btn_torch != null) {
            btn_torch.setImageResource(R.drawable.light2);
        }
        isTorchOn = false;

    }

    @Override
    public void onDestroy() {
        // The view is released before the base class tears down the activity.
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    /**
     * Vibrates, then restarts recognition so scanning goes on when the text is not a fuel code. A
     * matching code finishes the activity in handleResult.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        //识别结果才会让手机震动
        vibrate();
        //开始识别二维码
        mQRCodeView.startSpot();
        //处理识别结果
        handleResult(result);

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // The only reaction to a camera failure is a toast, and scanning stays stopped.
        ToastStr("初始化相机错误");
    }

    /**
     * 手机震动
     */
    private void vibrate() {
        // The service is fetched on each call, and each vibration lasts 200 ms.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, and results without an Intent, are ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // This is the same request code that openGallery passes to the gallery.
                case 1000:
                    Uri inputUri = data.getData();
                    // The content Uri is turned into a file path through the DATA column, because
                    // QrUtils.decodeImage takes a path.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(inputUri, proj, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        if (PublicUtil.isNotEmpty(path)) {
                            Result result = QrUtils.decodeImage(path);
                            if (result != null) {
                                handleResult(result.getText());
                            } else {
                                mDialog = new BaseDialog.Builder(this)
                                        .setTitle("提示")
                                        .setMessage("此图片无法识别")
                                        .setPositiveButton("确定", (dialog, which) -> mDialog.dismiss()
                                        ).create();

                                mDialog.show();
                            }
                        } else {
                            // Shown when the DATA column gives an empty path.
                            mDialog = new BaseDialog.Builder(this)
                                    .setTitle("提示")
                                    .setMessage("无法识别图片路径")
                                    .setPositiveButton("确定", (dialog, which) -> mDialog.dismiss()
                                    ).create();

                            mDialog.show();
                        }

                    }
                    // The cursor is closed whether or not a row was found.
                    if (cursor != null) {
                        cursor.close();
                    }
                    break;
            }

        }
    }

    /**
     * Logs the text first. Empty text gives a "cannot recognize" toast, and text without the
     * prefix gives a toast asking for a fuel QR code. Text that contains the prefix anywhere
     * passes its last ten characters as mapId: a 25-character result yields the characters at
     * indices 15 to 24.
     */
    public void handleResult(String msg) {
        LogUtils.e(msg);
        if (PublicUtil.isNotEmpty(msg)) {
            String prefix = "oil-qr.example";
            if (msg.indexOf(prefix) != -1) {
                String mapId = msg.substring(msg.length() - 10, msg.length());
                mBundle = new Bundle();
                mBundle.putString("mapId", mapId);
                openActivity(SetOilGunActivity.class, mBundle);
                // Finishing removes the scanner from the back stack, so Back from the next screen
                // skips it.
                finish();
            } else {
                ToastStr("请扫描油品加油二维码");
            }

        } else {
            ToastStr("无法识别");
        }
    }

    @OnClick(R.id.btn_torch)
    public void doOnClick(View view) {
        toggleFlashLight();
    }

    /**
     * 打开关闭手电筒
     */
    public void toggleFlashLight() {
        // Each tap flips the light, the icon and the flag together, and the flag is flipped last.
        if (isTorchOn) {
            mQRCodeView.closeFlashlight();
            btn_torch.setImageResource(R.drawable.light2);
        } else {
            mQRCodeView.openFlashlight();
            btn_torch.setImageResource(R.drawable.light);
        }
        isTorchOn = !isTorchOn;
    }

    /**
     * 打开相册
     */
    public void openGallery() {
        PictureUtil.startActivityForGallery(this, 1000);
    }


}
