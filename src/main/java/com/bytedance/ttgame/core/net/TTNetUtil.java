/*
 * Builds the common query parameters that SDK requests carry and appends them to a URL. init
 * stores the context, carrier region and SdkConfig in static fields and starts a background lookup
 * of the advertising id. The three set*Context methods plug in optional providers for location,
 * user id and app-log data. addCommonParams then gathers values from those fields, the module
 * services, the device locale, time zone and telephony state, and nests two JSON strings built by
 * createIntl_info and getCustomParams. Before each build it may copy store-country cookies into
 * shared preferences, and it also persists a client UUID in the "tt_game" preferences file.
 */
package com.bytedance.ttgame.core.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.frameworks.baselib.network.http.util.n;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.applog.BaseAppLogContextHolder;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.framework.module.util.StringUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;
import com.ss.android.deviceregister.i_2;

import gsdk.impl.core.DEFAULT.LogUrls;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TTNetUtil {
    private static final String TAG = "TTNetUtil";
    /**
     * Set by init; every use of it (preferences, telephony, package name) needs init to have run
     * first.
     */
    private static Context appContext;

    private static SdkConfig sdkConfig;

    private static LocationContext sLocationContext;
    private static UserInfoContext userInfoContext;
    private static AppLogInfoContext appLogInfoContext;
    /**
     * Filled from the mcc argument of init and sent only inside intl_info, unlike the top-level
     * carrier_region, which comes from the SIM.
     */
    private static String carrierRegion = "";
    /**
     * aDid and appsflyer_id are refreshed on each addCommonParams call and then read again by
     * getCustomParams, so a direct getCustomParams call sees the values from the last URL built.
     */
    private static String aDid;
    private static String appsflyer_id;
    /**
     * Volatile because the executor task in init writes it while request threads read it in
     * getCustomParams; requests built before that task finishes carry the initial value.
     */
    private static volatile String google_aid = "00000000-0000-0000-0000-000000000000";

    public static void setLocationContext(LocationContext baseLocationContext) {
        sLocationContext = baseLocationContext;
    }

    public static void setUserInfoContext(UserInfoContext baseUserInfoContext) {
        userInfoContext = baseUserInfoContext;
    }

    public static void setAppLogInfoContext(AppLogInfoContext baseAppLogInfoContext) {
        appLogInfoContext = baseAppLogInfoContext;
    }

    public static void init(Context context, String mcc, SdkConfig sdkConfig) {
        appContext = context;
        carrierRegion = mcc;
        TTNetUtil.sdkConfig = sdkConfig;
        // The lookup runs off the calling thread, so init returns before google_aid is known; a
        // null pair or a null first element leaves the old value in place.
        ModuleManager.INSTANCE.getService(ICoreInternalService.class).getExecutor(0).execute(() -> {
            Log.d("gsdk_init", "获取gaid,添加网络公参");
            Pair<String, Boolean> gaidPair = i_2.getGaid(context);
            if (gaidPair != null && gaidPair.first != null) {
                google_aid = gaidPair.first;
            }
        });
    }
    public static String addCommonParams(String url, boolean post, Map<String, String> params) {
        String newUrl = url;
        if (appLogInfoContext != null) {
            // When a provider is set it may add its own parameters first; the checks further down
            // still test the untouched url.
            newUrl = appLogInfoContext.addCommonParams(url, post);
        }
        // Strips a mac_address parameter: "p?x=1&mac_address=ab" becomes "p?x=1", and
        // "p?mac_address=ab&x=1" becomes "p?x=1".
        newUrl = newUrl.replaceAll("&mac_address=[^&]*$|mac_address=[^&]*&", "");
        if (params == null) {
            // A LinkedHashMap keeps the order in which parameters are put, which is the order they
            // appear in the query.
            params = new LinkedHashMap<>();
        }
        // Runs before the parameters are built; it scans cookies only while the
        // "store_region_device" preference is empty.
        getCookieRegion();
        // && binds before ||, so the token is added for a url with "gsdk" but no "passport", or
        // for one with "gumiho" or "grelationship" anywhere.
        if (!TextUtils.isEmpty(url) && (url.contains("gsdk") && !url.contains("passport") || url.contains("gumiho") || url.contains("grelationship"))) {
            params.put("access_token", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken());
        }
        if (!TextUtils.isEmpty(url) && url.contains("ttgame_center/upload_video/get_token")) {
            params.put("app_type", "6");
            params.put("open_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId());
        }
        params.put("game_id", ModuleManager.INSTANCE.getService(ICoreInternalService.class).getGameId());
        // Order matters: these fields must be set before getCustomParams runs below, which reads
        // them for adjust_id and appsflyer_id. An empty provider value falls back to the config
        // service.
        aDid = appLogInfoContext != null ? appLogInfoContext.getAdjustDid() : "";
        appsflyer_id = appLogInfoContext != null ? appLogInfoContext.getAppsFlyerUID(appContext) : "";
        params.put("adid", StringUtil.isNullOrEmpty(aDid) ? ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAdid() : aDid);
        params.put("appsflyer_id", StringUtil.isNullOrEmpty(appsflyer_id) ? ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAppsFlyerUID() : appsflyer_id);
        params.put("intl_info", createIntl_info());
        params.put("shark_extra", createShark_extra());
        params.put("sdk_language", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        params.put("channel_op", sdkConfig.getChannelOp());
        params.put("app_package", appContext.getPackageName());
        params.put("login_way", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
        params.put("login_type", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
        params.put("event_seq", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginEventSeq());
        params.put("device_model", Build.MODEL);
        params.put("custom", getCustomParams());
        // The key is left out when no UUID was ever stored, rather than sent as "null".
        if (getClientUUID() != null) {
            params.put("client_uuid", getClientUUID());
        }
        params.put("tz_name", TimeZone.getDefault().getID());
        // getRawOffset is in milliseconds and ignores daylight saving; UTC+8 gives 28800000 / 1000
        // = 28800 seconds.
        params.put("tz_offset", String.valueOf(TimeZone.getDefault().getRawOffset() / 1000));
        params.put("g_download_source", !TextUtils.isEmpty(ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig().downloadSource) ? ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig().downloadSource : "");
        params.put("carrier_region", getSimCountry());
        params.put("mcc_mnc", getMcc());  //现在的运营商，直接是mcc拼接mnc
        params.put("sys_region", getSysCountry());

        StringBuilder builder = new StringBuilder(newUrl);
        if (builder.toString().indexOf('?') < 0) {
            builder.append("?");
        } else {
            builder.append("&");
        }

        List<Pair<String, String>> list = new ArrayList<>();
        // String.valueOf turns a null value into the text "null".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            list.add(new Pair<>(entry.getKey(), String.valueOf(entry.getValue())));
        }
        builder.append(NetworkUtils.format(list, "UTF-8"));
        return builder.toString();
    }


    /**
     * Serialises locale and location data to a JSON string, or returns "" if a put fails. System
     * language and region come from the system configuration, while app_region and app_language
     * come from the process default Locale, so the two can differ. The GPS fields stay "" without
     * a LocationContext.
     */
    private static String createIntl_info() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("carrier_region", carrierRegion);
            jsonObject.put("sys_language", getSysLang());
            jsonObject.put("sys_region", getSysCountry());
            jsonObject.put("timezone_name", TimeZone.getDefault().getID());
            jsonObject.put("app_region", Locale.getDefault().getCountry());
            jsonObject.put("app_language", Locale.getDefault().toString());
            String gps_country = "";
            String gps_city = "";
            if (sLocationContext != null) {
                gps_country = sLocationContext.getCountry();
                gps_city = sLocationContext.getCity();
            }
            jsonObject.put("gps_country", gps_country);
            jsonObject.put("gps_city", gps_city);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Picks the domestic or the global SDK version string by flavor and wraps it as
     * {"gsdk_version_code": ...}, or returns "" on failure.
     */
    private static String createShark_extra() {
        try {
            JSONObject jsonObject = new JSONObject();
            if (FlavorUtilKt.isCnFlavor()) {
                jsonObject.put("gsdk_version_code", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion());
            } else {
                jsonObject.put("gsdk_version_code", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGlobalSdkVersion());
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Resources.getSystem reads the device configuration, not the app's; on Android N and later
     * only the first locale in the list is used.
     */
    private static String getSysLang() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0).getLanguage();
        }
        return configuration.locale.getLanguage();
    }

    private static String getSysCountry() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0).getCountry();
        }
        return configuration.locale.getCountry();
    }

    /**
     * Upper-cases the SIM country ISO code with a fixed Locale.US, so "us" becomes "US"; an empty
     * or null code is returned as it is, and "" is returned if reading it throws.
     */
    public static final String getSimCountry() {
        String simCountry = "";
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            simCountry = tm.getSimCountryIso();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return !TextUtils.isEmpty(simCountry) ? simCountry.toUpperCase(Locale.US) : simCountry;
    }

    /**
     * Returns the network operator code as TelephonyManager gives it, or "" if reading it throws.
     */
    public static final String getMcc() {
        String networkOperator = "";
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            //  mcc+mnc
            networkOperator = tm.getNetworkOperator();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return networkOperator;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Only creates the value; setClientUUID must be called to persist it for getClientUUID and
     * addCommonParams.
     */
    public static String createNewUUID() {
        String uuid = UUID.randomUUID().toString();
        Timber.tag(TAG).d("createNewUUID -> create UUID: " + uuid);
        return uuid;
    }

    public static void setClientUUID(String UUID) {
        SharedPreferences sp = appContext.getSharedPreferences("tt_game", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // apply writes to disk asynchronously, though the in-memory preferences see the value at
        // once.
        editor.putString("client_uuid", UUID).apply();
        Timber.tag(TAG).d("setClientUUID -> set UUID: " + UUID);
    }

    @Nullable
    public static String getClientUUID() {
        SharedPreferences sp = appContext.getSharedPreferences("tt_game", Context.MODE_PRIVATE);
        if (sp.getString("client_uuid", null) == null) {
            Timber.tag(TAG).d("getClientUUID -> get UUID: null");
            return null;
        }
        String uuid = sp.getString("client_uuid", null);
        Timber.tag(TAG).d("getClientUUID -> get UUID: " + uuid);
        return uuid;
    }

    @Keep
    public interface LocationContext {
        String getCountry();

        String getCity();
    }

    @Keep
    public interface UserInfoContext {
        String getUserId();
    }

    @Keep
    public interface AppLogInfoContext {
        String addCommonParams(final String urlString, final boolean isSign);

        /**
         * The custom parameters in the header
         *
         * @return The custom parameters in the header
         */
        Bundle getCustomHeaders();

        String getAdjustDid();

        String getAppsFlyerUID(Context context);

    }

    /**
     * 读取url对应的Cookie，保存其中的商店地区信息
     */
    private static void getCookieHeaderForRequest(String url) {
        // Reads the cookies the default CookieHandler holds for url and copies any item whose name
        // contains "store-country-code" into shared preferences under its trimmed name. Example:
        // the Cookie value "a=1; store-country-code=us" stores "store-country-code" with "us".
        // With no CookieHandler or an empty url nothing happens.
        CookieHandler cookieHandler = CookieHandler.getDefault();
        if (TextUtils.isEmpty(url) || cookieHandler == null) {
            return;
        }
        try {
            URI uri = n.b(url);
            Map<String, List<String>> cookieHeaders = cookieHandler.get(
                    uri, null);
            if (cookieHeaders != null && cookieHeaders.size() > 0) {
                for (Map.Entry<String, List<String>> entry : cookieHeaders.entrySet()) {
                    String key = entry.getKey();
                    List<String> cookieValueList = entry.getValue();
                    if ("Cookie".equalsIgnoreCase(key) && !cookieValueList.isEmpty()) {
                        for (String str : cookieValueList) {
                            String[] arrayCookie = str.split(";");
                            for (int i = 0; i < arrayCookie.length; i++) {
                                // Reading index 1 needs a value after the "=": any exception from
                                // here, or from the URI or cookie lookup, is caught below and ends
                                // the scan, keeping what was already stored.
                                String[] itemCookieApp = arrayCookie[i].split("=");
                                String itemKeyApp = itemCookieApp[0];
                                if (itemKeyApp.contains("store-country-code") || itemKeyApp.contains("store-country-code-src")) {
                                    SpUtil.setSharedPreferences(itemKeyApp.trim(), itemCookieApp[1].trim(), appContext);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Tries each device-register URL in turn, so a cookie from a later URL overwrites an earlier
     * one with the same name.
     */
    private static void getCookieRegion() {
        String storeRegionDevice = SpUtil.getSharedPreferences("store_region_device", getAppContext());
        if (storeRegionDevice.isEmpty()) {
            for (String deviceRegisterUrl : LogUrls.INSTANCE.getDeviceRegisterUrls()) {
                if (!TextUtils.isEmpty(deviceRegisterUrl)) {
                    getCookieHeaderForRequest(deviceRegisterUrl);
                }
            }
        }
    }

    /**
     * Returns a JSON string of the custom headers plus fixed identity fields. The fixed fields are
     * put after the headers, so a header with the same name, such as channel_op, is replaced. A
     * header that fails to convert is skipped without losing the others.
     */
    public static String getCustomParams() {
        JSONObject jsonObject = new JSONObject();
        if (appLogInfoContext != null) {
            Bundle customHeaders = appLogInfoContext.getCustomHeaders();
            for (String key : customHeaders.keySet()) {
                try {
                    jsonObject.put(key, customHeaders.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Map<String, String> ssids = new HashMap<>();
        // getSSIDs fills the map; a missing or empty "openudid" is sent as "".
        BaseAppLogContextHolder.getInstance().fetchTeaAgent().getSSIDs(ssids);
        String openUdid = ssids.get("openudid");
        try {
            jsonObject.put("store_region_user", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getStoreRegion());
            jsonObject.put("open_udid", TextUtils.isEmpty(openUdid) ? "" : openUdid);
            jsonObject.put("version_code", String.valueOf(AppInfoUtil.getAppVersionCode(appContext)));
            jsonObject.put("device_platform", "android");
            jsonObject.put("real_package_name", appContext.getPackageName());
            jsonObject.put("channel_op", sdkConfig.getChannelOp());
            // userid_b is "" when no UserInfoContext is set.
            jsonObject.put("userid_b", userInfoContext != null ? userInfoContext.getUserId() : "");
            jsonObject.put("login_way", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
            jsonObject.put("adjust_id", StringUtil.isNullOrEmpty(aDid) ? ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAdid() : aDid);
            jsonObject.put("appsflyer_id", StringUtil.isNullOrEmpty(appsflyer_id) ? ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAppsFlyerUID() : appsflyer_id);
            jsonObject.put("google_aid", google_aid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
