package com.bytedance.geckox;

import android.content.Context;

import com.bytedance.geckox.model.Common;
import com.bytedance.geckox.net.DefaultNetWork;
import com.bytedance.geckox.net.INetWork;
import com.bytedance.geckox.utils.ResUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Settings of a GeckoClient. Resources go under files/gecko_res; requests go through the app's
 * HTTP client.
 */
public class GeckoConfig {
    private final Context mContext;
    private final List<String> mAccessKeys;
    private final List<String> mAllLocalAccessKeys;
    private final long mAppId;
    private final String mHost;
    private final String mAppVersion;
    private final String mDeviceId;
    private final File mResRootDir;
    private final INetWork mNetWork;

    private GeckoConfig(Builder builder) {
        mContext = builder.context.getApplicationContext();
        mAccessKeys = builder.accessKeys;
        mAllLocalAccessKeys = builder.allLocalAccessKeys != null ? builder.allLocalAccessKeys : builder.accessKeys;
        mAppId = builder.appId;
        mHost = builder.host;
        mAppVersion = builder.appVersion;
        mDeviceId = builder.deviceId;
        mResRootDir = ResUtils.rootDir(mContext);
        mNetWork = new DefaultNetWork();
    }

    public Context getContext() {
        return mContext;
    }

    public List<String> getAccessKeys() {
        return mAccessKeys;
    }

    public List<String> getAllLocalAccessKeys() {
        return mAllLocalAccessKeys;
    }

    public String getHost() {
        return mHost;
    }

    public File getResRootDir() {
        return mResRootDir;
    }

    public INetWork getNetWork() {
        return mNetWork;
    }

    public Common getCommon() {
        return new Common(mAppId, mAppVersion, mDeviceId, "", BuildConfig.GECKOX_SDK_VERSION);
    }

    public static class Builder {
        private final Context context;
        private List<String> accessKeys;
        private List<String> allLocalAccessKeys;
        private long appId;
        private String host;
        private String appVersion;
        private String deviceId;

        public Builder(Context context) {
            this.context = context;
        }

        /** Access keys this client updates. */
        public Builder accessKey(String... accessKeys) {
            this.accessKeys = Arrays.asList(accessKeys);
            return this;
        }

        /** Access keys whose local versions are reported (defaults to accessKey's). */
        public Builder allLocalAccessKeys(String... accessKeys) {
            this.allLocalAccessKeys = Arrays.asList(accessKeys);
            return this;
        }

        public Builder appId(long appId) {
            this.appId = appId;
            return this;
        }

        /** Base URL of the update server, e.g. https://host. */
        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }






        public GeckoConfig build() {
            if (accessKeys == null || accessKeys.isEmpty()) {
                throw new IllegalArgumentException("access key empty");
            }
            if (host == null || host.isEmpty()) {
                throw new IllegalArgumentException("host empty");
            }
            return new GeckoConfig(this);
        }
    }
}
