package com.norlano.GasApp.view.imageselector;

import java.io.Serializable;

/**
 * What one run of the image picker does: how many pictures it may return, whether the single picture
 * is cut to a square (avatar), the request code the result comes back with, and the folder that the
 * picked pictures are copied into.
 */
public class ImageConfig implements Serializable {

    /** Request code of every picker result; the callers check for it in onActivityResult. */
    public static final int REQUEST_CODE = 1002;

    boolean multiSelect;
    int maxSize = 1;
    boolean crop;
    int requestCode = REQUEST_CODE;
    String filePath;

    ImageConfig() {
    }
}
