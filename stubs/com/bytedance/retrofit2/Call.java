// Stand-in for the ByteDance retrofit2 HTTP client library: one HTTP call of a service interface method.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Request;

public interface Call<T> extends Cloneable {
    /** Sends the request on the calling thread and returns its response. */
    SsResponse<T> execute() throws Exception;

    /** Sends the request on the Retrofit's executor; the callback hears the result on the main thread. */
    void enqueue(Callback<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();

    Call<T> clone();

    /** The request as built from the method's annotations and arguments. */
    Request request();
}
