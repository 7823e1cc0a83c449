/*
 * Declares the Retrofit calls for vouchers on sale: a GET of one voucher's detail and a form POST
 * that buys it and returns the payment parameters. No request goes out until the returned
 * Observable is subscribed.
 */
package com.norlano.GasApp.api;

import com.norlano.GasApp.bean.BaseModel;
import com.norlano.GasApp.bean.PayParam;
import com.norlano.GasApp.bean.Voucher;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 在售团购券
 */
public interface VoucherService {

    /**
     * Both ids go in the query string here.
     */
    @GET("/api/voucherDetail")
    Observable<BaseModel<Voucher>> voucherDetail(@Query("userId") String userId, @Query("voucherId") String voucherId);

    /** Buys one voucher (VoucherBuyActivity); payType 1 WeChat, 2 Alipay. */
    @POST("/api/buyVoucher")
    @FormUrlEncoded
    Observable<BaseModel<PayParam>> buyVoucher(@Field("userId") String userId, @Field("voucherId") String voucherId, @Field("payType") int payType);
}
