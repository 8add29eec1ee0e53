/*
 * Supplies common HTTP request parameters to the network layer. Each call builds a fresh map
 * holding sdk_version from the config service and a fixed sdk_app_id. That map is then either
 * appended to a URL through the net service, or merged into the caller's map before the applog
 * agent adds its own parameters. The remaining callbacks do nothing or return their input.
 */
package gsdk.impl.core.DEFAULT;

import com.bytedance.ttgame.core.applog.BaseAppLogContextHolder;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.INetService;
import com.ss.android.common.applog.AppLog;

import java.util.HashMap;
import java.util.Map;

public class DefaultHttpParamsProvider implements com.bytedance.frameworks.baselib.network.http.e_2.b<com.bytedance.ttnet.http.b> {

    /**
     * A new map is built on every call, so no parameter state is kept between requests.
     */
    private HashMap<String, String> buildCommonParams() {
        HashMap<String, String> param = new HashMap<>();
        param.put("sdk_version", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGlobalSdkVersion());
        // The app id is fixed, so every request sends sdk_app_id "1782".
        param.put("sdk_app_id", String.valueOf(1782));
        return param;
    }

    @Override
    public void a() {
        AppLog.tryWaitDeviceInit();
    }

    @Override
    public String a(String url, boolean isPost) {
        return ModuleManager.INSTANCE.getService(INetService.class).addCommonParams(url, isPost, buildCommonParams());
    }

    @Override
    public void a(Map<String, String> params, boolean isPost) {
        // The SDK parameters go in first and the applog agent's parameters are added after them.
        // Both land in the caller's own map, which the caller sees modified.
        params.putAll(buildCommonParams());
        BaseAppLogContextHolder.getInstance().fetchTeaAgent().putCommonParams(params, isPost);
    }

    @Override
    public void a(String url, long durationMs, com.bytedance.ttnet.http.b info) {

    }

    @Override
    public void a(String url, Throwable error, long durationMs, com.bytedance.ttnet.http.b info) {

    }

    @Override
    public String a(String url, boolean isPost, Object... extra) {
        // The URL is returned unchanged and the extra arguments are ignored.
        return url;
    }

    @Override
    public Map<String, String> a(int type) {
        // Returns null for every type.
        return null;
    }
}
