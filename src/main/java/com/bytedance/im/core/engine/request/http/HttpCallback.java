package com.bytedance.im.core.engine.request.http;

/**
 * How the host hands back the outcome of an HttpRequest. extra, detail and port describe the
 * exchange for reporting; status is the HTTP status or the host's own failure code.
 */
public interface HttpCallback {
    void onSuccess(HttpResponse response, String extra, String detail, int status);

    void onFailure(Exception error, String extra, String detail, int status);
}
