// Stand-in for the ByteDance TTNet library: its set-up. It keeps the app's TTNet depend, the params
// provider whose common parameters the Retrofit interceptor adds and the monitor hook it tells how each
// request ended; no Cronet kernel exists here.
package com.bytedance.ttnet;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

public class TTNetInit {
    public enum a {
        DEBUG,
        RELEASE
    }

    private static volatile e_2 ttNetDepend;
    private static volatile com.bytedance.frameworks.baselib.network.http.e_2.b<?> paramsProvider;
    private static volatile MonitorHook monitorHook;
    private static volatile int processFlag;
    private static volatile a env = a.RELEASE;
    private static volatile Context context;

    public static e_2 getTTNetDepend() {
        return ttNetDepend;
    }

    public static void setTTNetDepend(e_2 depend) {
        ttNetDepend = depend;
    }

    public static void setProcessFlag(int flag) {
        processFlag = flag;
    }

    public static void setEnv(a environment) {
        env = environment;
    }

    /** Told how each request ended: answered ones as SLA records, failed ones as API errors. */
    public interface MonitorHook {
        void monitorApiError(long beginTime, long endTime, String url, String traceCode, int status, JSONObject extra);

        void monitorSLA(long beginTime, long endTime, String url, String traceCode, int status, JSONObject extra);
    }

    /**
     * Keeps the params provider and the monitor hook for the requests to come. The extra depend has
     * nothing to watch here: there is no Cronet kernel whose events it would hear.
     */
    public static void tryInitTTNet(Context appContext, Application application, com.bytedance.frameworks.baselib.network.http.e_2.b<?> provider,
                                    MonitorHook hook, Object extraDepend, boolean isMainProcess) {
        context = appContext != null ? appContext : application;
        paramsProvider = provider;
        monitorHook = hook;
    }

    /** No Cronet kernel exists in this stand-in; requests keep going through OkHttp. */
    public static void forceInitCronetKernel() {
    }

    public static com.bytedance.frameworks.baselib.network.http.e_2.b<?> getParamsProvider() {
        return paramsProvider;
    }

    public static MonitorHook getMonitorHook() {
        return monitorHook;
    }
}
