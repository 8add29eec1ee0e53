// Stand-in for the ByteDance retrofit2 HTTP client library: a callback that also hears, on the worker
// thread, the request before it is sent and the response before it reaches the main thread.
package com.bytedance.retrofit2;

public interface ExpandCallback<T> extends Callback<T> {
    void onAsyncPreRequest(RequestBuilder requestBuilder);

    void onAsyncResponse(Call<T> call, SsResponse<T> response);
}
