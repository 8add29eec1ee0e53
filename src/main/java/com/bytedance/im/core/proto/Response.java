package com.bytedance.im.core.proto;

/**
 * One answer or push from the IM server. Pushes carry no sequence id of a request.
 */
public final class Response {
    public Integer cmd;
    public Long sequence_id;
    public Integer status_code;
    public String error_desc;
    public Integer inbox_type;
    public ResponseBody body;
    public String log_id;
    public Long start_time_stamp;
    public Long request_arrived_time;
    public Long server_execution_end_time;

    public static final class Builder {
        private final Response result = new Response();

        public Builder cmd(Integer cmd) {
            result.cmd = cmd;
            return this;
        }

        public Builder sequence_id(Long sequence_id) {
            result.sequence_id = sequence_id;
            return this;
        }

        public Builder status_code(Integer status_code) {
            result.status_code = status_code;
            return this;
        }

        public Builder error_desc(String error_desc) {
            result.error_desc = error_desc;
            return this;
        }

        public Builder inbox_type(Integer inbox_type) {
            result.inbox_type = inbox_type;
            return this;
        }

        public Builder body(ResponseBody body) {
            result.body = body;
            return this;
        }

        public Builder log_id(String log_id) {
            result.log_id = log_id;
            return this;
        }

        public Builder start_time_stamp(Long start_time_stamp) {
            result.start_time_stamp = start_time_stamp;
            return this;
        }

        public Builder request_arrived_time(Long request_arrived_time) {
            result.request_arrived_time = request_arrived_time;
            return this;
        }

        public Builder server_execution_end_time(Long server_execution_end_time) {
            result.server_execution_end_time = server_execution_end_time;
            return this;
        }

        public Response build() {
            return result;
        }
    }
}
