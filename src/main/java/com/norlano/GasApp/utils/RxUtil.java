package com.norlano.GasApp.utils;

import com.norlano.GasApp.bean.BaseModel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Rx helpers for the backend calls. */
public class RxUtil {

    /** Runs the request on the io scheduler and delivers the answer on the main thread. */
    public static <T> Observable.Transformer<BaseModel<T>, BaseModel<T>> normalSchedulers() {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
