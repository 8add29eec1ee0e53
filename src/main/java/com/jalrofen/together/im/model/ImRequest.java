/*
 * Describes one IM request. Id, timestamp, type, declared length, MIME type, URL, body and retry
 * count are fixed at construction, while addHeader can still change the headers. getHeaders and
 * getBody return the stored objects themselves, so a caller that changes them changes the request.
 */
package com.jalrofen.together.im.model;

import java.util.HashMap;
import java.util.Map;

public class ImRequest {
    private final long id;
    private final long timestamp;
    private final int type;
    private final int length;
    private final String mimeType;
    private final String url;
    private final int retryCount;
    private final byte[] body;
    private Map<String, String> headers;

    public ImRequest(long id, long timestamp, int type, int length, String mime, String url, byte[] body, int retryCount) {
        this.id = id;
        this.timestamp = timestamp;
        this.type = type;
        this.length = length;
        this.mimeType = mime;
        this.url = url;
        this.body = body;
        this.retryCount = retryCount;
        this.headers = new HashMap<>();
    }

    /**
     * Adding a name that is already present replaces its value, since headers is a HashMap.
     */
    public void addHeader(String name, String value) {
        this.headers.put(name, value);
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getLength() {
        return length;
    }

    public byte[] getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
