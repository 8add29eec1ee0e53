/*
 * Abstracts one blocking HTTP GET: connect sends the request, after which the stream, code and
 * header getters serve its response; cancel can abort a connect in progress from another thread,
 * and disconnect releases the connection after reading.
 */
package com.bytedance.hades.downloader.impl.okhttp;

import java.io.InputStream;

import org.json.JSONObject;

public interface RealConnection {
    void connect(String urlStr, JSONObject header) throws Throwable;
    void disconnect();
    void cancel();

    InputStream getInputStream() throws Throwable;

    int getResponseCode();
    String getResponseHeaderField(String name);
}
