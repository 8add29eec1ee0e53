package com.bytedance.im.core.engine.request.http;

/**
 * A POST the host sends for the client: full URL, content type and body. The body is either the
 * encoded bytes or, when the config asks the host to encode, the request object itself.
 */
public class HttpRequest {
    private final String url;
    private final String contentType;
    private final byte[] body;
    private final Object bodyObject;

    public HttpRequest(String url, String contentType, byte[] body, Object bodyObject) {
        this.url = url;
        this.contentType = contentType;
        this.body = body;
        this.bodyObject = bodyObject;
    }

    public String getUrl() {
        return url;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getBody() {
        return body;
    }

    public Object getBodyObject() {
        return bodyObject;
    }
}
