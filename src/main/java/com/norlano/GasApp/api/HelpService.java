/*
 * Declares the help centre's Retrofit calls: question types, a paged question list per type, one
 * question's answer, and a form POST that likes a question. Each returns an RxJava Observable of a
 * BaseModel wrapper.
 */
package com.norlano.GasApp.api;

import com.norlano.GasApp.bean.BaseModel;
import com.norlano.GasApp.bean.CusServiceTypeQ;
import com.norlano.GasApp.bean.QuestionAnswer;
import com.norlano.GasApp.bean.QuestionList;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 客服中心
 */
public interface HelpService {

    @GET("/api/findQuestionDetail")
    Observable<BaseModel<QuestionAnswer>> findQuestionDetail(@Query("userId") String userId, @Query("questionId") String questionId);

    /**
     * Sent as form fields, so FormUrlEncoded must stay with the Field parameters.
     */
    @POST("/api/likeCountQuestion")
    @FormUrlEncoded
    Observable<BaseModel<String>> likeCountQuestion(@Field("userId") String userId, @Field("questionId") String questionId);

    /**
     * qType travels as a String; pageSize precedes pageNo, so the two int arguments are easy to
     * swap unnoticed.
     */
    @GET("/api/questionList")
    Observable<BaseModel<QuestionList>> questionList(@Query("userId") String userId, @Query("qType") String qType, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

    /** The question types of the help centre (HelpCenterActivity); a type's qType is its place in the list, from 1. */
    @GET("/api/questionTypes")
    Observable<BaseModel<List<CusServiceTypeQ>>> questionTypes(@Query("userId") String userId);
}
