// Stand-in for the ByteDance TTNet library: its set-up. It keeps the app's TTNet depend and the params
// provider whose common parameters the Retrofit interceptor adds; no Cronet kernel exists here.
package com.bytedance.ttnet;

import android.app.Application;
import android.content.Context;


public class TTNetInit {
    public enum a {
        DEBUG,
        RELEASE
    }

    private static volatile e_2 ttNetDepend;
    private static volatile com.bytedance.frameworks.baselib.network.http.e_2.b<?> paramsProvider;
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

    /**
     * Keeps the params provider for the requests to come. The monitor hook and the extra depend have
     * nothing to watch here: there is no Cronet kernel whose events they would hear.
     */
    public static void tryInitTTNet(Context appContext, Application application, com.bytedance.frameworks.baselib.network.http.e_2.b<?> provider,
                                    Object monitorHook, Object extraDepend, boolean isMainProcess) {
        context = appContext != null ? appContext : application;
        paramsProvider = provider;
    }

    /** No Cronet kernel exists in this stand-in; requests keep going through OkHttp. */
    public static void forceInitCronetKernel() {
    }

    public static com.bytedance.frameworks.baselib.network.http.e_2.b<?> getParamsProvider() {
        return paramsProvider;
    }
}
