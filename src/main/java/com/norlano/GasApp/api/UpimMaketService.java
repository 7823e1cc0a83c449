package com.norlano.GasApp.api;

import com.norlano.GasApp.bean.BaseModel;
import com.norlano.GasApp.bean.CommodityDetail;
import com.norlano.GasApp.bean.CommodityPeriod;
import com.norlano.GasApp.bean.MarketIndexAd;
import com.norlano.GasApp.bean.MarketRecord;
import com.norlano.GasApp.bean.PMSharePost;
import com.norlano.GasApp.bean.PayParam;
import com.norlano.GasApp.bean.PmCommodity;
import com.norlano.GasApp.bean.PostDetial;
import com.norlano.GasApp.bean.UpMarket;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 优品商城
 */
public interface UpimMaketService {

    @GET("/api/ads")
    Observable<BaseModel<List<MarketIndexAd>>> ads();

    @POST("/api/exchangeCommodity")
    @FormUrlEncoded
    Observable<BaseModel<String>> exchangeCommodity(@Field("userId") String userId, @Field("commodityId") String commodityId);

    @GET("/api/findCommodity")
    Observable<BaseModel<CommodityDetail>> findCommodity(@Query("userId") String userId, @Query("commodityId") String commodityId);

    /** One period, open or drawn, with its purchase records (UpmarketCommodityActivity). */
    @GET("/api/findCommodityPeriod")
    Observable<BaseModel<CommodityPeriod>> findCommodityPeriod(@Query("userId") String userId, @Query("commodityPeriodId") String commodityPeriodId);

    /** The user's market records, one a period, the latest first (UpmarketRecordActivity). */
    @GET("/api/findMarketRecord")
    Observable<BaseModel<List<MarketRecord>>> findMarketRecord(@Query("userId") String userId);

    @GET("/api/findPageAllCommodity")
    Observable<BaseModel<PmCommodity>> findPageAllCommodity(@Query("userId") String userId, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    /**
     * sortType is "1" to "4", the sort tab chosen on the market page.
     */
    @GET("/api/market")
    Observable<BaseModel<UpMarket>> market(@Query("userId") String userId, @Query("sortType") String sortType, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    @POST("/api/postReport")
    @FormUrlEncoded
    Observable<BaseModel<String>> postReport(@Field("userId") String userId, @Field("shareId") String shareId);

    /**
     * imgPath is the string returned by UploadFileService.postLuck.
     */
    @POST("/api/postShare")
    @FormUrlEncoded
    Observable<BaseModel<String>> postShare(@Field("userId") String userId, @Field("commodityPeriodId") String commodityPeriodId, @Field("title") String title, @Field("content") String content, @Field("imgPath") String imgPath);

    /**
     * Ids and counts are comma-joined in the same order; payType 0 points, 1 WeChat, 2 Alipay.
     */
    @POST("/api/redeem")
    @FormUrlEncoded
    Observable<BaseModel<PayParam>> redeem(@Field("userId") String userId, @Field("commodityPeriodIds") String commodityPeriodIds, @Field("purchaseCounts") String purchaseCounts, @Field("payType") int payType);

    @GET("/api/shareDetail")
    Observable<BaseModel<PostDetial>> shareDetail(@Query("userId") String userId, @Query("shareId") String shareId);

    /**
     * params may hold itemId to list only the posts of one commodity.
     */
    @GET("/api/shareList")
    Observable<BaseModel<PMSharePost>> shareList(@Query("userId") String userId, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo, @QueryMap Map<String, String> params);
}
