// Stand-in for the ByteDance TTNet library: its Retrofit helpers (interceptors every TTNet Retrofit runs,
// services made for a base URL).
package com.bytedance.ttnet.utils;

import com.bytedance.frameworks.baselib.network.http.retrofit.converter.gson.a;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttnet.retrofit.b;
import com.bytedance.ttnet.retrofit.c;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class d_2 {
    private static final List<Interceptor> GLOBAL_INTERCEPTORS = new CopyOnWriteArrayList<>();
    private static final Map<String, Retrofit> RETROFITS = new ConcurrentHashMap<>();

    /** Adds an interceptor that every request of every TTNet Retrofit runs through. */
    public static void a(Interceptor interceptor) {
        if (interceptor != null && !GLOBAL_INTERCEPTORS.contains(interceptor)) {
            GLOBAL_INTERCEPTORS.add(interceptor);
        }
    }

    public static List<Interceptor> globalInterceptors() {
        return GLOBAL_INTERCEPTORS;
    }

    /** A service of that interface whose relative URLs resolve against baseUrl. */
    public static <T> T a(String baseUrl, Class<T> service) {
        Retrofit retrofit = RETROFITS.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .setEndpoint(baseUrl)
                    .addConverterFactory(a.a(new Gson()))
                    .addInterceptor(new b())
                    .client(c::new)
                    .build();
            RETROFITS.put(baseUrl, retrofit);
        }
        return retrofit.create(service);
    }
}
