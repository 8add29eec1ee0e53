// Stand-in for the ByteDance TTNet library: what is known about one finished request, handed to the
// params provider when the request ends.
package com.bytedance.ttnet.http;

public class b {
}
