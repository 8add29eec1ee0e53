// Stand-in for the ByteDance TTNet library: a request's context, set as its extra info.
package com.bytedance.ttnet.http;

public class e_2 extends com.bytedance.frameworks.baselib.network.http.b {
}
