package com.bytedance.im.core.engine.request.http;

/**
 * Status, reason and body of an HTTP answer, built by the host.
 */
public class HttpResponse {
    private int status;
    private String reason;
    private byte[] body;

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public byte[] getBody() {
        return body;
    }

    public static class Builder {
        private final HttpResponse response = new HttpResponse();

        public Builder setStatus(int status) {
            response.status = status;
            return this;
        }

        public Builder setReason(String reason) {
            response.reason = reason;
            return this;
        }

        public Builder setBody(byte[] body) {
            response.body = body;
            return this;
        }

        public HttpResponse build() {
            return response;
        }
    }
}
