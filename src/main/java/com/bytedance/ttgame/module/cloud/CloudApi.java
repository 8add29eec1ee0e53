package com.bytedance.ttgame.module.cloud;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;

import java.util.Map;

/**
 * The SDK config the server keeps for this app and channel. The plain and V3 routes take the same
 * fields; V3 is the privatization host's.
 */
public interface CloudApi {
    @FormUrlEncoded
    @POST("/gsdk/misc/request_cloud")
    Call<RequestCloudResponse> requestCloudWithCall(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("/v3/misc/request_cloud")
    Call<RequestCloudResponse> requestCloudWithCallPrivatization(@FieldMap Map<String, String> body);
}
