// Stand-in for the ByteDance retrofit2 HTTP client library: result of an enqueued call.
package com.bytedance.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, SsResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
