// Stand-in for the ByteDance TTNet library: the first interceptor of its Retrofit. It adds the common
// query parameters (through the params provider given to TTNetInit) to calls that ask for them, runs the
// interceptors registered with d_2.a(Interceptor), and tells the provider and the monitor hook how each
// request ended.
package com.bytedance.ttnet.retrofit;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttnet.TTNetInit;
import com.bytedance.ttnet.utils.d_2;

import java.util.List;

public class b implements Interceptor {
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        Request request = chain.request();
        com.bytedance.frameworks.baselib.network.http.e_2.b provider = TTNetInit.getParamsProvider();
        if (provider != null && request.isAddCommonParam()) {
            String url = provider.a(request.getUrl(), !"GET".equals(request.getMethod()));
            if (url != null && !url.equals(request.getUrl())) {
                request = request.newBuilder().url(url).build();
            }
        }
        long start = System.currentTimeMillis();
        com.bytedance.ttnet.http.b info = new com.bytedance.ttnet.http.b();
        TTNetInit.MonitorHook hook = TTNetInit.getMonitorHook();
        try {
            SsResponse response = new Global(d_2.globalInterceptors(), 0, request, chain).proceed(request);
            if (provider != null) {
                provider.a(request.getUrl(), System.currentTimeMillis() - start, info);
            }
            if (hook != null && response.isSuccessful()) {
                hook.monitorSLA(start, System.currentTimeMillis(), request.getUrl(), "", response.code(), null);
            } else if (hook != null) {
                hook.monitorApiError(start, System.currentTimeMillis(), request.getUrl(), "", response.code(), null);
            }
            return response;
        } catch (Exception e) {
            if (provider != null) {
                provider.a(request.getUrl(), e, System.currentTimeMillis() - start, info);
            }
            if (hook != null) {
                hook.monitorApiError(start, System.currentTimeMillis(), request.getUrl(), "", 0, null);
            }
            throw e;
        }
    }

    /** Runs the global interceptors, then hands on to the rest of the Retrofit's own chain. */
    private static final class Global implements Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;
        private final Chain next;

        Global(List<Interceptor> interceptors, int index, Request request, Chain next) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
            this.next = next;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public SsResponse proceed(Request request) throws Exception {
            if (index >= interceptors.size()) {
                return next.proceed(request);
            }
            return interceptors.get(index).intercept(new Global(interceptors, index + 1, request, next));
        }
    }
}
