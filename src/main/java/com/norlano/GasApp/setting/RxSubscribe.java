package com.norlano.GasApp.setting;

import android.content.Context;
import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber for the app's requests. Screens override {@link #onSuccess}, {@link #onFailure} and
 * {@link #onFinish}: a {@link ServerException} becomes {@code onFailure(code, message)}, any other
 * error {@code onFailure(-1, "网络连接失败，请稍后重试")}; {@code onFinish()} follows the success
 * (on completion) and the failure.
 */
public class RxSubscribe<T> extends Subscriber<T> {
    private static final String TAG = "RxSubscribe";
    public static final String NETWORK_ERROR = "网络连接失败，请稍后重试";

    protected Context mContext;

    public RxSubscribe(Context context) {
        this.mContext = context;
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onCompleted() {
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ServerException) {
            ServerException se = (ServerException) e;
            onFailure(se.getCode(), se.getMessage());
        } else {
            Log.e(TAG, "request failed", e);
            onFailure(-1, NETWORK_ERROR);
        }
        onFinish();
    }

    public void onSuccess(T t) {
    }

    public void onFailure(int code, String message) {
    }

    public void onFinish() {
    }
}
