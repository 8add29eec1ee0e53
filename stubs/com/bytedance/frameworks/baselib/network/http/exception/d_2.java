// Stand-in for the ByteDance network base library: a request that could not be sent because no network is up.
package com.bytedance.frameworks.baselib.network.http.exception;

import java.io.IOException;

public class d_2 extends IOException {
    public d_2(String message) {
        super(message);
    }
}
