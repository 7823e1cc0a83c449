/*
 * Shows the camera preview in a SurfaceView with a ScanRectView overlay on top, and turns preview
 * frames into decoded text. The camera opens in startCamera, but the preview only begins once both
 * camera and surface exist, so startPreview is called from startCamera and from surfaceCreated,
 * and whichever runs second starts it. Frames are requested one at a time through a one-shot
 * callback. Each frame is decoded on its own thread, and the outcome is posted back to the main
 * looper, which either hands the text to the delegate or requests the next frame. The flags
 * surfaceReady, previewing, spotting and decoding gate every step.
 */
package com.norlano.GasApp.view.zbar.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Camera QR scanner: a preview of the back camera with a scan frame drawn over it. While spotting,
 * preview frames are decoded with zxing and the first readable code goes to
 * {@link Delegate#onScanQRCodeSuccess(String)}; spotting then stops until {@link #startSpot()}.
 * A camera that can't be opened is reported through {@link Delegate#onScanQRCodeOpenCameraError()}.
 */
public class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface Delegate {
        /** A QR code was read; spotting has stopped. */
        void onScanQRCodeSuccess(String result);

        /** The camera could not be opened (missing, in use, or no permission). */
        void onScanQRCodeOpenCameraError();
    }

    /**
     * Only the character set is hinted, since QRCodeReader reads QR codes alone and needs no
     * format list.
     */
    private static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        HINTS.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    /**
     * Decode threads post their outcome through this handler, so flag updates and the delegate
     * call happen on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView preview;
    private final ScanRectView scanRect;

    private Delegate delegate;
    private Camera camera;
    /**
     * Stays -1 while no camera is chosen or none exists; displayOrientation then falls back to 90
     * degrees.
     */
    private int cameraId = -1;
    private boolean surfaceReady;
    /**
     * True only between a successful startPreview and stopCamera or surfaceDestroyed; frames are
     * requested only while it holds.
     */
    private boolean previewing;
    /**
     * Set by startSpot and cleared on a successful read or by stopCamera; a decode outcome that
     * arrives after it is cleared is dropped.
     */
    private boolean spotting;
    /**
     * True while a frame is being decoded off the main thread, so at most one decode runs at a
     * time.
     */
    private boolean decoding;

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanRect = new ScanRectView(context);
        scanRect.setVisibility(View.GONE);
        addView(scanRect, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the back camera; the preview starts as soon as the surface exists. */
    public void startCamera() {
        // A second call while the camera is open does nothing, so the camera is never opened
        // twice.
        if (camera != null) {
            return;
        }
        try {
            int count = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Falls back to the first camera when none faces back; a device whose only camera
            // faces front gets cameraId 0.
            cameraId = count > 0 ? 0 : -1;
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            // With no cameras at all, cameraId stays -1 and Camera.open() is tried instead, which
            // gives null when there is no back camera and leads to the error report below.
            camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
        } catch (RuntimeException e) {
            // Camera.open throws a RuntimeException when the camera is in use or access is denied,
            // and that is handled like having no camera.
            camera = null;
        }
        if (camera == null) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        // Starts the preview only if the surface already exists; otherwise surfaceCreated starts
        // it later.
        startPreview();
    }

    /** Stops spotting and the preview, switches the torch off and releases the camera. */
    public void stopCamera() {
        // Clearing spotting first means a decode result still in flight is dropped when it is
        // posted back.
        stopSpot();
        if (camera == null) {
            return;
        }
        try {
            // The preview callback is removed before stopping, so no further frame reaches
            // onPreviewFrame.
            camera.setPreviewCallback(null);
            if (previewing) {
                camera.stopPreview();
            }
        } catch (RuntimeException ignored) {
        }
        previewing = false;
        // The torch is switched off while the camera is still held, because setFlashMode does
        // nothing once camera is null.
        closeFlashlight();
        camera.release();
        camera = null;
    }

    public void showScanRect() {
        scanRect.setVisibility(View.VISIBLE);
    }

    /** Starts (or restarts) decoding preview frames. */
    public void startSpot() {
        // If the preview isn't running yet, requestFrame does nothing here, and startPreview
        // requests the first frame once it succeeds.
        spotting = true;
        requestFrame();
    }

    private void stopSpot() {
        spotting = false;
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    /** Releases the camera for good; called from the activity's onDestroy. */
    public void onDestroy() {
        stopCamera();
        // Drops decode outcomes still waiting on the main looper. Any outcome posted later returns
        // early because stopCamera has already cleared spotting.
        mainHandler.removeCallbacksAndMessages(null);
        delegate = null;
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            // Only modes the camera lists are applied; on a camera without flash the list is null
            // and the call does nothing.
            if (modes != null && modes.contains(mode)) {
                params.setFlashMode(mode);
                camera.setParameters(params);
            }
        } catch (RuntimeException ignored) {
        }
    }

    private void startPreview() {
        // Needs both the camera and the surface, and won't restart a preview that is already
        // running.
        if (camera == null || !surfaceReady || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.setDisplayOrientation(displayOrientation());
            Camera.Parameters params = camera.getParameters();
            List<String> focus = params.getSupportedFocusModes();
            // Continuous focus is used only where the camera offers it; otherwise the default
            // focus mode stays.
            if (focus != null && focus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(params);
            }
            camera.startPreview();
            previewing = true;
            // Picks up a startSpot call made before the preview was running.
            requestFrame();
        } catch (IOException | RuntimeException e) {
            // Leaves previewing false, so a later surfaceCreated can try again.
            previewing = false;
        }
    }

    /**
     * Returns the rotation that makes the preview upright for the current display rotation. For a
     * back camera mounted at 90: display rotation 0 gives (90 - 0 + 360) % 360 = 90, and rotation
     * 270 gives (90 - 270 + 360) % 360 = 180. Front cameras are mirrored, so the sum is subtracted
     * from 360: orientation 270 at rotation 0 gives (360 - 270) % 360 = 90.
     */
    private int displayOrientation() {
        if (cameraId < 0) {
            return 90;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            switch (wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void requestFrame() {
        // A one-shot callback delivers a single frame per request, so frames never pile up while
        // one is being decoded.
        if (spotting && previewing && !decoding && camera != null) {
            try {
                camera.setOneShotPreviewCallback(this);
            } catch (RuntimeException ignored) {
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!spotting || data == null || cam == null || decoding) {
            return;
        }
        final Camera.Size size;
        try {
            // The preview size gives the dimensions the byte array is laid out in; if the
            // parameters can't be read, this frame is dropped.
            size = cam.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        // Set before the thread starts, so a frame arriving meanwhile is rejected by the check
        // above.
        decoding = true;
        new Thread(() -> {
            final String text = decode(data, width, height);
            mainHandler.post(() -> {
                // Cleared first so that requestFrame below is allowed to request another frame.
                decoding = false;
                // stopCamera or onDestroy ran while this frame was being decoded, so the result is
                // discarded.
                if (!spotting) {
                    return;
                }
                if (text != null) {
                    // Spotting stops before the delegate runs, so the delegate can call startSpot
                    // to scan again.
                    stopSpot();
                    if (delegate != null) {
                        delegate.onScanQRCodeSuccess(text);
                    }
                } else {
                    // Nothing was read, so the next frame is requested, which keeps the
                    // one-frame-at-a-time loop going.
                    requestFrame();
                }
            });
        }, "qr-decode").start();
    }

    /** Decodes one NV21 preview frame (QR codes read in any rotation, so the frame is not turned). */
    static String decode(byte[] data, int width, int height) {
        // An NV21 frame starts with a width*height luminance plane, the only part read here; a
        // 640x480 frame needs at least 307200 bytes.
        if (data.length < width * height) {
            return null;
        }
        try {
            // The crop covers the whole frame, and false means the image is not mirrored.
            PlanarYUVLuminanceSource source =
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS);
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview stops but the camera stays open; when the surface is created again,
        // surfaceCreated restarts the preview.
        surfaceReady = false;
        if (camera != null && previewing) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
        }
        previewing = false;
    }

    /** The square scan frame with darkened surroundings. */
    private static class ScanRectView extends View {
        /**
         * Semi-transparent black laid over everything outside the frame.
         */
        private final Paint mask = new Paint();
        private final Paint corner = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect frame = new Rect();

        ScanRectView(Context context) {
            super(context);
            mask.setColor(0x60000000);
            corner.setColor(Color.WHITE);
            corner.setStyle(Paint.Style.STROKE);
            // A 3 dp outline, converted to pixels with the screen density.
            corner.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            // On a 1080x1920 view: side is 720, left is 180, and top is (1920 - 720) / 3 = 400.
            // The frame spans 180..900 by 400..1120, sitting above the centre.
            int side = Math.min(w, h) * 2 / 3;
            int left = (w - side) / 2;
            int top = (h - side) / 3;
            frame.set(left, top, left + side, top + side);
            // Four strips (above, left, right and below) darken the rest of the view without
            // covering the frame itself.
            canvas.drawRect(0, 0, w, frame.top, mask);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, mask);
            canvas.drawRect(frame.right, frame.top, w, frame.bottom, mask);
            canvas.drawRect(0, frame.bottom, w, h, mask);
            canvas.drawRect(frame, corner);
        }
    }
}
