package com.example.boshenggasstationapp.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Helpers for WeChat sharing. */
public class Util {

    /** PNG bytes of the bitmap (e.g. a share thumbnail); recycles the bitmap when asked to. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
