package com.norlano.GasApp.api;

import com.norlano.GasApp.bean.BaseModel;
import com.norlano.GasApp.bean.Comment;
import com.norlano.GasApp.bean.MyStationList;
import com.norlano.GasApp.bean.MyStationPage;
import com.norlano.GasApp.bean.StationDetial;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

import java.util.List;

/**
 * 加油站详情与收藏
 */
public interface StationService {

    @POST("/api/LoveCancelStation")
    @FormUrlEncoded
    Observable<BaseModel<String>> LoveCancelStation(@Field("userId") String userId, @Field("stationId") String stationId);

    @POST("/api/LoveStation")
    @FormUrlEncoded
    Observable<BaseModel<String>> LoveStation(@Field("userId") String userId, @Field("stationId") String stationId);

    @GET("/api/findStoreStationPage")
    Observable<BaseModel<MyStationPage>> findStoreStationPage(@Query("userId") String userId, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    /**
     * A null longitude or latitude is left out of the query.
     */
    @GET("/api/stationInfo")
    Observable<BaseModel<StationDetial>> stationInfo(@Query("userId") String userId, @Query("stationId") String stationId, @Query("longitude") Double longitude, @Query("latitude") Double latitude);

    /** All comments of a station, newest first (AllCommentActivity). */
    @GET("/api/findCommentList")
    Observable<BaseModel<List<Comment>>> findCommentList(@Query("userId") String userId, @Query("stationId") String stationId);

    /** Comments the paid order: score 1 to 5 and the text go to the order's station (CommentActivity). */
    @POST("/api/addComment")
    @FormUrlEncoded
    Observable<BaseModel<String>> addComment(@Field("userId") String userId, @Field("consumeId") String consumeId, @Field("score") int score, @Field("content") String content);

    /** Stations whose name or address holds the keyword, nearest first (SearchStationActivity). */
    @GET("/api/searchStation")
    Observable<BaseModel<List<MyStationList>>> searchStation(@Query("userId") String userId, @Query("longitude") double longitude, @Query("latitude") double latitude, @Query("keyword") String keyword);

    /** Sets the user's frequent station: type 1 = near home, 2 = near the company (AlwaysGoActivity). */
    @POST("/api/updateAlwaysGoStation")
    @FormUrlEncoded
    Observable<BaseModel<String>> updateAlwaysGoStation(@Field("userId") String userId, @Field("type") String type, @Field("stationId") String stationId);
}
