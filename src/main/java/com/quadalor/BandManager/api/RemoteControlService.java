/*
 * Retrofit interface declaring the HTTP endpoints for app and band version lookups, order and
 * license verification, file downloads and analytics. Retrofit builds the implementation, and each
 * Call does nothing until it is executed or enqueued.
 */
package com.quadalor.BandManager.api;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

/**
 * Paths beginning with a slash resolve from the host root and drop any path in the base URL, while
 * the two api/app paths without one resolve against the base URL's path.
 */
public interface RemoteControlService {
    
    // app版本
    
    @GET("api/app/mikun/versions/latest/")
    Call<ResponseBody> getLatestAppVersion();
    
    // 表盘
    
    // form fields: device_id, order_number, temp, platform
    @FormUrlEncoded
    @POST("/api/order/verify-v2/")
    Call<VerifyOrderResponse> verifyOrderV2(
        @Field("device_id") String deviceId,
        @Field("order_number") String orderNumber,
        @Field("temp") String temp,
        @Field("platform") String platform
    );

    // form fields: key, device_id
    @FormUrlEncoded
    @POST("/api/license/verify/")
    Call<LicenseVerifyResponse> verifySponsorCode(
        @Field("key") String key,
        @Field("device_id") String deviceId
    );
    
    // form fields: device_id, order_number
    @FormUrlEncoded
    @POST("/api/order/verify/")
    Call<VerifyOrderResponse> verifyOrder(
        @Field("device_id") String deviceId,
        @Field("order_number") String orderNumber
    );
    
    @GET("/api/band/all_versions/")
    Call<ResponseBody> getAllBandVersions();
    
    // 新版本的API，用于获取表盘最新版本
    @GET("/api/band/new/all_versions/{model}/")
    Call<ResponseBody> getLatestBandAppsNew(@Path("model") String model);
    
    @Streaming
    @GET("/api/band/download/{model}/{version}/")
    Call<ResponseBody> downloadBandApp(@Path("model") String model, @Path("version") String version);
    
    @Streaming
    @GET("/api/band/new/download/{package}/{model}/{version}/")
    Call<ResponseBody> downloadBandAppNew(@Path("package") String pkg, @Path("model") String model, @Path("version") String version);
    
    @Streaming
    @GET("api/app/mikun/download/{version}/")
    Call<ResponseBody> downloadApp(@Path("version") String version);

    /**
     * The JsonObject becomes the request body through the converter configured on the Retrofit
     * instance.
     */
    @POST("/api/analytics/action/")
    Call<ResponseBody> reportAnalytics(@Body JsonObject body);
}
