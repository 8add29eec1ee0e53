// Stand-in for the ByteDance TTNet library: service creation for a base URL, as in d_2.
package com.bytedance.ttnet.utils;

public class BufferQueue {
    public static <T> T createService(String baseUrl, Class<T> service) {
        return d_2.a(baseUrl, service);
    }
}
