/*
 * Declares Retrofit calls that clear a user's fuel records with a form POST and read them page by
 * page.
 */
package com.norlano.GasApp.api;

import com.norlano.GasApp.bean.BaseModel;
import com.norlano.GasApp.bean.OilChargePager;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 油耗记录
 */
public interface FuelConsumptionService {

    @POST("/api/fuelClear")
    @FormUrlEncoded
    Observable<BaseModel<String>> fuelClear(@Field("userId") String userId);

    /**
     * pageSize comes before pageNo here, the reverse of findNoticeDetailList, so swapped int
     * arguments compile without notice.
     */
    @GET("/api/fuelRecords")
    Observable<BaseModel<OilChargePager>> fuelRecords(@Query("userId") String userId, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo);
}
