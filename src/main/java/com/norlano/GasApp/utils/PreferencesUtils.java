package com.norlano.GasApp.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/** Reads values kept in the app's default SharedPreferences (used before Hawk). */
public class PreferencesUtils {

    @SuppressWarnings("deprecation")
    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }
}
