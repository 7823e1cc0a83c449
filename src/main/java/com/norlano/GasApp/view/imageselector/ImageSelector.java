package com.norlano.GasApp.view.imageselector;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the picker. The result comes back to the activity with the config's request code (1002) and
 * the picked files' paths as a String ArrayList under {@link #EXTRA_RESULT}.
 */
public class ImageSelector {

    /** Result extra: ArrayList&lt;String&gt; of local file paths. */
    public static final String EXTRA_RESULT = "select_result";

    static final String EXTRA_CONFIG = "image_config";

    public static void open(Activity activity, ImageConfig config) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, config.requestCode);
    }
}
