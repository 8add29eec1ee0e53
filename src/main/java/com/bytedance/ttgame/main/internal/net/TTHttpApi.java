package com.bytedance.ttgame.main.internal.net;

import java.util.Map;

/**
 * Synchronous HTTP calls through a given retrofit. The boolean arguments say whether the common
 * parameters are added to the URL.
 */
public interface TTHttpApi {
    String doPost(IRetrofit retrofit, String url, Map<String, String> headers, Map<String, String> params);

    String get(IRetrofit retrofit, boolean addCommonParams, String url, Map<String, String> params,
               Map<String, String> headers, Object extraInfo);

    byte[] postDataStream(IRetrofit retrofit, String url, Map<String, String> headers, TTHttpBody body,
                          boolean addCommonParams);

    String doPost(IRetrofit retrofit, String url, Map<String, String> headers, TTHttpBody body);

    String doPost(IRetrofit retrofit, String url, Map<String, String> headers, TTHttpBody body,
                  boolean addCommonParams);

    /**
     * A raw request body and its MIME type.
     */
    class TTHttpBody {
        public final String type;
        public final byte[] data;

        public TTHttpBody(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }
}
