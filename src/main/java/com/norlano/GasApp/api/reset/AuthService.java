/*
 * Declares the vehicle certification endpoints with absolute URLs, which Retrofit uses in place of
 * the configured base URL.
 */
package com.norlano.GasApp.api.reset;

import com.norlano.GasApp.bean.BaseModel;
import com.norlano.GasApp.bean.CarAuth;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface AuthService {
    @GET("http://api.app.example/api/auth/certificationType")
    Observable<BaseModel<CarAuth>> certificationAuthType(@Query("userId")String userId);

    /**
     * Although the request is multipart, userId and both type codes travel in the URL query; only
     * the image part goes in the body.
     */
    @POST("http://api.app.example/api/auth/certificationCar")
    @Multipart
    Observable<BaseModel<String>> uploadDriverAuth(@Query("userId")String userId, @Query("certificationType")int certificationType, @Query("fastCarType")int fastCarType, @Part MultipartBody.Part image);

}
