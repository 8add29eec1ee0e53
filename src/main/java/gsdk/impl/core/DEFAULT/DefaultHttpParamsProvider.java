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
     * Built fresh on each call, so a changed global SDK version is picked up by the next request.
     */
    private HashMap<String, String> buildCommonParams() {
        HashMap<String, String> param = new HashMap<>();
        param.put("sdk_version", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGlobalSdkVersion());
        // sdk_app_id is fixed here and is not read from SdkConfig.
        param.put("sdk_app_id", String.valueOf(1782));
        return param;
    }

    @Override
    public void a() {
        AppLog.tryWaitDeviceInit();
    }

    @Override
    public String a(String s, boolean b) {
        return ModuleManager.INSTANCE.getService(INetService.class).addCommonParams(s, b, buildCommonParams());
    }

    @Override
    public void a(Map<String, String> map, boolean b) {
        // The SDK params are added first and the tea agent's params after. Any same-named key the
        // tea agent writes therefore replaces the SDK value.
        map.putAll(buildCommonParams());
        BaseAppLogContextHolder.getInstance().fetchTeaAgent().putCommonParams(map, b);
    }

    @Override
    public void a(String s, long l, com.bytedance.ttnet.http.b b) {

    }

    @Override
    public void a(String s, Throwable throwable, long l, com.bytedance.ttnet.http.b b) {

    }

    @Override
    public String a(String s, boolean b, Object... objects) {
        // Returns the URL unchanged.
        return s;
    }

    @Override
    public Map<String, String> a(int i) {
        // Always returns null.
        return null;
    }
}
