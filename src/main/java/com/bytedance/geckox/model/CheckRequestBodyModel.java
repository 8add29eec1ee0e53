package com.bytedance.geckox.model;

import com.bytedance.geckox.OptionCheckUpdateParams;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Body of the check-update request: per access key, the channels wanted and the versions already
 * on the device.
 */
public class CheckRequestBodyModel {
    @SerializedName("common")
    public Common common;
    @SerializedName("deployments")
    public Map<String, Deployment> deployments;

    public static class Deployment {
        @SerializedName("target_channels")
        public List<TargetChannel> targetChannels;
        /** channel -> active version on the device */
        @SerializedName("local")
        public Map<String, Long> localVersions;
        @SerializedName("custom")
        public Map<String, OptionCheckUpdateParams.CustomValue> custom;
    }

    public static class TargetChannel {
        @SerializedName("c")
        public String channelName;

        public TargetChannel(String channelName) {
            this.channelName = channelName;
        }
    }
}
