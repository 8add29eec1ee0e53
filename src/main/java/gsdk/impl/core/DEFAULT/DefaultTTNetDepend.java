/*
 * Feeds the TTNet network stack with app settings and callbacks. It provides the app id from the
 * SDK config, domains and config-server order chosen by I18nUtils.isAmerica, and the Cronet flag.
 * It forwards event logs and monitor logs to the core internal service. Key/value reads and writes
 * all go to the private SharedPreferences file "gsdk", which getProviderString, getProviderInt and
 * saveMapToProvider share. Share-cookie host lists from config updates are normalized and passed
 * to the token module.
 */
package gsdk.impl.core.DEFAULT;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.applog.BaseAppLogContextHolder;
import com.bytedance.ttgame.core.coredata.SdkCoreData;
import com.bytedance.ttgame.core.net.TTHttpApiImpl;
import com.bytedance.ttgame.core.net.TTService;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.sdk.module.core.internal.RocketConstants;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class DefaultTTNetDepend implements com.bytedance.ttnet.e_2 {
    public DefaultTTNetDepend() {
    }

    @Override
    public boolean isPrivateApiAccessEnabled() {
        return true;
    }

    @Override
    public int getAppId() {
        SdkConfig config = ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig();
        // With no config the result is -1. A non-numeric or null appId makes parseInt throw
        // NumberFormatException.
        return config != null ? Integer.parseInt(config.appId) : -1;
    }

    @Override
    public String getShareCookieMainDomain() {
        // The America region maps to ".api-va.example" and every other region to
        // ".api-sg.example", matching getHostSuffix.
        return I18nUtils.isAmerica()?".api-va.example" : ".api-sg.example";
    }

    @Override
    public boolean isCronetPluginInstalled() {
        return SdkCoreData.getInstance().isEnableCronet();
    }

    public int checkHttpRequestException(Throwable throwable, String[] details) {
        // Always reports 0, whatever the throwable or details.
        return 0;
    }

    public String executeGet(int timeout, String url) {
        // A fresh Retrofit client based on BSDK_SERVER_URL is created on every call, and the GET
        // is made with null headers and extras.
        IRetrofit retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(RocketConstants.BSDK_SERVER_URL);
        TTHttpApiImpl api = TTHttpApiImpl.Companion.getInstance();
        return api.get(retrofit,true,url,null,null,null);
    }

    @Override
    public void onColdStartFinish() {

    }

    @Override
    public void monitorLogSend(String service, JSONObject error) {
        ModuleManager.INSTANCE.getService(ICoreInternalService.class).monitorCommonLog(service, error);
    }

    @Override
    public void mobOnEvent(Context context, String event, String value, JSONObject data) {
        // A null payload is replaced with an empty JSONObject, so sendLog always receives a
        // non-null object.
        if (data == null) {
            ModuleManager.INSTANCE.getService(ICoreInternalService.class).sendLog(event, new JSONObject());
        } else {
            ModuleManager.INSTANCE.getService(ICoreInternalService.class).sendLog(event, data);
        }
    }

    @Override
    public String getProviderString(Context context, String name, String defaultV) {
        // Reads from the same "gsdk" file that saveMapToProvider writes; defaultV is returned when
        // the key is absent.
        SharedPreferences sp = context.getSharedPreferences("gsdk", Context.MODE_PRIVATE);
        return sp.getString(name, defaultV);
    }

    @Override
    public int getProviderInt(Context context, String name, int defaultV) {
        SharedPreferences sp = context.getSharedPreferences("gsdk", Context.MODE_PRIVATE);
        return sp.getInt(name, defaultV);
    }

    @Override
    public void saveMapToProvider(Context context, Map<String, ?> values) {
        try {
            SharedPreferences sp = context.getSharedPreferences("gsdk", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // For a null map nothing is edited and commit is not called.
            if (values != null) {
                for (Map.Entry<String, ?> en : values.entrySet()) {
                    Object val = en.getValue();
                    // Only Integer, Long, Float, Boolean and String values are stored. Any other
                    // type is skipped silently; a Double value, for example, is never written.
                    if (val instanceof Integer) {
                        editor.putInt(en.getKey(), (Integer) val);
                    } else if (val instanceof Long) {
                        editor.putLong(en.getKey(), (Long) val);
                    } else if (val instanceof Float) {
                        editor.putFloat(en.getKey(), (Float) val);
                    } else if (val instanceof Boolean) {
                        editor.putBoolean(en.getKey(), (Boolean) val);
                    } else if (val instanceof String) {
                        editor.putString(en.getKey(), (String) val);
                    }
                }
                // commit writes synchronously. Its boolean result is not checked, and any
                // Throwable raised above is swallowed.
                editor.commit();
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onAppConfigUpdated(Context context, JSONObject result) {
        // The same result is reported under "api_all" to both the core service and the monitor log
        // service.
        ModuleManager.INSTANCE.getService(ICoreInternalService.class).monitorCommonLog("api_all", result);
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorCommonLog("api_all", result);
    }

    public void onNetConfigUpdate(JSONObject result, boolean isDebugMode) {
        BaseAppLogContextHolder.getInstance().fetchTeaAgent().onNetConfigUpdate(result, isDebugMode);
    }

    @Override
    public Context getContext() {
        return TTService.getTTContext();
    }

    @Override
    public Map<String, String> getTTNetServiceDomainMap() {
        Map<String, String> domainMap = new HashMap<>();
        // Fixed mapping for three service keys: httpdns, netlog and boe.
        domainMap.put("httpdns", "203.0.113.10");
        domainMap.put("netlog", "netlog-sg.example");
        domainMap.put("boe", ".gateway.example");
        return domainMap;
    }

    public Map<String, String> getHostReverseMap() {
        return null;
    }

    @Override
    public String[] getConfigServers() {
        // Both branches return the same four servers, with the current region's pair listed first.
        if (!I18nUtils.isAmerica()) {
            return new String[]{"tnc-sg-1.example", "tnc-sg-2.example", "tnc-us-1.example", "tnc-us-2.example"};
        } else {
            return new String[]{"tnc-us-1.example", "tnc-us-2.example", "tnc-sg-1.example", "tnc-sg-2.example"};
        }
    }

    public String getCdnHostSuffix() {
        return null;
    }

    public String getApiIHostPrefix() {
        return "ib";
    }

    @Override
    public String getHostSuffix() {
        return I18nUtils.isAmerica()?".api-va.example" : ".api-sg.example";
    }

    @Override
    public void onShareCookieConfigUpdated(String cookieHosts) {
        // A null or empty string skips everything, including the call to addConfigHost.
        if (!TextUtils.isEmpty(cookieHosts)) {
            List<String> cookieHostList = new ArrayList<>();
            // Example: ".a.example,,b.example" splits into [".a.example", "", "b.example"] and
            // produces ["a.example", "b.example"].
            String[] cookieHostsArr = cookieHosts.split(",");
            if (cookieHostsArr.length > 0) {
                for (String host : cookieHostsArr) {
                    if (!TextUtils.isEmpty(host)) {
                        // drop a leading dot from domain entries
                        if (host.length() > 1 && host.startsWith(".")) {
                            host = host.substring(1);
                        }
                        // A lone "." is kept as-is, because the dot is only stripped when the host
                        // has more than one character.
                        cookieHostList.add(host);
                    }
                }
            }
            com.ss.android.token.d_2.addConfigHost(cookieHostList);
            Timber.tag("TTDefaultNetDepend").d("cookieHostList: " + cookieHostList.toString());
        }
    }

    @Override
    public ArrayList<String> getCookieFlushPathList() {
        // Returns null, so no flush paths are supplied.
        return null;
    }
}
