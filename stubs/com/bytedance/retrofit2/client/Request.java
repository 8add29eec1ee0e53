// Stand-in for the ByteDance retrofit2 HTTP client library: an HTTP request as interceptors and the client see it.
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.mime.TypedOutput;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Request {
    private final String method;
    private final String url;
    private final List<Header> headers;
    private final TypedOutput body;
    private final boolean addCommonParam;
    private Object extraInfo;

    private Request(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.headers = Collections.unmodifiableList(new ArrayList<>(builder.headers));
        this.body = builder.body;
        this.addCommonParam = builder.addCommonParam;
        this.extraInfo = builder.extraInfo;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** Path part of the URL, or null when the URL cannot be parsed. */
    public String getPath() {
        try {
            return URI.create(url).getPath();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getHost() {
        try {
            return URI.create(url).getHost();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public Header getFirstHeader(String name) {
        for (Header header : headers) {
            if (header.getName() != null && header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    public TypedOutput getBody() {
        return body;
    }

    /** True when the call asked (through @AddCommonParam) for the common query parameters. */
    public boolean isAddCommonParam() {
        return addCommonParam;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return method + " " + url;
    }

    public static final class Builder {
        private String method = "GET";
        private String url;
        private List<Header> headers = new ArrayList<>();
        private TypedOutput body;
        private boolean addCommonParam;
        private Object extraInfo;

        public Builder() {
        }

        Builder(Request request) {
            method = request.method;
            url = request.url;
            headers = new ArrayList<>(request.headers);
            body = request.body;
            addCommonParam = request.addCommonParam;
            extraInfo = request.extraInfo;
        }

        public Builder url(String url) {
            if (url == null) {
                throw new NullPointerException("url == null");
            }
            this.url = url;
            return this;
        }

        public Builder method(String method, TypedOutput body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder headers(List<Header> headers) {
            this.headers = headers == null ? new ArrayList<>() : new ArrayList<>(headers);
            return this;
        }

        public Builder addCommonParam(boolean addCommonParam) {
            this.addCommonParam = addCommonParam;
            return this;
        }

        public Builder extraInfo(Object extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
