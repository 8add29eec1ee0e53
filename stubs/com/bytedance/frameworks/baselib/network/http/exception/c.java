// Stand-in for the ByteDance network base library: an HTTP error status as an exception.
package com.bytedance.frameworks.baselib.network.http.exception;

import java.io.IOException;

public class c extends IOException {
    private final int statusCode;

    public c(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int a() {
        return statusCode;
    }
}
