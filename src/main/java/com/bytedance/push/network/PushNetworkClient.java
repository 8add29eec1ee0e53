package com.bytedance.push.network;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * How the push library talks to its server.
 */
public interface PushNetworkClient {
    String post(String url, List<Pair<String, String>> params, Map<String, String> headers);
}
