/*
 * Declares the order and payment endpoints for fuel purchases as a Retrofit interface, each method
 * mapping one server path and returning an Observable of BaseModel that wraps the response body.
 * Every call carries the user's userId. Most order steps after creation are keyed by a consumeId
 * string, so the id from placing or generating an order is the one later passed to pay, confirm,
 * cancel or repay it. GET methods send their arguments as URL query parameters, while POST methods
 * marked FormUrlEncoded send them as form fields.
 */
package com.norlano.GasApp.api;

import com.norlano.GasApp.bean.AddGasDiary;
import com.norlano.GasApp.bean.BaseModel;
import com.norlano.GasApp.bean.CashierOrder;
import com.norlano.GasApp.bean.ConsumeOrderPage;
import com.norlano.GasApp.bean.GDStationForm;
import com.norlano.GasApp.bean.Goods;
import com.norlano.GasApp.bean.NewOrder;
import com.norlano.GasApp.bean.PayParam;
import com.norlano.GasApp.bean.ScanRefuel;
import com.norlano.GasApp.bean.SetOilGun;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 消费模块
 */

public interface ConsumeService {
    /**
     * Latitude and longitude go out as Double.toString text, so 116.4 becomes "116.4" but a value
     * below 0.001 such as 0.0005 becomes "5.0E-4". A null keyword is left out of the query rather
     * than sent empty.
     */
    @GET("/api/order/findVipBookingStationPage")
    Observable<BaseModel<GDStationForm>> findVipBookingStationPage(@Query("userId")String userId, @Query("longitude")double longitude, @Query("latitude") double latitude, @Query("keyword")String keyword, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    @GET("/api/findOrderList")
    Observable<BaseModel<ConsumeOrderPage>> findOrderList(@Query("userId")String userId, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    @POST("/api/order/cancel")
    @FormUrlEncoded
    Observable<BaseModel<String>> cancel(@Field("userId")String userId, @Field("consumeId")String consumeId);

    /**
     * The userId field and every map entry go into the same form body, so a userId key inside the
     * map produces a second userId field. Retrofit rejects a null map, or a null key or value
     * inside one.
     */
    @POST("/api/order/placeConsumerOrder")
    @FormUrlEncoded
    Observable<BaseModel<NewOrder>> placeConsumerOrder(@Field("userId")String userId, @FieldMap Map<String, String> params);

    @GET("/api/order/updateVipStation")
    Observable<BaseModel<String>> updateVipStation(@Query("userId")String userId, @Query("stationId")String stationId, @Query("consumeId")String consumeId);

    @GET("/api/order/scanToRefuel")
    Observable<BaseModel<ScanRefuel>> scanToRefuel(@Query("userId")String userId, @Query("mapId")String mapId);

    @GET("/api/order/stationFuel")
    Observable<BaseModel<CashierOrder>> stationFuel(@Query("userId")String userId, @Query("mapId")String mapId);

    /**
     * The second argument is sent under the consumeId query key.
     */
    @GET("/api/order/findGasCommodityDetail")
    Observable<BaseModel<List<Goods>>> findGasCommodityDetail(@Query("userId")String userId, @Query("consumeId")String stationId);

    /**
     * payType and paySource go as decimal strings, so 2 becomes "2".
     */
    @POST("/api/order/payOrder")
    @FormUrlEncoded
    Observable<BaseModel<PayParam>> payOrder(@Field("userId")String userId, @Field("consumeId")String consumeId, @Field("payType") int payType, @Field("paySource") int paySource);

    @POST("/api/order/payDiscount")
    @FormUrlEncoded
    Observable<BaseModel<String>> payDiscount(@Field("userId")String userId, @Field("consumeId")String consumeId, @Field("paySource") int paySource, @Field("payPass")String payPass);

    /**
     * voucherConfirm, couponConfirm and companyConfirm send the same three fields, userId,
     * consumeId and payPass, and differ only in the path they post to.
     */
    @POST("/api/order/voucher/confirm")
    @FormUrlEncoded
    Observable<BaseModel<String>> voucherConfirm(@Field("userId")String userId, @Field("consumeId")String consumeId, @Field("payPass")String payPass);

    /**
     * type goes out as a decimal string beside the same pageSize and pageNo pair that the other
     * list calls use.
     */
    @GET("/api/findOrderPage")
    Observable<BaseModel<AddGasDiary>> findAddGasOrder(@Query("userId")String userId,@Query("type")int type, @Query("pageSize")int pageSize, @Query("pageNo")int pageNo);

    @POST("/api/order/confirm")
    @FormUrlEncoded
    Observable<BaseModel<PayParam>> orderConfirm(@Field("userId")String userId, @Field("payType")int payType,@Field("consumeId") String consumeId);


    @POST("/api/order/oneKeyPay")
    @FormUrlEncoded
    Observable<BaseModel<String>> oneKeyPay(@Field("userId")String userId, @Field("consumeId")String consumeId);

    @POST("/api/order/coupon/confirm")
    @FormUrlEncoded
    Observable<BaseModel<String>> couponConfirm(@Field("userId")String userId, @Field("consumeId")String consumeId, @Field("payPass")String payPass);


    @POST("/api/order/company/confirm")
    @FormUrlEncoded
    Observable<BaseModel<String>> companyConfirm(@Field("userId")String userId, @Field("consumeId")String consumeId, @Field("payPass")String payPass);

    /**
     * The coordinates here are form fields rather than query parameters, formatted the same way as
     * in findVipBookingStationPage. A null stationId or cityId is left out of the body.
     */
    @POST("/api/order/vipBooking")
    @FormUrlEncoded
    Observable<BaseModel<ScanRefuel>> vipBooking(@Field("userId")String userId, @Field("stationId")String stationId,@Field("cityId")String cityId,@Field("longitude")double longitude,@Field("latitude") double latitude);

    @POST("/api/order/payConsumerOrderAgain")
    @FormUrlEncoded
    Observable<BaseModel<SetOilGun>> payConsumerOrderAgain(@Field("userId")String userId,@Field("consumeId")String consumeId);


    /**
     * The fixed fields userId, stationId and oilType are combined with the map entries in one form
     * body. The response type is the same SetOilGun that payConsumerOrderAgain returns for an
     * existing consumeId.
     */
    @POST("/api/order/genConsumerOrder")
    @FormUrlEncoded
    Observable<BaseModel<SetOilGun>> genConsumerOrder(@Field("userId")String userId,@Field("stationId")String stationId,@Field("oilType")String oilType, @FieldMap Map<String, String> params);
}
