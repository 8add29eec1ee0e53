// Stand-in for the ByteDance network base library: the app's provider of common request parameters.
package com.bytedance.frameworks.baselib.network.http.e_2;

import java.util.Map;

public interface b<T> {
    /** Waits until the device is registered. */
    void a();

    /** The URL with the common parameters added. */
    String a(String url, boolean isPost);

    /** Puts the common parameters into the map. */
    void a(Map<String, String> params, boolean isPost);

    /** A request ended with a response after that many milliseconds. */
    void a(String url, long durationMs, T info);

    /** A request ended with an error after that many milliseconds. */
    void a(String url, Throwable error, long durationMs, T info);

    String a(String url, boolean isPost, Object... extra);

    Map<String, String> a(int type);
}
