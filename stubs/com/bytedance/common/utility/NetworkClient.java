// Stand-in for the base utility library's NetworkClient: the HTTP client that AppLog and push send through,
// set by the host with setDefault.
package com.bytedance.common.utility;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public abstract class NetworkClient {

    private static volatile NetworkClient sDefault;

    /** Per-request options. */
    public static class ReqContext {
        /** Whether the client should add the common query parameters. */
        public boolean addCommonParams;
    }

    public static void setDefault(NetworkClient client) {
        sDefault = client;
    }

    public static NetworkClient getDefault() {
        return sDefault;
    }

    public abstract String get(String url, Map<String, String> headers, ReqContext context) throws Exception;

    public abstract String post(String url, List<Pair<String, String>> params, Map<String, String> headers, ReqContext context) throws Exception;

    public abstract byte[] postDataStream(String url, byte[] data, Map<String, String> headers, ReqContext context) throws Exception;

    public abstract String post(String url, byte[] data, Map<String, String> headers, ReqContext context) throws Exception;
}
