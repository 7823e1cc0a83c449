package com.norlano.GasApp.api;

import com.norlano.GasApp.bean.BaseModel;
import com.norlano.GasApp.bean.ExchangeCode;
import com.norlano.GasApp.bean.InvitedFriend;
import com.norlano.GasApp.bean.MyCarNum;
import com.norlano.GasApp.bean.User;
import com.norlano.GasApp.bean.UserCenter;
import com.norlano.GasApp.bean.UserMessage;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 用户信息
 */
public interface UserService {

    @GET("/api/findUserBaseInfo")
    Observable<BaseModel<UserCenter>> findUserBaseInfo(@Query("userId") String userId);

    @GET("/api/getCarNumList")
    Observable<BaseModel<MyCarNum>> getCarNumList(@Query("userId") String userId);

    /**
     * params holds the one changed field: nickName, signature, job, gender, ageType, oilType,
     * invoiceTitle or address.
     */
    @POST("/api/updateUserInfo")
    @FormUrlEncoded
    Observable<BaseModel<User>> updateUserInfo(@Field("userId") String userId, @FieldMap Map<String, String> params);

    @POST("/api/updateUserInviteCode")
    @FormUrlEncoded
    Observable<BaseModel<ExchangeCode>> updateUserInviteCode(@Field("userId") String userId, @Field("code") String code);

    @POST("/api/updateUserMobile")
    @FormUrlEncoded
    Observable<BaseModel<String>> updateUserMobile(@Field("userId") String userId, @Field("phone") String phone, @Field("vercode") String vercode);

    /**
     * password is the lower-case MD5 of the new login password; vercode is the SMS code that the user
     * typed (null for the first password after a code login).
     */
    @POST("/api/updateUserPassword")
    @FormUrlEncoded
    Observable<BaseModel<User>> updateUserPassword(@Field("userId") String userId, @Field("password") String password, @Field("vercode") String vercode);

    @POST("/api/updateUserPayPass")
    @FormUrlEncoded
    Observable<BaseModel<String>> updateUserPayPass(@Field("userId") String userId, @Field("usePass") int usePass, // 0 off, 1 on
                                                    @Field("type") int type, // sent as 0 by every caller
                                                    @Field("payPass") String payPass);

    /**
     * updateUserPayPass that sets a new pay password: oldPayPass is the current one as typed (a change),
     * vercode the SMS code that the user typed (a reset by ResetPsdActivity); the server checks the one
     * that is sent, and a null one is left out.
     */
    @POST("/api/updateUserPayPass")
    @FormUrlEncoded
    Observable<BaseModel<String>> updateUserPayPass(@Field("userId") String userId, @Field("usePass") int usePass,
                                                    @Field("type") int type, @Field("payPass") String payPass,
                                                    @Field("oldPayPass") String oldPayPass, @Field("vercode") String vercode);

    /**
     * userId goes in the query string; the multipart body holds only the "image" part.
     */
    @POST("/api/uploadAvastar")
    @Multipart
    Observable<BaseModel<String>> uploadAvastar(@Query("userId") String userId, @Part MultipartBody.Part image);

    /** Sends the user's feedback text (UserFeedBackActivity). */
    @POST("/api/feedBack")
    @FormUrlEncoded
    Observable<BaseModel<String>> feedBack(@Field("userId") String userId, @Field("content") String content);

    /** The friends who bound the user's invitation code (AcceptFriendsActivity). */
    @GET("/api/findInvitedFriends")
    Observable<BaseModel<List<InvitedFriend>>> findInvitedFriends(@Query("userId") String userId);

    /** The user's messages, newest first (MessageActivity). */
    @GET("/api/findUserMessage")
    Observable<BaseModel<List<UserMessage>>> findUserMessage(@Query("userId") String userId);
}
