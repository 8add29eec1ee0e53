package com.bytedance.ttgame.module.cloud;

import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.google.gson.annotations.SerializedName;

/**
 * The cloud config answer: code 0 with the config in data.
 */
public class RequestCloudResponse extends BaseResponse {
    @SerializedName("data")
    public RequestCloudData data;
}
