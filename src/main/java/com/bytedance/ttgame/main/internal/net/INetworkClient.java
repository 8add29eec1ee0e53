package com.bytedance.ttgame.main.internal.net;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * Plain HTTP calls for the log and push SDKs. Each method returns null when the request fails.
 */
public interface INetworkClient {
    String get(String url, Map<String, String> headers);

    String post(String url, List<Pair<String, String>> paramMap, Map<String, String> headers);

    byte[] postDataStream(String url, byte[] content, Map<String, String> headers, boolean addCommonParams);

    String post(String url, byte[] body, Map<String, String> headers);
}
