// Stand-in for the ByteDance network base library: splits a URL into its base (scheme and authority) and
// the rest. With a map given, the query moves into the map.
package com.bytedance.frameworks.baselib.network.http.util;

import android.util.Pair;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class p {
    public static Pair<String, String> b(String url, Map<String, String> query) {
        URI uri = URI.create(url);
        String base = uri.getScheme() + "://" + uri.getRawAuthority();
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        String rawQuery = uri.getRawQuery();
        if (rawQuery != null) {
            if (query == null) {
                path = path + "?" + rawQuery;
            } else {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String name = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }
        return new Pair<>(base, path);
    }
}
