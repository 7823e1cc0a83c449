package com.norlano.GasApp.api;

import com.norlano.GasApp.bean.BaseModel;
import com.norlano.GasApp.bean.BaseUserInfo;
import com.norlano.GasApp.bean.Vcode;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 登录与验证码 (not the certification service in api.reset).
 */
public interface AuthService {

    /**
     * params holds the optional longitude, latitude and password (lower-case MD5) fields; without a
     * password, vercode holds the SMS code that the user typed.
     */
    @POST("/api/appLogin")
    @FormUrlEncoded
    Observable<BaseModel<BaseUserInfo>> appLogin(@Field("phone") String phone, @Field("registrationId") String registrationId, // JPush registration id
                                                 @Field("type") int type, // sent as 0 by LoginActivity
                                                 @Field("clientVersion") String clientVersion, // "android-<appN>-<appV>"
                                                 @FieldMap Map<String, String> params);

    /**
     * type: 1 login, 3 forgotten password, 4 change phone, 5 IC card loss, 6 reset pay or IC-card password.
     */
    @GET("/api/getSms")
    Observable<BaseModel<Vcode>> getSms(@Query("phone") String phone, @Query("userId") String userId, @Query("type") int type);

    /**
     * Same as getSms, but the code is read out by a voice call.
     */
    @GET("/api/getVoice")
    Observable<BaseModel<Vcode>> getVoice(@Query("phone") String phone, @Query("userId") String userId, @Query("type") int type);
}
