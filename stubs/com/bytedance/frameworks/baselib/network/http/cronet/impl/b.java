// Stand-in for the ByteDance network base library: an I/O error of the Cronet kernel, with its request log.
package com.bytedance.frameworks.baselib.network.http.cronet.impl;

import java.io.IOException;

public class b extends IOException {
    private final String requestLog;

    public b(String message, String requestLog) {
        super(message);
        this.requestLog = requestLog;
    }

    /** The request log as JSON text. */
    public String a() {
        return requestLog;
    }
}
