// Stand-in for the ByteDance retrofit2 HTTP client library: a Call that runs the interceptors, then the
// client, and converts the response.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.io.IOException;
import java.util.List;

final class SsHttpCall<T> implements Call<T> {
    private final ServiceMethod serviceMethod;
    private final Object[] args;
    private volatile boolean canceled;
    private boolean executed;
    private Request request;

    SsHttpCall(ServiceMethod serviceMethod, Object[] args) {
        this.serviceMethod = serviceMethod;
        this.args = args;
    }

    @Override
    public SsResponse<T> execute() throws Exception {
        markExecuted();
        return send(request());
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        if (callback == null) {
            throw new NullPointerException("callback == null");
        }
        markExecuted();
        final Retrofit retrofit = serviceMethod.retrofit;
        retrofit.httpExecutor.execute(() -> {
            SsResponse<T> response;
            try {
                Request built;
                if (callback instanceof ExpandCallback) {
                    RequestBuilder builder = serviceMethod.toRequestBuilder(args);
                    ((ExpandCallback<T>) callback).onAsyncPreRequest(builder);
                    built = builder.build();
                    synchronized (this) {
                        request = built;
                    }
                } else {
                    built = request();
                }
                response = send(built);
                if (callback instanceof ExpandCallback) {
                    ((ExpandCallback<T>) callback).onAsyncResponse(this, response);
                }
            } catch (final Throwable t) {
                retrofit.callbackExecutor.execute(() -> callback.onFailure(SsHttpCall.this, t));
                return;
            }
            final SsResponse<T> result = response;
            retrofit.callbackExecutor.execute(() -> callback.onResponse(SsHttpCall.this, result));
        });
    }

    @SuppressWarnings("unchecked")
    private SsResponse<T> send(Request request) throws Exception {
        if (canceled) {
            throw new IOException("Canceled");
        }
        SsResponse<T> response = (SsResponse<T>) new Chain(serviceMethod.retrofit.interceptors, 0, request).proceed(request);
        if (canceled) {
            throw new IOException("Canceled");
        }
        return response;
    }

    /** Sends the request through the client and converts what comes back: the end of every chain. */
    private SsResponse<T> sendThroughClient(Request request) throws IOException {
        Response raw = serviceMethod.retrofit.client().execute(request);
        if (!raw.isSuccessful()) {
            return SsResponse.error(raw.getBody(), raw);
        }
        if (raw.getStatus() == 204 || raw.getStatus() == 205) {
            return SsResponse.success(null, raw);
        }
        @SuppressWarnings("unchecked")
        T body = (T) serviceMethod.toResponseBody(raw.getBody());
        return SsResponse.success(body, raw);
    }

    private synchronized void markExecuted() {
        if (executed) {
            throw new IllegalStateException("Already executed.");
        }
        executed = true;
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public Call<T> clone() {
        return new SsHttpCall<>(serviceMethod, args);
    }

    @Override
    public synchronized Request request() {
        if (request == null) {
            try {
                request = serviceMethod.toRequestBuilder(args).build();
            } catch (IOException e) {
                throw new IllegalArgumentException("Unable to create request.", e);
            }
        }
        return request;
    }

    private final class Chain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        Chain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public SsResponse proceed(Request request) throws Exception {
            if (index >= interceptors.size()) {
                return sendThroughClient(request);
            }
            return interceptors.get(index).intercept(new Chain(interceptors, index + 1, request));
        }
    }
}
