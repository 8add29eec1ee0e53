package com.bytedance.im.core.proto;

/**
 * Tells the server a push arrived.
 */
public final class ClientACKRequestBody {
    public Integer cmd;
    public NetworkType network_type;
    public Long start_time_stamp;
    public String logid;
    public Long client_time_stamp;

    public static final class Builder {
        private final ClientACKRequestBody result = new ClientACKRequestBody();

        public Builder cmd(Integer cmd) {
            result.cmd = cmd;
            return this;
        }

        public Builder network_type(NetworkType network_type) {
            result.network_type = network_type;
            return this;
        }

        public Builder start_time_stamp(Long start_time_stamp) {
            result.start_time_stamp = start_time_stamp;
            return this;
        }

        public Builder logid(String logid) {
            result.logid = logid;
            return this;
        }

        public Builder client_time_stamp(Long client_time_stamp) {
            result.client_time_stamp = client_time_stamp;
            return this;
        }

        public ClientACKRequestBody build() {
            return result;
        }
    }
}
