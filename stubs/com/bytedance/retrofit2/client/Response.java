// Stand-in for the ByteDance retrofit2 HTTP client library: the raw HTTP response a client returns.
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.mime.TypedInput;

import java.util.Collections;
import java.util.List;

public final class Response {
    private final String url;
    private final int status;
    private final String reason;
    private final List<Header> headers;
    private final TypedInput body;

    public Response(String url, int status, String reason, List<Header> headers, TypedInput body) {
        if (status < 200) {
            throw new IllegalArgumentException("Invalid status code: " + status);
        }
        this.url = url;
        this.status = status;
        this.reason = reason;
        this.headers = headers == null ? Collections.<Header>emptyList() : Collections.unmodifiableList(headers);
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    /** The first header of that name, compared without regard to case; null if there is none. */
    public Header getFirstHeader(String name) {
        for (Header header : headers) {
            if (header.getName() != null && header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    public TypedInput getBody() {
        return body;
    }

    public boolean isSuccessful() {
        return status >= 200 && status < 300;
    }
}
