// Stand-in for the WebSocket channel SDK: one frame of a channel, sent or received.
package com.bytedance.common.wschannel.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class WsChannelMsg {
    private int channelId;
    private long logId;
    private int service;
    private int method;
    private long seqId;
    private String payloadType;
    private String payloadEncoding;
    private byte[] payload;
    private Map<String, String> headers = new LinkedHashMap<>();

    public int getChannelId() {
        return channelId;
    }

    public long getLogId() {
        return logId;
    }

    public int getService() {
        return service;
    }

    public int getMethod() {
        return method;
    }

    public long getSeqId() {
        return seqId;
    }

    public String getPayloadType() {
        return payloadType;
    }

    public String getPayloadEncoding() {
        return payloadEncoding;
    }

    public byte[] getPayload() {
        return payload;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class Builder {
        private final WsChannelMsg msg = new WsChannelMsg();

        public static Builder create(int channelId) {
            Builder builder = new Builder();
            builder.msg.channelId = channelId;
            return builder;
        }

        public Builder setLogId(long logId) {
            msg.logId = logId;
            return this;
        }

        public Builder setService(int service) {
            msg.service = service;
            return this;
        }

        public Builder setMethod(int method) {
            msg.method = method;
            return this;
        }

        public Builder setSeqId(long seqId) {
            msg.seqId = seqId;
            return this;
        }

        public Builder setPayloadType(String payloadType) {
            msg.payloadType = payloadType;
            return this;
        }

        public Builder setPayloadEncoding(String payloadEncoding) {
            msg.payloadEncoding = payloadEncoding;
            return this;
        }

        public Builder setPayload(byte[] payload) {
            msg.payload = payload;
            return this;
        }

        public Builder addMsgHeader(String name, String value) {
            msg.headers.put(name, value);
            return this;
        }

        public WsChannelMsg build() {
            return msg;
        }
    }
}
