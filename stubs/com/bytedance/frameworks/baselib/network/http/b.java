// Stand-in for the ByteDance network base library: a request's context; the client applies its timeout.
package com.bytedance.frameworks.baselib.network.http;

public class b {
    /** Time in milliseconds the whole call may take; 0 for the client's own timeouts. */
    public long protect_timeout;
}
