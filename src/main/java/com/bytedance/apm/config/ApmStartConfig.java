package com.bytedance.apm.config;

import com.bytedance.apm.ApmWidget;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the monitor starts with: the app and device, header parameters (fixed and worked out per
 * send), where settings come from and where reports go, widgets, and the detectors to run.
 */
public class ApmStartConfig {
    final int aid;
    final String deviceId;
    final String appVersion;
    final String updateVersionCode;
    final String channel;
    final JSONObject params;
    final com.bytedance.apm.core.DynamicParams dynamicParams;
    final List<ApmWidget> widgets;
    final List<String> configFetchUrls;
    final List<String> defaultReportUrls;
    final List<String> exceptionLogReportUrls;
    final boolean blockDetect;
    final boolean seriousBlockDetect;
    final long blockThresholdMs;
    final boolean batteryDetect;
    final boolean useDefaultTTNetImpl;
    final boolean multiProcessRequestSetting;

    private ApmStartConfig(Builder b) {
        aid = b.aid;
        deviceId = b.deviceId;
        appVersion = b.appVersion;
        updateVersionCode = b.updateVersionCode;
        channel = b.channel;
        params = b.params;
        dynamicParams = b.dynamicParams;
        widgets = Collections.unmodifiableList(b.widgets);
        configFetchUrls = b.configFetchUrls;
        defaultReportUrls = b.defaultReportUrls;
        exceptionLogReportUrls = b.exceptionLogReportUrls;
        blockDetect = b.blockDetect;
        seriousBlockDetect = b.seriousBlockDetect;
        blockThresholdMs = b.blockThresholdMs;
        batteryDetect = b.batteryDetect;
        useDefaultTTNetImpl = b.useDefaultTTNetImpl;
        multiProcessRequestSetting = b.multiProcessRequestSetting;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getAid() {
        return aid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUpdateVersionCode() {
        return updateVersionCode;
    }

    public String getChannel() {
        return channel;
    }

    public JSONObject getParams() {
        return params;
    }

    public com.bytedance.apm.core.DynamicParams getDynamicParams() {
        return dynamicParams;
    }

    public List<ApmWidget> getWidgets() {
        return widgets;
    }

    public List<String> getConfigFetchUrls() {
        return configFetchUrls;
    }

    public List<String> getDefaultReportUrls() {
        return defaultReportUrls;
    }

    public List<String> getExceptionLogReportUrls() {
        return exceptionLogReportUrls;
    }

    public static class Builder {
        private int aid;
        private String deviceId = "";
        private String appVersion = "";
        private String updateVersionCode = "";
        private String channel = "";
        private JSONObject params;
        private com.bytedance.apm.core.DynamicParams dynamicParams;
        private final List<ApmWidget> widgets = new ArrayList<>();
        private List<String> configFetchUrls = Collections.emptyList();
        private List<String> defaultReportUrls = Collections.emptyList();
        private List<String> exceptionLogReportUrls = Collections.emptyList();
        private boolean blockDetect;
        private boolean seriousBlockDetect;
        private long blockThresholdMs;
        private boolean batteryDetect;
        private boolean useDefaultTTNetImpl;
        private boolean multiProcessRequestSetting;

        public Builder aid(int aid) {
            this.aid = aid;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder updateVersionCode(String updateVersionCode) {
            this.updateVersionCode = updateVersionCode;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        /** Fixed header parameters of every report. */
        public Builder params(JSONObject params) {
            this.params = params;
            return this;
        }

        public Builder dynamicParams(com.bytedance.apm.core.DynamicParams dynamicParams) {
            this.dynamicParams = dynamicParams;
            return this;
        }

        /** A widget started with the monitor. */
        public Builder widget(ApmWidget widget) {
            widgets.add(widget);
            return this;
        }

        public Builder configFetchUrl(List<String> urls) {
            configFetchUrls = urls;
            return this;
        }

        public Builder defaultReportUrls(List<String> urls) {
            defaultReportUrls = urls;
            return this;
        }

        public Builder exceptionLogDefaultReportUrls(List<String> urls) {
            exceptionLogReportUrls = urls;
            return this;
        }

        public Builder blockDetect(boolean detect) {
            blockDetect = detect;
            return this;
        }

        public Builder seriousBlockDetect(boolean detect) {
            seriousBlockDetect = detect;
            return this;
        }

        public Builder blockThresholdMs(long thresholdMs) {
            blockThresholdMs = thresholdMs;
            return this;
        }

        public Builder batteryDetect(boolean detect) {
            batteryDetect = detect;
            return this;
        }

        public Builder useDefaultTTNetImpl(boolean use) {
            useDefaultTTNetImpl = use;
            return this;
        }

        public Builder enableMultiProcessRequestSetting(boolean enable) {
            multiProcessRequestSetting = enable;
            return this;
        }

        public ApmStartConfig build() {
            return new ApmStartConfig(this);
        }
    }
}
