package com.bytedance.im.core.request;

import com.bytedance.im.core.cache.inbox.BaseRequestHandler;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.engine.request.http.HttpResponse;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.Response;
import com.bytedance.im.core.proto.StatusCode;

/**
 * One request on its way through the queues: the request, the handler that gets the result, the
 * handler's extra parameters, the answer and the state of its attempts. An error code of 0 means
 * no local error.
 */
public class RequestItem {
    private final Request request;
    private final BaseRequestHandler<?> handler;
    private final Object[] params;
    private final int maxRetry;
    private String uuid;
    private Response response;
    private int errorCode;
    private String errorMsg;
    private long startTime;
    private long clientTimestamp;
    private int retryCount;
    private int httpRetryCount;
    private boolean fromWs;
    private boolean forceHttp;

    /**
     * maxRetry is how many times the request may go over the WebSocket before it falls back to
     * HTTP.
     */
    public RequestItem(Request request, BaseRequestHandler<?> handler, int maxRetry, Object... params) {
        this.request = request;
        this.handler = handler;
        this.maxRetry = maxRetry;
        this.params = params;
    }

    /**
     * A push is a response to no request of this client. Anything else gives null.
     */
    public static RequestItem fromPush(Response response) {
        if (response == null || response.cmd == null || response.cmd != IMCMD.NEW_MSG_NOTIFY.getValue()) {
            return null;
        }
        RequestItem item = new RequestItem(null, null, 0);
        item.response = response;
        return item;
    }

    /**
     * An item that carries only a local error code, for callbacks that fail before sending.
     */
    public static RequestItem buildError(int code) {
        RequestItem item = new RequestItem(null, null, 0);
        item.errorCode = code;
        return item;
    }

    public Request getRequest() {
        return request;
    }

    public Integer getCmd() {
        if (request != null) {
            return request.cmd;
        }
        return response == null ? null : response.cmd;
    }

    public long getSequenceId() {
        return request == null || request.sequence_id == null ? 0 : request.sequence_id;
    }

    public BaseRequestHandler<?> getHandler() {
        return handler;
    }

    public Object[] getParams() {
        return params;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /**
     * The server's answer to an HTTP request; an unreadable body leaves the response null and sets
     * -1001.
     */
    public void setHttpResult(HttpResponse httpResponse) {
        this.response = httpResponse == null ? null : PbCodec.decodeResponse(httpResponse.getBody());
        if (this.response == null) {
            setError(-1001, "response body unreadable");
        }
    }

    /**
     * No local error and a response with status OK.
     */
    public boolean isSuccess() {
        return errorCode == 0 && response != null && response.status_code != null
                && response.status_code == StatusCode.OK.getValue();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * The server's status code, or the local error code when there is no response.
     */
    public int getStatusCode() {
        if (errorCode == 0 && response != null && response.status_code != null) {
            return response.status_code;
        }
        return errorCode;
    }

    public void setError(int code, String message) {
        this.errorCode = code;
        this.errorMsg = message;
    }

    public void setErrorCode(int code) {
        this.errorCode = code;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean hasClientTimestamp() {
        return clientTimestamp > 0;
    }

    public long getClientTimestamp() {
        return clientTimestamp;
    }

    public void setClientTimestamp(long clientTimestamp) {
        this.clientTimestamp = clientTimestamp;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    /**
     * The wait for a WebSocket answer before the next attempt.
     */
    public long getRetryDelay() {
        return IMClient.getInstance().getConfig().retryInterval;
    }

    public void markSent() {
        retryCount++;
    }

    public void resetForRetry() {
        retryCount = 0;
    }

    public int getHttpRetryCount() {
        return httpRetryCount;
    }

    public void incrementHttpRetry() {
        httpRetryCount++;
    }

    public boolean isFromWs() {
        return fromWs;
    }

    public void setFromWs(boolean fromWs) {
        this.fromWs = fromWs;
    }

    public boolean isForceHttp() {
        return forceHttp;
    }

    public void setFallbackToHttp(boolean forceHttp) {
        this.forceHttp = forceHttp;
    }

    @Override
    public String toString() {
        return "RequestItem{cmd=" + getCmd() + ", seq=" + getSequenceId() + ", uuid=" + uuid
                + ", retry=" + retryCount + ", httpRetry=" + httpRetryCount + ", error=" + errorCode + "}";
    }
}
