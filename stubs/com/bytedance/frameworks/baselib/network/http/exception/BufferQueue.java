// Stand-in for the ByteDance network base library: a request the network refused (the device is offline).
package com.bytedance.frameworks.baselib.network.http.exception;

import java.io.IOException;

public class BufferQueue extends IOException {
    public BufferQueue(String message) {
        super(message);
    }
}
