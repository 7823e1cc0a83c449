/*
 * Declares the bank card and payment endpoints as a Retrofit interface returning Observables of
 * BaseModel. Only findBindBankCard and findPayType take a typed userId. Every other call takes a
 * map built by the caller, sent as query parameters for the two GET checks and as form fields for
 * the POST binding and purchase calls. The field names each call needs are therefore set by the
 * caller and checked nowhere here. Retrofit rejects a null map, or a null key or value inside one,
 * before any request is made.
 */
package com.norlano.GasApp.api;

import com.norlano.GasApp.bean.BankCardControl;
import com.norlano.GasApp.bean.BaseModel;
import com.norlano.GasApp.bean.CardBelong;
import com.norlano.GasApp.bean.CardInfo;
import com.norlano.GasApp.bean.FastPayOrderInfo;
import com.norlano.GasApp.bean.PayWay;
import com.norlano.GasApp.bean.UnBindCard;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface PayCardService {
    @GET("/api/pay/findBindBankCard")
    Observable<BaseModel<BankCardControl>> findBindBankCard(@Query("userId")String userId);

    @GET("/api/pay/checkBankCard")
    Observable<BaseModel<CardInfo>> checkBankCard(@QueryMap Map<String,String> params);

    @GET("/api/pay/findBankCard")
    Observable<BaseModel<CardBelong>> findBankCard(@QueryMap Map<String,String> params);

    /**
     * bindCard, userPayAgainNum and userBindPayCard all return FastPayOrderInfo, while the two
     * purchase calls return only a String payload.
     */
    @POST("/api/pay/bindCard")
    @FormUrlEncoded
    Observable<BaseModel<FastPayOrderInfo>> bindCard(@FieldMap Map<String,String> params);

    @POST("/api/pay/unbindCard")
    @FormUrlEncoded
    Observable<BaseModel<UnBindCard>> unbindCard(@FieldMap Map<String,String> params);

    @POST("/api/pay/userPayAgainNum")
    @FormUrlEncoded
    Observable<BaseModel<FastPayOrderInfo>> userPayAgainNum(@FieldMap Map<String,String> params);

    @POST("/api/pay/userBindPayCard")
    @FormUrlEncoded
    Observable<BaseModel<FastPayOrderInfo>> userBindPayCard(@FieldMap Map<String,String> params);

    @POST("/api/pay/userBindPurchase")
    @FormUrlEncoded
    Observable<BaseModel<String>> userBindPurchase(@FieldMap Map<String,String> params);

    @POST("/api/pay/userPurchase")
    @FormUrlEncoded
    Observable<BaseModel<String>> userPurchase(@FieldMap Map<String,String> params);

    @GET("/api/pay/findPayType")
    Observable<BaseModel<PayWay>> findPayType(@Query("userId")String userId);

}
