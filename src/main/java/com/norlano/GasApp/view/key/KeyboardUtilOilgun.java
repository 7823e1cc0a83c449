package com.norlano.GasApp.view.key;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.ScrollView;

/** The KeyboardUtil keypad for the pump (oil gun) number: digits and delete only, no ".". */
public class KeyboardUtilOilgun extends KeyboardUtil {

    public KeyboardUtilOilgun(Activity activity, Context context, EditText editText, ScrollView scrollView) {
        super(activity, context, editText, scrollView, false);
    }
}
