// Stand-in for the ByteDance network base library: URL parsing.
package com.bytedance.frameworks.baselib.network.http.util;

import java.net.URI;
import java.net.URISyntaxException;

public class n {
    public static URI b(String url) throws URISyntaxException {
        return new URI(url);
    }
}
