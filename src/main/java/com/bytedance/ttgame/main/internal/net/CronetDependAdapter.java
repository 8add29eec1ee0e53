/*
 * Supplies app identity, version, channel, device and user ids, debug mode, native library
 * loading, monitor-event forwarding and default network configuration JSON to the Cronet
 * networking stack, drawing each value from SDK services found through ModuleManager. One shared
 * instance is created when the class loads; registerAdapters hands that same object to both Cronet
 * manager singletons and should run before the stack asks for these values. The only mutable state
 * is the last effective connection type the stack reported, which getNetEffectiveConnectionType
 * exposes to the rest of the SDK.
 */
package com.bytedance.ttgame.main.internal.net;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.librarian.b;
import com.bytedance.ttgame.core.applog.ApplogUtils;
import com.bytedance.ttgame.core.applog.BaseAppLogContextHolder;
import com.bytedance.ttgame.core.net.TTService;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.log.IGLogService;
import com.bytedance.ttgame.rocketapi.callback.ILibLoader;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;
import com.bytedance.ttnet.cronet.a;

import java.util.HashMap;
import java.util.Map;

import gsdk.impl.core.DEFAULT.LogUrls;
import org.chromium.CronetAppProviderManager;
import org.chromium.CronetDependManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CronetDependAdapter extends a {
    /**
     * The single shared object that registerAdapters installs; the private constructor keeps other
     * code from making more.
     */
    public static CronetDependAdapter instance = new CronetDependAdapter();
    /**
     * Stays 0 until the stack first calls onEffectiveConnectionTypeChanged, then holds the latest
     * value it reported.
     */
    private int effectiveConnectionType = 0;
    /**
     * Looked up once at class load and may be null, so each logging site falls back to
     * android.util.Log.
     */
    private static final IGLogService logger = ModuleManager.INSTANCE.getService(IGLogService.class);

    private CronetDependAdapter() {
    }

    @Override
    public String getVersionName() {
        return AppInfoUtil.getAppVersionName(TTService.getTTContext());
    }

    @Override
    public String getVersionCode() {
        // Returns the same text as getManifestVersionCode: both turn the app's version code into a
        // string.
        return String.valueOf(AppInfoUtil.getAppVersionCode(TTService.getTTContext()));
    }

    @Override
    public String getUpdateVersionCode() {
        // With no SDK config loaded yet, an empty string is returned rather than a version.
        if (ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig() == null) {
            return "";
        }
        // A configured updateVersionCode of 0 means unset, so the app's own version code is used
        // instead; with updateVersionCode 0 and app version code 42 the result is "42", while
        // updateVersionCode 57 gives "57".
        return String.valueOf(ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig().updateVersionCode == 0
            ? AppInfoUtil.getAppVersionCode(TTService.getTTContext())
            : ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig().updateVersionCode);
    }

    @Override
    public String getManifestVersionCode() {
        return String.valueOf(AppInfoUtil.getAppVersionCode(TTService.getTTContext()));
    }

    @Override
    public String getChannel() {
        // The SDK config is passed along as it is, even when it is null.
        return ApplogUtils.getChannel(TTService.getTTContext(),
                ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig());
    }

    @Override
    public String getAppId() {
        // Returns an empty string while no SDK config is available; otherwise returns the
        // configured appId unchanged.
        if (ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig() == null) {
            return "";
        }
        return ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig().appId;
    }

    @Override
    public String getSdkAppId() {
        // The same fixed literal is among the ids that loggerDebug compares against.
        return String.valueOf(1782);
    }

    @Override
    public String getAppName() {
        return AppInfoUtil.getAppName(TTService.getTTContext());
    }

    @Override
    public boolean loggerDebug() {
        ICoreInternalService service = ModuleManager.INSTANCE.getService(ICoreInternalService.class);
        // With no core service or no SDK config, debug logging is off; otherwise it is on when the
        // service reports debug mode or the configured appId equals one of the two literals below.
        if (service != null && service.getSdkConfig() != null) {
            String appId = service.getSdkConfig().appId;
            return service.isDebug() || "1782".equals(appId) || "1878".equals(appId);
        } else {
            return false;
        }
    }

    @Override
    public boolean needCustomLoadLibrary() {
        // Returning true makes the stack call doLoadLibrary instead of loading native libraries
        // itself.
        return true;
    }

    @Override
    public void doLoadLibrary(String name) {
        // Uses the host-supplied library loader when one is set, otherwise b.loadLibraryForModule
        // with the application context; both paths load the same names in the same order.
        ILibLoader libraryLoader =
                ModuleManager.INSTANCE.getService(ICoreInternalService.class).getLibraryLoader();
        if (libraryLoader != null) {
            // For "sscronet", the libraries "ttcrypto" and "ttboringssl" are loaded first, so they
            // are already in memory when "sscronet" itself is loaded.
            if ("sscronet".equals(name)) {
                libraryLoader.loadLibrary("ttcrypto");
                libraryLoader.loadLibrary("ttboringssl");
            }
            libraryLoader.loadLibrary(name);
        } else {
            if ("sscronet".equals(name)) {
                b.loadLibraryForModule("ttcrypto", ModuleManager.INSTANCE.getAppContext());
                b.loadLibraryForModule("ttboringssl", ModuleManager.INSTANCE.getAppContext());
            }
            b.loadLibraryForModule(name, ModuleManager.INSTANCE.getAppContext());
        }
    }

    @Override
    public String getDeviceId() {
        // Device id, install id and user id are each read straight from the tea agent on every
        // call, with no caching here.
        return BaseAppLogContextHolder.getInstance().fetchTeaAgent().getServerDeviceId();
    }

    @Override
    public String getIId() {
        return BaseAppLogContextHolder.getInstance().fetchTeaAgent().getInstallId();
    }

    @Override
    public String getOpenUdid() {
        // getSSIDs fills this map, and the entry is then looked up under the key the agent gives
        // as its open-udid key.
        Map<String, String> ssids = new HashMap<>();
        BaseAppLogContextHolder
                .getInstance().fetchTeaAgent().getSSIDs(ssids);
        String openUdid = ssids.get(
                BaseAppLogContextHolder
                        .getInstance().fetchTeaAgent().fetchAppLogOpenUdid()
        );
        // A missing or empty entry is returned as "" so the caller never gets null.
        return TextUtils.isEmpty(openUdid) ? "" : openUdid;
    }

    @Override
    public String getUserId() {
        return BaseAppLogContextHolder.getInstance().fetchTeaAgent().getUserId();
    }

    @Override
    public void sendAppMonitorEvent(String eventName, String logType) {
        // eventName must be JSON object text; a parse error or any other Throwable is caught and
        // printed, so a bad event is dropped and never reaches the caller.
        try {
            if (logger != null) {
                logger.d("CronetDependAdapter", "Get monitor json = " + eventName + " logType = " + logType);
            } else {
                Log.d("CronetDependAdapter", "Get monitor json = " + eventName + " logType = " + logType);
            }
            // Forwards the parsed event to the core service under logType.
            ModuleManager.INSTANCE.getService(ICoreInternalService.class).monitorCommonLog(logType, new JSONObject(eventName));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Read by SDK code outside the Cronet stack; returns 0 until the first change is reported.
     */
    public int getNetEffectiveConnectionType() {
        return this.effectiveConnectionType;
    }

    @Override
    public void onEffectiveConnectionTypeChanged(int effectiveConnectionType) {
        // Only the newest value is kept; earlier ones are overwritten.
        this.effectiveConnectionType = effectiveConnectionType;
    }

    @Override
    public String getSdkVersion() {
        return ModuleManager.INSTANCE.getService(IGameSdkConfigService.class)
                .getGlobalSdkVersion();
    }

    @Override
    public String getBypassBOEJSON() {
        // Builds an object whose single key "bypass_boe_host_list" holds five fixed hosts followed
        // by each non-empty device-register URL, in that order; if building fails, the trace is
        // printed and whatever object was built so far is returned, for example "{}".
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put("pay-test.example");
            jsonArray.put("203.0.113.10");
            jsonArray.put("video-test-a.example");
            jsonArray.put("video-test-b.example");
            jsonArray.put("frontier-test.example");
            for (String url : LogUrls.INSTANCE.getDeviceRegisterUrls()) {
                // Empty or null URLs are skipped so no blank entries reach the list.
                if (!TextUtils.isEmpty(url)) {
                    jsonArray.put(url);
                }
            }
            jsonObject.put("bypass_boe_host_list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getGetDomainDefaultJSON() {
        // The two fixed configurations share DNS, retry (500 ms delay, five error codes, at most 5
        // attempts), QUIC tuning and socket pool values, and differ only in the cookie-sharing
        // hosts, the QUIC hint and keepalive hosts, and the DNS address entry; a change to a
        // shared value must be made in both branches.
        if (I18nUtils.isAmerica()) {
            return "{\n"
                    + "    \"data\":{\n"
                    + "        \"chromium_open\":1,\n"
                    + "        \"ttnet_url_dispatcher_enabled\":1,\n"
                    + "        \"ttnet_http_dns_enabled\":1,\n"
                    + "        \"ttnet_http_dns_google\":0,\n"
                    + "        \"ttnet_http_dns_prefer\":1,\n"
                    + "        \"ttnet_http_dns_timeout\":2,\n"
                    + "        \"ttnet_local_dns_time_out\":2,\n"
                    + "        \"ttnet_tt_http_dns\":1,\n"
                    + "        \"ttnet_tt_http_dns_domain\":\"203.0.113.20\",\n"
                    + "        \"ttnet_http_dns_bypass_str_domains\":[\n"
                    + "            \"203.0.113.20\"\n"
                    + "        ],\n"
                    + "        \"request_retry_forbide_host_list\":\"203.0.113.20\",\n"
                    + "        \"ttnet_request_retry_delay_interval_ms\":500,\n"
                    + "        \"ttnet_request_retry_error_list\":[\n"
                    + "            -21,\n"
                    + "            -106,\n"
                    + "            -109,\n"
                    + "            -7,\n"
                    + "            -126\n"
                    + "        ],\n"
                    + "        \"ttnet_request_retry_max_attempts\":5,\n"
                    + "        \n"
                    + "        \"share_cookie_host_list\":\".us-sdk.example,.game-sdk.example\",\n"
                    + "        \"ttnet_quic_enabled\":1,\n"
                    + "        \"ttnet_quic_hint\":{\n"
                    + "            \"quic-us.game-sdk.example\":443\n"
                    + "        },\n"
                    + "        \"ttnet_quic_internal_param\":{\n"
                    + "            \"congestion_control_type\":2,\n"
                    + "            \"max_server_configs_stored\":10,\n"
                    + "            \"max_time_before_0rtt_crypto_handshake_seconds\":2,\n"
                    + "            \"ping_keepalive_hosts\":[\n"
                    + "                \"quic-us.game-sdk.example\"\n"
                    + "            ],\n"
                    + "            \"ping_keepalive_interval\":25,\n"
                    + "            \"quic_version\":\"Q043\"\n"
                    + "        },\n"
                    + "        \n"
                    + "        \"ttnet_http_dns_addr\":{\n"
                    + "            \"quic-us.game-sdk.example\":\"203.0.113.21\"\n"
                    + "        },\n"
                    + "        \n"
                    + "        \"ttnet_socket_pool_param\":{\n"
                    + "            \"unused_idle_socket_timeout\":60,\n"
                    + "            \"used_idle_socket_timeout\":90\n"
                    + "        }\n"
                    + "    },\n"
                    + "    \"message\":\"success\"\n"
                    + "}";
        } else {
            // Here two hosts get QUIC hints and keepalive pings, against one in the branch above.
            return "{\n"
                    + "    \"data\":{\n"
                    + "        \"chromium_open\":1,\n"
                    + "        \"ttnet_url_dispatcher_enabled\":1,\n"
                    + "        \"ttnet_http_dns_enabled\":1,\n"
                    + "        \"ttnet_http_dns_google\":0,\n"
                    + "        \"ttnet_http_dns_prefer\":1,\n"
                    + "        \"ttnet_http_dns_timeout\":2,\n"
                    + "        \"ttnet_local_dns_time_out\":2,\n"
                    + "        \"ttnet_tt_http_dns\":1,\n"
                    + "        \"ttnet_tt_http_dns_domain\":\"203.0.113.20\",\n"
                    + "        \"ttnet_http_dns_bypass_str_domains\":[\n"
                    + "            \"203.0.113.20\"\n"
                    + "        ],\n"
                    + "        \"request_retry_forbide_host_list\":\"203.0.113.20\",\n"
                    + "        \"ttnet_request_retry_delay_interval_ms\":500,\n"
                    + "        \"ttnet_request_retry_error_list\":[\n"
                    + "            -21,\n"
                    + "            -106,\n"
                    + "            -109,\n"
                    + "            -7,\n"
                    + "            -126\n"
                    + "        ],\n"
                    + "        \"ttnet_request_retry_max_attempts\":5,\n"
                    + "        \n"
                    + "        \"share_cookie_host_list\":\".sg-sdk.example,.game-sdk.example\",\n"
                    + "        \n"
                    + "        \"ttnet_quic_enabled\":1,\n"
                    + "        \"ttnet_quic_hint\":{\n"
                    + "            \"payment-quic.sg-sdk.example\":443,\n"
                    + "            \"quic-sg.game-sdk.example\":443\n"
                    + "        },\n"
                    + "        \"ttnet_quic_internal_param\":{\n"
                    + "            \"congestion_control_type\":2,\n"
                    + "            \"max_server_configs_stored\":10,\n"
                    + "            \"max_time_before_0rtt_crypto_handshake_seconds\":2,\n"
                    + "            \"ping_keepalive_hosts\":[\n"
                    + "                \"payment-quic.sg-sdk.example\",\n"
                    + "                \"quic-sg.game-sdk.example\"\n"
                    + "            ],\n"
                    + "            \"ping_keepalive_interval\":25,\n"
                    + "            \"quic_version\":\"Q043\"\n"
                    + "        },\n"
                    + "        \n"
                    + "        \"ttnet_http_dns_addr\":{\n"
                    + "            \"quic-sg.game-sdk.example\":\"203.0.113.22\"\n"
                    + "        },\n"
                    + "        \n"
                    + "        \"ttnet_socket_pool_param\":{\n"
                    + "            \"unused_idle_socket_timeout\":60,\n"
                    + "            \"used_idle_socket_timeout\":90\n"
                    + "        }\n"
                    + "    },\n"
                    + "    \"message\":\"success\"\n"
                    + "}";
        }
    }

    /**
     * Installs the shared instance on the depend manager first and then on the app provider
     * manager; if the first call throws, the second never runs.
     */
    public static void registerAdapters() {
        try {
            CronetDependManager.inst().setAdapter(instance);
            CronetAppProviderManager.inst().setAdapter(instance);
        } catch (Throwable e) {
            if (logger != null) {
                logger.w("CronetDependAdapter", "load CronetDependManager exception: " + e);
            } else {
                Log.w("CronetDependAdapter", "load CronetDependManager exception: " + e);
            }
        }
    }
}
