package com.bytedance.ttgame.module.loccom.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ttgame.module.loccom.model.BaseResponse;

/**
 * Where an IP address is, in the given language.
 */
public interface LocationIpApi {
    @GET("/gsdk/location/ip")
    Call<BaseResponse> getLocationByIp(@Query("language") String language, @Query("ip") String ip,
                                       @Query("type") int type);
}
