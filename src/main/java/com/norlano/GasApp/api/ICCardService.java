package com.norlano.GasApp.api;

import com.norlano.GasApp.bean.BaseModel;
import com.norlano.GasApp.bean.IcCard;
import com.norlano.GasApp.bean.IcStationPage;
import com.norlano.GasApp.bean.PayParam;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * IC 加油卡. Every password here is the MD5 of the card password.
 */
public interface ICCardService {

    @POST("/api/cardBind")
    @FormUrlEncoded
    Observable<BaseModel<String>> cardBind(@Field("userId") String userId, @Field("cardNo") String cardNo, @Field("password") String password);

    @GET("/api/detail")
    Observable<BaseModel<IcCard>> detail(@Query("userId") String userId);

    @GET("/api/findStationList")
    Observable<BaseModel<IcStationPage>> findStationList(@Query("userId") String userId, @Query("keyword") String keyword, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    /**
     * Lifts a loss report (card back to normal).
     */
    @POST("/api/hanging")
    @FormUrlEncoded
    Observable<BaseModel<String>> hanging(@Field("userId") String userId, @Field("phone") String phone, @Field("password") String password, @Field("vercode") String vercode);

    /**
     * Starts a recharge of the user's card (IcCardInchargeActivity): the WeChat (payType 1) or
     * Alipay (payType 2) parameters of the payment.
     */
    @POST("/api/incharge")
    @FormUrlEncoded
    Observable<BaseModel<PayParam>> incharge(@Field("userId") String userId, @Field("money") String money, @Field("payType") int payType);

    @POST("/api/loss")
    @FormUrlEncoded
    Observable<BaseModel<String>> loss(@Field("userId") String userId, @Field("phone") String phone, @Field("password") String password, @Field("vercode") String vercode);

    @POST("/api/resetPass")
    @FormUrlEncoded
    Observable<BaseModel<String>> resetPass(@Field("userId") String userId, @Field("password") String password, @Field("vercode") String vercode);
}
