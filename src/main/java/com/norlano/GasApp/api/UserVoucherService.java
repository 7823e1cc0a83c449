/*
 * Declares the Retrofit calls for the vouchers a user owns: three GETs that read the owned list,
 * refund progress and one voucher's detail, and one form POST that applies for a refund. Each
 * returns an Observable of the BaseModel envelope, so callers check code before using data.
 */
package com.norlano.GasApp.api;

import com.norlano.GasApp.bean.BaseModel;
import com.norlano.GasApp.bean.RefundFlow;
import com.norlano.GasApp.bean.UserVoucher;
import com.norlano.GasApp.bean.Voucher;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 我的团购券
 */
public interface UserVoucherService {

    /**
     * voucherType: 1 usable, 2 expired, 3 finished.
     */
    @GET("/api/findOwnList")
    Observable<BaseModel<List<UserVoucher>>> findOwnList(@Query("userId") String userId, @Query("voucherType") int voucherType);

    /**
     * Takes voucherId, while userDetail below takes userVoucherId; the two ids go under different
     * query keys.
     */
    @GET("/api/refundInfo")
    Observable<BaseModel<RefundFlow>> refundInfo(@Query("userId") String userId, @Query("voucherId") String voucherId);

    @GET("/api/userDetail")
    Observable<BaseModel<Voucher>> userDetail(@Query("userId") String userId, @Query("userVoucherId") String userVoucherId);

    /** Asks for the refund of an owned voucher (VoucherRefundActivity). */
    @POST("/api/refundApply")
    @FormUrlEncoded
    Observable<BaseModel<String>> refundApply(@Field("userId") String userId, @Field("voucherId") String voucherId);
}
