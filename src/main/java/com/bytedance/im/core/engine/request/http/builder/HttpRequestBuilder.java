package com.bytedance.im.core.engine.request.http.builder;

import com.bytedance.im.core.engine.request.http.HttpRequest;

/**
 * Collects URL, content type and body of an HttpRequest.
 */
public class HttpRequestBuilder {
    private String url;
    private String contentType;
    private byte[] body;
    private Object bodyObject;

    public HttpRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public HttpRequestBuilder setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public HttpRequestBuilder setBody(Object bodyObject) {
        this.bodyObject = bodyObject;
        return this;
    }

    public HttpRequest build() {
        return new HttpRequest(url, contentType, body, bodyObject);
    }
}
