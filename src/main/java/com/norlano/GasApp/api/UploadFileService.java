package com.norlano.GasApp.api;

import com.norlano.GasApp.bean.BaseModel;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 图片上传
 */
public interface UploadFileService {

    /**
     * userId goes in the query string; the body holds one "files" part per image.
     */
    @POST("/api/postLuck")
    @Multipart
    Observable<BaseModel<String>> postLuck(@Query("userId") String userId, @Part List<MultipartBody.Part> files);
}
