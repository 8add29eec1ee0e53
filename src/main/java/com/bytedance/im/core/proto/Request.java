package com.bytedance.im.core.proto;

/**
 * One request to the IM server: the command, its sequence id, who sends it and the body.
 */
public final class Request {
    public Integer cmd;
    public Long sequence_id;
    public String token;
    public String device_id;
    public Integer inbox_type;
    public RequestBody body;

    /**
     * The request in the client's wire encoding (see PbCodec).
     */
    public byte[] encode() {
        return com.bytedance.im.core.request.PbCodec.toBytes(this);
    }

    public static final class Builder {
        private final Request result = new Request();

        public Builder cmd(Integer cmd) {
            result.cmd = cmd;
            return this;
        }

        public Builder sequence_id(Long sequence_id) {
            result.sequence_id = sequence_id;
            return this;
        }

        public Builder token(String token) {
            result.token = token;
            return this;
        }

        public Builder device_id(String device_id) {
            result.device_id = device_id;
            return this;
        }

        public Builder inbox_type(Integer inbox_type) {
            result.inbox_type = inbox_type;
            return this;
        }

        public Builder body(RequestBody body) {
            result.body = body;
            return this;
        }

        public Request build() {
            return result;
        }
    }
}
