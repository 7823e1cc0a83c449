/*
 * Declares three coupon GET endpoints as a Retrofit interface, each sending its arguments as query
 * parameters and returning an Observable of BaseModel. selectCoupons returns a plain list for a
 * user and a station, while coupons and stations are paged by pageSize and pageNo. stations
 * narrows its results by couponId and keyword, and a null keyword is omitted from the query.
 */
package com.norlano.GasApp.api;

import com.norlano.GasApp.bean.BaseModel;
import com.norlano.GasApp.bean.CompanyStationList;
import com.norlano.GasApp.bean.DiscountSelect;
import com.norlano.GasApp.bean.VoucherDiscountBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 优惠券
 */

public interface DiscountService {

    @GET("/api/selectCoupons")
    Observable<BaseModel<List<DiscountSelect>>> selectCoupons(@Query("userId")String userId, @Query("stationId")String stationId);


    @GET("/api/coupons")
    Observable<BaseModel<VoucherDiscountBean>> coupons(@Query("userId")String userId, @Query("type")String type, @Query("pageSize")int pageSize, @Query("pageNo")int pageNo);

    @GET("/api/coupon/stations")
    Observable<BaseModel<CompanyStationList>> stations(@Query("userId")String userId, @Query("couponId")String couponId, @Query("keyword") String keyword, @Query("pageSize")int pageSize, @Query("pageNo")int pageNo);

}
