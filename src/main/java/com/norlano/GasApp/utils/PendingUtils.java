/*
 * Starts activities with a matching transition: the push_left animation pair for MOVE and the fade
 * pair for ALPHA. There are plain and for-result forms, each callable from an Activity or a
 * support Fragment. Every method starts the intent first and then calls overridePendingTransition,
 * which applies to the start it follows.
 */
package com.norlano.GasApp.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.example.boshenggasstationapp.R;

/**
 * Starts activities with the app's transitions: MOVE slides the new screen in from the right,
 * ALPHA fades it in.
 */
public class PendingUtils {

    /** Transition used by BaseActivity/BaseFragment.openActivity. */
    public enum PendingType {
        MOVE, ALPHA
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * The fragment starts the intent itself, but the transition has to be set on its host
     * activity, which is obtained through getActivity.
     */
    public static void startActivity(Fragment fragment, Intent intent) {
        fragment.startActivity(intent);
        overrideMove(fragment.getActivity());
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Because the start goes through the fragment, the result is delivered to that fragment's
     * onActivityResult.
     */
    public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
        overrideMove(fragment.getActivity());
    }

    public static void startAlphaActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static void startAlphaActivity(Fragment fragment, Intent intent) {
        fragment.startActivity(intent);
        overrideAlpha(fragment.getActivity());
    }

    public static void startAlphaActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static void startAlphaActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
        overrideAlpha(fragment.getActivity());
    }

    private static void overrideMove(Activity activity) {
        // When the fragment has no host activity, the intent has already been started and only the
        // animation is skipped.
        if (activity != null) {
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    private static void overrideAlpha(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
