/*
 * Declares Retrofit GET requests for the life page's notice list and for start-up client settings,
 * each returning an RxJava Observable of a BaseModel wrapper that runs the request when
 * subscribed.
 */
package com.norlano.GasApp.api;

import com.norlano.GasApp.bean.BaseModel;
import com.norlano.GasApp.bean.UpimInit;
import com.norlano.GasApp.bean.UpimLife;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 启动配置与生活页
 */
public interface BaseAppService {

    /**
     * Paged by pageNo and pageSize, filtered by cityName.
     */
    @GET("/api/findNoticeDetailList")
    Observable<BaseModel<UpimLife>> findNoticeDetailList(@Query("userId") String userId, @Query("cityName") String cityName, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * appVersion is the app's version code; params may hold areaName (the current city).
     */
    @GET("/api/getAndriodClientInfo")
    Observable<BaseModel<UpimInit>> getAndriodClientInfo(@Query("userId") String userId, @Query("appVersion") int appVersion, @QueryMap Map<String, String> params);
}
