// Stand-in for the BdTuring captcha service: the app's settings and the challenge to verify.
package com.bytedance.bdturing;

import android.content.Context;

public class c {
    public enum b {
        REGION_CHINA, REGION_SINGAPOER, REGION_USA_EAST
    }

    final String appId;
    final String deviceId;
    final b region;
    private int challengeCode;

    c(a builder) {
        appId = builder.appId;
        deviceId = builder.deviceId;
        region = builder.region;
    }

    public void setChallengeCode(int code) {
        challengeCode = code;
    }

    public int getChallengeCode() {
        return challengeCode;
    }

    public static class a {
        String appId;
        String deviceId;
        b region = b.REGION_SINGAPOER;

        public a appId(String value) {
            appId = value;
            return this;
        }

        public a appName(String value) {
            return this;
        }

        public a appVersion(String value) {
            return this;
        }

        public a language(String value) {
            return this;
        }

        public a channel(String value) {
            return this;
        }

        public a deviceId(String value) {
            deviceId = value;
            return this;
        }

        public a installId(String value) {
            return this;
        }

        public a regionType(b value) {
            region = value;
            return this;
        }

        public c build(Context context) {
            return new c(this);
        }
    }
}
