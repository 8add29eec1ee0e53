/*
 * Adds a User-Agent header to each outgoing request unless d_2.b() returns true. The value joins
 * the package name and app version from the constructor, the system "http.agent" property and the
 * OkHttp user agent, which is looked up once and cached. The request's header list is copied, so
 * the original request is left unchanged.
 */
package com.bytedance.ttgame.core.net;

import android.text.TextUtils;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttnet.d_2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

class UserAgentInterceptor implements Interceptor {
    /**
     * The appVersion name
     */
    private final String appVersion;

    /**
     * The packageName
     */
    private final String packageName;

    /**
     * Cached OkHttp user agent; empty until the first request that adds the header.
     */
    private String okHttpVersion;

    /**
     * Constructor
     *
     * @param packageName The packageName
     * @param appVersion  The appVersion name
     */
    public UserAgentInterceptor(final String packageName, final String appVersion) {
        this.packageName = packageName;
        this.appVersion = appVersion;
    }

    /**
     * Get the OkHttp version
     *
     * @return The OkHttp version
     */
    private String getOKHttpVersion() {
        // Direct access throws NoClassDefFoundError when that class cannot be linked, and then the
        // reflective read below is tried.
        if (TextUtils.isEmpty(okHttpVersion)) {
            try {
                okHttpVersion = okhttp3.internal.Util.userAgent;
            } catch (NoClassDefFoundError error) {
                okHttpVersion = getOKHttpVersionForOKHttp470();
            }
        }
        return okHttpVersion;
    }

    /**
     * 对于OKHttp4.7.0及之后的版本通过反射获取userAgent
     *
     * @return userAgent
     */
    private String getOKHttpVersionForOKHttp470() {
        // Fallback returned when the class or field cannot be read or the field holds null.
        String userAgent = "okhttp/4.7.0+";
        try {
            Class<?> eClass = Class.forName("okhttp3.internal.Util");
            Field field = eClass.getDeclaredField("userAgent");
            Object userAgentObj = field.get(null);
            if (userAgentObj != null) {
                userAgent = userAgentObj.toString();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return userAgent;
    }

    @Override
    public SsResponse intercept(Interceptor.Chain chain) throws Exception {

        com.bytedance.retrofit2.client.Request originRequest = chain.request();
        List<Header> headers = originRequest.getHeaders();
        List<Header> newHeaders = new ArrayList<>(headers);//拷贝原来的 避免影响
        if (!d_2.b()) {
            // An existing User-Agent header is kept and this one is added beside it. Example with
            // package "com.example.game" and version "1.2.0": "com.example.game/1.2.0
            // <http.agent>; <okhttp agent>".
            newHeaders.add(new Header("User-Agent", packageName + "/" + appVersion + " " + System.getProperty("http.agent") + "; " + getOKHttpVersion()));
        }
        com.bytedance.retrofit2.client.Request.Builder builder = originRequest.newBuilder();
        com.bytedance.retrofit2.client.Request request = builder.headers(newHeaders).build();

        return chain.proceed(request);
    }
}
