package com.norlano.GasApp.api;

import com.norlano.GasApp.bean.BaseModel;
import com.norlano.GasApp.bean.Voucher;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 在售团购券
 */
public interface VoucherService {

    @GET("/api/voucherDetail")
    Observable<BaseModel<Voucher>> voucherDetail(@Query("userId") String userId, @Query("voucherId") String voucherId);
}
