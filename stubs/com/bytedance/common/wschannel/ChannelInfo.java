// Stand-in for the WebSocket channel SDK: what a channel connects with (where, as whom).
package com.bytedance.common.wschannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelInfo {
    public int channelId;
    public String deviceId;
    public int aid;
    public int fpid;
    public String appKey;
    public String installId;
    public int appVersion;
    public List<String> urls = new ArrayList<>();
    public Map<String, String> extras = new HashMap<>();

    public static class Builder {
        private final ChannelInfo info = new ChannelInfo();

        public static Builder create(int channelId) {
            Builder builder = new Builder();
            builder.info.channelId = channelId;
            return builder;
        }

        public Builder setDeviceId(String deviceId) {
            info.deviceId = deviceId;
            return this;
        }

        public Builder setAid(int aid) {
            info.aid = aid;
            return this;
        }

        public Builder setFPID(int fpid) {
            info.fpid = fpid;
            return this;
        }

        public Builder setAppKey(String appKey) {
            info.appKey = appKey;
            return this;
        }

        public Builder setInstallId(String installId) {
            info.installId = installId;
            return this;
        }

        public Builder setAppVersion(int appVersion) {
            info.appVersion = appVersion;
            return this;
        }

        public Builder urls(List<String> urls) {
            info.urls = urls == null ? new ArrayList<String>() : new ArrayList<>(urls);
            return this;
        }

        public Builder extras(Map<String, String> extras) {
            info.extras = extras == null ? new HashMap<String, String>() : new HashMap<>(extras);
            return this;
        }

        public ChannelInfo builder() {
            return info;
        }
    }
}
