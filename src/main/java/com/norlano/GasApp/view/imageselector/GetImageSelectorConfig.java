package com.norlano.GasApp.view.imageselector;

import android.content.Context;

import java.io.File;

/**
 * The picker set-ups the screens use.
 */
public class GetImageSelectorConfig {

    /** One picture, cut to a centred square (the avatar). */
    public static ImageConfig getSingleCrop(Context context) {
        ImageConfig config = base(context);
        config.crop = true;
        return config;
    }

    /** One picture as it is (driver licence, screenshots). */
    public static ImageConfig getSingleSelect(Context context) {
        return base(context);
    }

    /** Up to {@code maxSize} pictures (share post images). */
    public static ImageConfig getMultiSelect(Context context, int maxSize) {
        ImageConfig config = base(context);
        config.multiSelect = true;
        config.maxSize = Math.max(1, maxSize);
        return config;
    }

    private static ImageConfig base(Context context) {
        ImageConfig config = new ImageConfig();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        config.filePath = new File(dir, "imageselector").getAbsolutePath();
        return config;
    }
}
