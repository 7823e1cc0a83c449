package com.norlano.GasApp.view.dialog;

import android.content.Context;

/**
 * Tip dialog of the share-code screen: the same card as {@link CardTipsDialog}.
 */
public class CustomTipsDialog extends CardTipsDialog {

    public CustomTipsDialog(Context context) {
        super(context);
    }
}
