/*
 * Resolves the server base addresses and the token host list from two key-to-value maps and
 * publishes them in static fields. init must run first: it stores the config and both maps, then
 * picks either the default keys or the "_va" keys, depending on whether the region equals
 * AMERICA_HOST_TAG. Every lookup checks the client-supplied map before the built-in constants map,
 * so a client entry overrides a built-in one.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class RocketConstants {

    private static final String TAG = "gsdk_host";

    /**
     * Set by init to the https form of the chosen host; null until init runs.
     */
    public static String BSDK_SERVER_URL;
    public static String GSDK_SERVER_URL;
    /**
     * Replaced by init with the list found in the maps, so after init it is that map's own list
     * rather than a copy.
     */
    public static List<String> BSDK_SERVER_HOST_URL_TOKEN_LIST = new ArrayList<>();
    public static final String ACCESS_TOKEN = "access_token";
    public static final String SDK_VERSION = "sdk_version";
    public static final String CHANNEL_ID = "bsdkintl";
    public static final String IS_PAID = "is_paid";
    public static final String GSDK_VERSION = "gsdk_version";
    public static final String USER_IS_LOGIN = "user_is_login";
    public static final String IS_GUEST_ENTRANCE = "is_guest_entrance";
    public static final String ADID = "adid";
    public static final String APP_VERSION_MINOR = "app_version_minor";
    public static final String UNIQUE_ID = "unique_id";
    public static final String UNIQUE_ID_LAST = "unique_id_last";
    public static final String BAN_ODIN = "ban_odin";
    public static final String ADJUST_ID = "adjust_id";
    public static final String PATCH_VERSION = "gm_patch_version";
    public static final String SDK_APP_ID = "sdk_app_id";
    public static final String CHANNEL_OP = "channel_op";
    public static final String AID = "aid";
    public static final String XUANWU = "xuanwu";
    public static final String XUANWU_OVERSEAS = "xuanwu_overseas";
    public static final String EMULATOR_TYPE = "emulator_type";
    public static final String KEY_EVENT_SEND_HOST = "event_send_host";
    public static final String GSDK_ENVIRONMENT = "environment";

    /**
     * Built-in key-to-value map passed to init; consulted only when the client map lacks the key.
     */
    private static HashMap<String, Object> URLS;

    /**
     * Client-supplied overrides passed to init; when null, only URLS is used.
     */
    private static HashMap<String, Object> sdkURLS;

    public static SdkConfig sdkConfig;

    public static final String REAL_PACKAGE_NAME = "real_package_name";

    /**
     * These hold map keys, not hosts; init and getGSDKHost pass them to getURL to fetch the actual
     * host.
     */
    public static String BSDK_HOST = "bsdk_host";
    public static String BSDK_HOST_VA = "bsdk_host_va";
    public static String GSDK_HOST = "gsdk_host";
    public static String GSDK_HOST_VA = "gsdk_host_va";

    public static String GSDK_HOST_SANDBOX = "gsdk_host_sandbox";
    public static String GSDK_HOST_VA_SANDBOX = "gsdk_host_va_sandbox";
    public static String API_BSDK_HOST;
    public static String COMMON_TOKEN_HOST = "common_token_host";
    public static String BYTE_TOKEN_HOST_VA = "byte_token_host_va";

    //亚洲服务器的TAG
    public static final int CHINA_HOST_TAG = 0;

    //美洲服务器的TAG
    public static final int AMERICA_HOST_TAG = 20;

    //海外信令服务器的TAG
    public static final int SIG_HOST_TAG = 10;

    public static final String PARAMS_FOR_SPECIAL = "params_for_special";

    /**
     * Yields an empty list for an empty key, a missing key, or a value that is not an ArrayList. A
     * key present in the client map is never looked up in URLS, even when its value there is null
     * or not a list.
     */
    private static ArrayList getListURL(String key) {
        ArrayList defaultStr = new ArrayList();
        if (!TextUtils.isEmpty(key)) {
            if (sdkURLS != null && sdkURLS.containsKey(key)) {
                Object value = sdkURLS.get(key);
                if (value != null) {
                    if (value instanceof ArrayList) {
                        defaultStr = (ArrayList) value;
                    }
                }
            } else {
                Object str = URLS.get(key);
                if (str != null) {
                    if (str instanceof ArrayList) {
                        defaultStr = (ArrayList) str;
                    }
                }
            }
        }
        return defaultStr;
    }

    /**
     * An empty key gives "". containsKey, not a null check, decides the source, so a client entry
     * mapped to null yields null instead of the built-in value; values are cast to String.
     */
    private static String getURL(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        if (sdkURLS != null && sdkURLS.containsKey(key)) {
            return (String) sdkURLS.get(key);
        } else {
            return (String) URLS.get(key);
        }
    }

    /**
     * Copies into a new list so callers can change the result without touching the static field.
     */
    public static List<String> getTokenHosts() {
        List<String> bsdkList = new ArrayList<>();
        bsdkList.addAll(BSDK_SERVER_HOST_URL_TOKEN_LIST);
        return bsdkList;
    }

    /**
     * Wraps a bare host in the https scheme and adds a trailing slash.
     */
    private static String getUrl(String host) {
        return "https://" + host + "/";
    }

    public static String getHostToPassport() {
        return API_BSDK_HOST;
    }

    /**
     * In the CN flavor only the sandbox flag matters and the region is ignored. Elsewhere, region
     * 20 switches to the "_va" keys, giving four combinations; for example, sandbox with region 20
     * reads gsdk_host_va_sandbox.
     */
    private static String getGSDKHost(SdkConfig config) {

        if (FlavorUtilKt.isCnFlavor()) {
            if (config.mIsSandBox) {
                return getURL(GSDK_HOST_SANDBOX);
            } else {
                return getURL(GSDK_HOST);
            }
        } else {
            if (config.mIsSandBox) {
                if (config.serverRegion == RocketConstants.AMERICA_HOST_TAG) {
                    return getURL(GSDK_HOST_VA_SANDBOX);
                } else {
                    return getURL(GSDK_HOST_SANDBOX);
                }
            } else {

                if (config.serverRegion == RocketConstants.AMERICA_HOST_TAG) {
                    return getURL(GSDK_HOST_VA);
                } else {
                    return getURL(GSDK_HOST);
                }
            }
        }
    }

    /**
     * Any region other than 20, such as 0 or 10, takes the keys bsdk_host and common_token_host;
     * region 20 takes bsdk_host_va and byte_token_host_va. The gsdk address comes from getGSDKHost
     * in both branches.
     */
    public static void init(SdkConfig config, HashMap<String, Object> constantsMap, HashMap<String, Object> clientCustomURLs) {
        sdkConfig = config;
        URLS = constantsMap;
        sdkURLS = clientCustomURLs;
        if (sdkConfig.serverRegion != AMERICA_HOST_TAG) {
            BSDK_SERVER_URL = getUrl(getURL(BSDK_HOST));
            GSDK_SERVER_URL = getUrl(getGSDKHost(sdkConfig));
            // Stored bare, without the scheme and slash that BSDK_SERVER_URL has.
            API_BSDK_HOST = getURL(BSDK_HOST);
            BSDK_SERVER_HOST_URL_TOKEN_LIST = getListURL(COMMON_TOKEN_HOST);
        } else {
            BSDK_SERVER_URL = getUrl(getURL(BSDK_HOST_VA));
            GSDK_SERVER_URL = getUrl(getGSDKHost(sdkConfig));
            API_BSDK_HOST = getURL(BSDK_HOST_VA);
            BSDK_SERVER_HOST_URL_TOKEN_LIST = getListURL(BYTE_TOKEN_HOST_VA);
        }
        Timber.tag(TAG).d("bsdk:" + BSDK_SERVER_URL);
        Timber.tag(TAG).d("gsdk:" + GSDK_SERVER_URL);
    }
}
