// Stand-in for the ByteDance TTNet library: which network kernel carries requests.
package com.bytedance.ttnet;

public class d_2 {
    /** Whether Cronet carries the requests: never here, every request goes through OkHttp. */
    public static boolean b() {
        return false;
    }
}
