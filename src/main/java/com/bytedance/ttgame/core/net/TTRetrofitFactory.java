/*
 * Builds Retrofit instances for SDK services with a Gson converter, a LiveData call adapter, an
 * RxJava2 adapter when that library is present, and a fixed list of interceptors. init stores the
 * user-agent and BOE settings in static fields that each later createCompatibleRetrofit call
 * reads, so it should be called first. Optional pieces are found by reflection and skipped
 * silently when absent. Loading the class passes one RegionHeaderInterceptor to d_2.a.
 */
package com.bytedance.ttgame.core.net;

import androidx.annotation.Keep;

import com.bytedance.frameworks.baselib.network.http.retrofit.c;
import com.bytedance.frameworks.baselib.network.http.retrofit.converter.gson.a;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttnet.retrofit.b;
import com.bytedance.ttnet.utils.d_2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Method;

@Keep
public final class TTRetrofitFactory {
    private static final Gson sGson = new GsonBuilder().create();
    private static String packageName;
    private static String appVersion;
    private static boolean isBoe;
    private static String boeHeader;
    /**
     * Stays null when the RxJava2 adapter class or its create method cannot be found, which leaves
     * that adapter out.
     */
    private static Method rxJava2CallAdapterFactoryCreateMtd;

    static {
        d_2.a(new RegionHeaderInterceptor());
    }

    private static Class rxJava2CallAdapterFactoryClass;

    static {
        try {
            rxJava2CallAdapterFactoryClass = Class.forName("com.bytedance.retrofit2.rxjava2.adapter.RxJava2CallAdapterFactory");
            rxJava2CallAdapterFactoryCreateMtd = rxJava2CallAdapterFactoryClass.getDeclaredMethod("create");
        } catch (Exception ignored) {
        }
    }

    public static void init(String packageName, String appVersion, boolean isBoe, String boeHeader) {
        TTRetrofitFactory.packageName = packageName;
        TTRetrofitFactory.appVersion = appVersion;
        TTRetrofitFactory.isBoe = isBoe;
        TTRetrofitFactory.boeHeader = boeHeader;
    }

    public static Retrofit createCompatibleRetrofit(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.addConverterFactory(a.a(sGson))
                .addCallAdapterFactory(TTLiveDataAdapterFactory.create());
        if (rxJava2CallAdapterFactoryCreateMtd != null) {
            try {
                // create is static, so the receiver passed to invoke is ignored.
                CallAdapter.Factory rxJava2CallAdapterFactory = (CallAdapter.Factory) rxJava2CallAdapterFactoryCreateMtd.invoke(rxJava2CallAdapterFactoryClass);
                builder.addCallAdapterFactory(rxJava2CallAdapterFactory);
            } catch (Exception ignored) {
            }
        }
        // Interceptors are added in this order: the TTNet ones, user agent, the BOE header only
        // when isBoe, device-register timeout, cronet, then the optional setting and debug ones.
        builder.httpExecutor(new c())
                .setEndpoint(baseUrl)
                .addInterceptor(new b())
                .addInterceptor(new UserAgentInterceptor(packageName, appVersion));
        if (isBoe) {
            builder.addInterceptor(new BoeHeaderInterceptor(boeHeader));
        }
        builder.addInterceptor(new DeviceRegisterRequestTimeoutInterceptor());
        builder.addInterceptor(new CronetForbiddenInterceptor());

        try {
            Interceptor settingInterceptor = (Interceptor) Class.forName("gsdk.impl.core.DEFAULT.g").newInstance();
            builder.addInterceptor(settingInterceptor);
        } catch (Exception ignored) {
        }
        Interceptor debugSdkInterceptor;
        try {
            // Gets the service registered under the debug interface name and asks its
            // implementation for an interceptor; a missing class or method or a failing call
            // leaves it null, and none is added.
            Class<?> debugServiceClass = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
            Class<?> clazz = Class.forName("com.bytedance.ttgame.module.debug.impl.DebugService");
            Method getDebugSdkInterceptor = clazz.getDeclaredMethod("getDebugSdkInterceptor");
            debugSdkInterceptor = (Interceptor) getDebugSdkInterceptor.invoke(ModuleManager.INSTANCE.getService(debugServiceClass.getName()));
        } catch (Exception e) {
            debugSdkInterceptor = null;
        }
        if (debugSdkInterceptor != null) {
            builder.addInterceptor(debugSdkInterceptor);
        }
        // The supplier returns a new client object on each call.
        builder.client(() -> new com.bytedance.ttnet.retrofit.c());
        return builder.build();
    }


}
