/*
 * Runs IM requests through one background HandlerThread, choosing per attempt between the
 * WebSocket bridge and HTTP, matching replies to waiting requests and handing finished items to a
 * dispatch handler. enqueue and onResponse only post messages (101 send, 102 response); handleMsg
 * then calls the subclass's onSend or onRetry, which lead to realSend, and realSend picks sendByWs
 * or sendByHttp. Sends schedule delayed retry (103) and timeout (105) messages tagged with the
 * item, and completeRequest or removeRequest cancels them when the item leaves waitingQueue.
 * Counters of repeated WebSocket failures make realSend divert traffic to HTTP for a configured
 * period.
 */
package com.bytedance.im.core.request;

import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.client.WsConfig;
import com.bytedance.im.core.client.WsFailListener;
import com.bytedance.im.core.client.TimestampListener;
import com.bytedance.im.core.report.IMReporter;
import com.bytedance.im.core.report.ReportEvent;
import com.bytedance.im.core.metrics.MetricCollector;
import com.bytedance.im.core.internal.utils.CmdUtils;
import com.bytedance.im.core.internal.utils.GsonUtil;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.internal.utils.MessageHandler;
import com.bytedance.im.core.internal.utils.NetLogger;
import com.bytedance.im.core.model.RequestTimestamp;
import com.bytedance.im.core.proto.ClientMetricType;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.Response;
import com.bytedance.im.core.engine.request.http.HttpCallback;
import com.bytedance.im.core.engine.request.http.HttpRequest;
import com.bytedance.im.core.engine.request.http.HttpResponse;
import com.bytedance.im.core.engine.request.http.builder.HttpRequestBuilder;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses decide when an item joins waitingQueue and what a retry does; this class owns channel
 * choice, timers and result dispatch.
 */
public abstract class BaseRequestQueue implements RequestQueue, MessageHandler.HandlerCallback {
    /**
     * Requests that have been sent and await a reply, in send order; replies are matched against
     * it by sequence id, and membership decides whether retry, timeout and completion still act on
     * an item.
     */
    protected final ConcurrentLinkedQueue<RequestItem> waitingQueue = new ConcurrentLinkedQueue<>();
    protected MessageHandler responseHandler;
    protected MessageHandler requestHandler;
    /**
     * Receives finished items with their command as the message what; it stays null until
     * setHandler, and dispatchResult drops results while it is null.
     */
    protected MessageHandler dispatchHandler;

    /**
     * Wall-clock time of the first WebSocket failure in the current counting window.
     */
    private long wsFailStartTime = 0;
    /**
     * Failures counted in that window; reaching the configured wsFailCount marks WebSocket as
     * failing.
     */
    private int wsFailCount = 0;
    /**
     * Wall-clock time when the threshold was reached; shouldDiscardWs measures the discard period
     * from it.
     */
    private long wsFailDetectTime = 0;

    /**
     * Both handlers share one looper, so work posted to either runs one message at a time on this
     * thread. getThreadName is called here, before any subclass constructor runs, so it cannot
     * rely on subclass fields.
     */
    BaseRequestQueue() {
        HandlerThread thread = new HandlerThread(getThreadName());
        thread.start();
        requestHandler = new MessageHandler(thread.getLooper(), this);
        responseHandler = new MessageHandler(thread.getLooper(), this);
    }

    protected abstract void onRetry(RequestItem request);

    protected abstract void onSend(RequestItem request);

    protected abstract String getThreadName();

    /**
     * Counts send_msg_by_ws only for SEND_MESSAGE items that carry no client timestamp yet and
     * whose second parameter is Boolean true.
     */
    private void reportWsSendMetric(RequestItem item) {
        if (item != null && item.getRequest() != null) {
            if (item.getCmd() == IMCMD.SEND_MESSAGE.getValue()) {
                if (!item.hasClientTimestamp()) {
                    Object[] args = item.getParams();
                    if (args != null && args.length > 1) {
                        Object isMessageViaWs = args[1];
                        if (isMessageViaWs instanceof Boolean && (boolean) isMessageViaWs) {
                            //send msg by ws count
                            MetricCollector.getInstance().reportMetric(ClientMetricType.COUNTER, "send_msg_by_ws", 1L, null);
                        }
                    }
                }
            }
        }
    }


    /**
     * ws fail status logic
     */

    private void resetWsFailStatus() {
        // Clears the failure window; called on any WebSocket response and when the discard period
        // has run out.
        this.wsFailCount = 0;
        this.wsFailStartTime = 0;
        this.wsFailDetectTime = 0;
    }

    /**
     * Returns true while WebSocket counts as failing: the counter has reached the threshold and,
     * when wsDiscardSeconds is positive, that period has not passed since detection. Example with
     * threshold 3 and 120 seconds: detected at t=50s, requests go to HTTP until t=170s, and the
     * first check after that resets the counters so WebSocket is tried again. With
     * wsDiscardSeconds of zero or less the discard lasts until a WebSocket response resets the
     * state.
     */
    private boolean shouldDiscardWs() {
        if (!isWsFailCheckEnabled()) {
            return false;
        }

        WsConfig config = getImConfig();

        if (wsFailCount < config.wsFailCount) {
            return false;
        }

        long wsDiscardInterval = config.wsDiscardSeconds * 1000;
        if (wsDiscardInterval > 0 && System.currentTimeMillis() - wsFailDetectTime > wsDiscardInterval) {
            // beyond detected sensing time, reset
            IMLog.debug(getLogPrefix() + "beyond wsDiscardInterval, resetWsFailStatus");
            resetWsFailStatus();
            return false;
        }
        IMLog.debug(getLogPrefix() + "shouldDiscardWs");
        return true;
    }

    /**
     * Restarts the item's deadline on every send: a pending 105 message for it is cancelled first,
     * so only the latest send's timeout fires; a requestTimeout of zero or less disables timeouts.
     */
    private void scheduleRequestTimeout(RequestItem request) {
        int timeout = IMClient.getInstance().getConfig().requestTimeout;
        if (timeout <= 0) {
            return;
        }
        cancelMessages(105, request);
        scheduleMessage(105, request, timeout);
    }

    /**
     * Counts one WebSocket failure, called when realSend falls back to HTTP after the item's
     * retries are spent. Failures are counted within wsFailCheckSeconds of the first one; a later
     * failure starts a new window. Example with threshold 3 and 60 seconds: failures at 0s, 30s
     * and 50s reach 3, record 50s as detection time and notify the WsFailListener; had the second
     * come at 70s, the count would restart at 1 from 70s. Once the threshold is reached, further
     * calls change nothing until a reset.
     */
    private void checkWsFail() {
        if (!isWsFailCheckEnabled()) {
            return;
        }

        WsConfig config = getImConfig();
        if (config == null) {
            return;
        }
        // The local threshold shadows the field of the same name; this.wsFailCount is the running
        // counter.
        int wsFailCount = config.wsFailCount;
        long wsFailCheckInterval = config.wsFailCheckSeconds * 1000;

        if (this.wsFailCount < wsFailCount) {
            // check fail
            long now = System.currentTimeMillis();

            if (this.wsFailCount == 0) {
                // first check fail
                this.wsFailStartTime = now;
            } else {
                // check whether last check fail time has been beyond time interval
                if (wsFailCheckInterval > 0 && now - this.wsFailStartTime > wsFailCheckInterval) {
                    // recount
                    this.wsFailCount = 0;
                    this.wsFailStartTime = now;
                    IMLog.debug(getLogPrefix() + "checkWsFail, beyond wsFailCheckSeconds, recount mWsFailTime");
                }
            }

            this.wsFailCount += 1;

            if (this.wsFailCount >= wsFailCount) {
                IMLog.debug(getLogPrefix() + "checkWsFail, detected ws fail");
                this.wsFailDetectTime = now;
                WsFailListener listener = IMClient.getInstance().getModelListener();
                if (listener != null) {
                    listener.onWsFail();
                }
            }
        }
    }

    /**
     * Linear scan returning the first waiting item whose sequence id equals the response's; items
     * without a request are skipped, and a null or unmatched response yields null.
     */
    private RequestItem findWaitingRequest(Response response) {
        RequestItem item;
        if (response == null) {
            return null;
        }
        for (RequestItem request : waitingQueue) {
            if (request.getRequest() != null && request.getSequenceId() == response.sequence_id) {
                item = request;
                return item;
            }
        }
        item = null;
        return item;
    }

    private WsConfig getImConfig() {
        return IMClient.getInstance().getConfig().wsConfig;
    }

    /**
     * Accepts a response only when its inbox_type is set and appears in the configured
     * conversationTypes or extraInboxTypes; with both lists null every response fails, and
     * handleResponse drops it.
     */
    private boolean isInboxTypeValid(Response resp) {
        if (resp == null || resp.inbox_type == null){
            return false;
        }
        if (IMClient.getInstance().getConfig().conversationTypes != null) {
            int[] types = IMClient.getInstance().getConfig().conversationTypes;
            for (int t : types) {
                if (t == resp.inbox_type) {
                    return true;
                }
            }
        }
        if (IMClient.getInstance().getConfig().extraInboxTypes != null) {
            int[] types = IMClient.getInstance().getConfig().extraInboxTypes;
            for (int t : types) {
                if (t == resp.inbox_type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Failure tracking is off when there is no WsConfig or its wsFailCount is zero or negative.
     */
    private boolean isWsFailCheckEnabled() {
        WsConfig config = getImConfig();
        return config != null && config.wsFailCount > 0;
    }

    /**
     * Sets the error and dispatches the item at once without touching waitingQueue or its pending
     * messages; removal is left to the caller, as DefaultRequestQueue.onTimeout does.
     */
    private void failRequest(RequestItem request, int code, String message) {
        if (request != null) {
            request.setError(code, message);
            dispatchResult(request);
        }
    }

    /**
     * Posts the item with its command as what; without a dispatch handler the result is silently
     * dropped.
     */
    private void dispatchResult(RequestItem request) {
        if (this.dispatchHandler != null) {
            Message msg = Message.obtain(this.dispatchHandler, request.getCmd());
            msg.obj = request;
            this.dispatchHandler.sendMessage(msg);
        }
    }

    /**
     * post timestamps by request if the request don't retry.
     */
    private void postRequestTimestamp(RequestItem requestItem) {
        // Needs a response and a nonzero client timestamp, which realSend sets on the first
        // attempt.
        if (requestItem == null || requestItem.getResponse() == null || requestItem.getClientTimestamp() == 0) {
            IMLog.info(getLogPrefix() + "postRequestTimestamp, client start timestamp is illegal");
            return;
        }
        // Skipped when any HTTP retry happened or the retry count exceeds one.
        if (requestItem.getHttpRetryCount() > 0 || requestItem.getRetryCount() > 1) {
            IMLog.info(getLogPrefix() + "postRequestTimestamp, discard result when retry");
            return;
        }
        // timestamp listener must be registered
        if (IMClient.getInstance().getMessageHandler() == null) {
            IMLog.info(getLogPrefix() + "postRequestTimestamp, should register timestamp listener");
            return;
        }

        Response response = requestItem.getResponse();
        // Both server times must be present and positive; the posted record pairs them with the
        // client send time and the local receive time.
        if (response.request_arrived_time == null || response.request_arrived_time <= 0 || response.server_execution_end_time == null || response.server_execution_end_time <= 0) {
            IMLog.info(getLogPrefix() + "postRequestTimestamp, server timestamp is illegal");
            return;
        }
        RequestTimestamp requestTimestamp = new RequestTimestamp();
        requestTimestamp.cmd = requestItem.getCmd();
        requestTimestamp.clientTimestamp = requestItem.getClientTimestamp();
        requestTimestamp.receiveTime = System.currentTimeMillis();
        requestTimestamp.requestArrivedTime = response.request_arrived_time;
        requestTimestamp.serverExecutionEndTime = response.server_execution_end_time;
        IMLog.info(getLogPrefix() + "postRequestTimestamp, " + requestTimestamp.toString());
        IMClient.getInstance().getMessageHandler().onTimestamp(requestTimestamp);
    }

    /**
     * Handles message 102 in two shapes: a Response from WebSocket (arg1 1) or a RequestItem
     * handed back by the HTTP callbacks (arg1 2). An item without a response, such as an HTTP
     * request whose retries ran out, is completed with its error. Otherwise the response must pass
     * the inbox-type check; pushes are dispatched directly, and replies are matched to a waiting
     * item by sequence id, timed, stored on the item and completed. WebSocket replies with no
     * waiting item are dropped.
     */
    private void handleResponse(Message msg) {
        boolean isFromWs = msg.arg1 == 1;
        // Any WebSocket response, even one dropped below, clears the failure counters.
        if (isFromWs) {
            resetWsFailStatus();
        }
        RequestItem result = null;
        Response response = null;
        if (msg.obj instanceof Response) {
            response = (Response) msg.obj;
        } else if (msg.obj instanceof RequestItem) {
            result = (RequestItem) msg.obj;
            response = result.getResponse();
        }
        if (result != null && response == null) {
            completeRequest(result);
            return;
        }
        if (!isInboxTypeValid(response)){
            IMLog.warn("find response invalid:" + CmdUtils.toJson(response));
            return;
        }
        // Pushes have no waiting request, so they skip the queue and go straight to dispatch.
        RequestItem pushItem = RequestItem.fromPush(response);
        if (pushItem != null) {
            // push
            NetLogger.log(response.cmd, "On Get Notify By WS: " + response.cmd, response);
            dispatchResult(pushItem);
            return;
        }
        NetLogger.log(response.cmd, "On Get Response By NetType (" + (isFromWs ? "WS" : "HTTP") + "): cmd:" + response.cmd
                        + ", sequence_id=" + response.sequence_id + ", path="
                        + PathResolver.resolvePath(response.cmd), response);
        // Only WebSocket replies need matching; HTTP items arrive already paired with their
        // response.
        if (result == null) {
            result = findWaitingRequest(response);
            if (result != null) {
                if (!CmdUtils.shouldSkipLog(response.cmd)) {
                    IMLog.debug("find local waiting request item : " + result);
                }
                // Duration uses uptime, the same clock as setStartTime in both send paths; the
                // reported retry value is the retry count minus one.
                long duration = SystemClock.uptimeMillis() - result.getStartTime();
                int retry = result.getRetryCount() - 1;
                JSONObject extra = new JSONObject();
                try {
                    extra.put("duration", duration);
                    extra.put("retry", retry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!CmdUtils.shouldSkipLog(response.cmd)) {
                    IMReporter.reportEvent("im_ws_duration", extra, null);
                }

                ReportEvent event = ReportEvent.create()
                        .setType("network")
                        .setChannel("ws")
                        .put("message_uuid", result.getUuid())
                        .put("duration", duration)
                        .put("cmd", result.getCmd())
                        .put("retry", retry)
                        .put("success", 1)
                        .put("logid", response.log_id);
                event.commit();
            }
        }
        if (result == null) {
            return;
        }
        // completeRequest dispatches only if the item is still waiting, so a reply arriving after
        // a timeout removed the item is not dispatched again.
        result.setResponse(response);
        result.setFromWs(isFromWs);
        postRequestTimestamp(result);
        completeRequest(result);
    }

    /**
     * Hands an HTTP item back to the queue thread as message 102 with arg1 2, so handleResponse
     * treats it as not from WebSocket; used both on HTTP success and when HTTP retries are
     * exhausted.
     */
    private void enqueueResponseFailure(RequestItem request) {
        if (request == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 102;
        msg.obj = request;
        msg.arg1 = 2;
        responseHandler.sendMessage(msg);
    }

    /**
     * Removes only this item's pending messages of the given kind, since Handler matches the
     * message obj by identity; every delayed 103 and 105 message goes to requestHandler.
     */
    protected void cancelMessages(int what, RequestItem request) {
        if (requestHandler != null && request != null) {
            requestHandler.removeMessages(what, request);
        }
    }

    /**
     * Sends through the bridge's HTTP call and returns at once; the outcome arrives in the
     * callback. Without an httpHost the item is failed with -1019 and nothing is sent. Protocol 0
     * sends protobuf, otherwise JSON; a nonzero bodyEncoding passes the Request object to the
     * builder, zero passes already encoded bytes. The start time is stamped before the call and a
     * timeout is armed after it.
     */
    protected boolean sendByHttp(final RequestItem item) {
        if (TextUtils.isEmpty(IMClient.getInstance().getConfig().httpHost)) {
            IMLog.warn("sendByHttp abort, httpHost invalid");
            failRequest(item, -1019, "httpHost invalid");
            return false;
        }
        final Request request = item.getRequest();
        NetLogger.log(request.cmd, "Start Send Request By HTTP: cmd:" + request.cmd
                + ", sequenceId=" + item.getSequenceId() + ", path=" + PathResolver.resolvePath(request.cmd), request);

        final HttpRequestBuilder builder = new HttpRequestBuilder();
        builder.setUrl(PathResolver.resolvePath(request.cmd));
        //设置Body
        if (IMClient.getInstance().getConfig().protocol == 0) {
            builder.setContentType("application/x-protobuf");
            if (IMClient.getInstance().getConfig().bodyEncoding != 0) {
                builder.setBody(request);
            } else {
                builder.setBody(request.encode());
            }
        } else {
            builder.setContentType("application/json");
            if (IMClient.getInstance().getConfig().bodyEncoding != 0) {
                builder.setBody(request);
            } else {
                builder.setBody(GsonUtil.GSON.toJson(request).getBytes());
            }
        }
        final HttpRequest tmpRequest = builder.build();
        final long httpStartTime = System.currentTimeMillis();
        item.setStartTime(SystemClock.uptimeMillis());
        IMClient.getInstance().getBridge().onRequest(tmpRequest, new HttpCallback() {
            @Override
            public void onFailure(Exception error, String extra, String detail, int port) {
                item.setError(-1000, error == null ? "" : error.getMessage());
                int maxRetry = IMClient.getInstance().getConfig().retryCount;
                // HTTP retries are counted apart from WebSocket retries. Example with retryCount
                // 2: the first two failures schedule message 103 after retryInterval, which
                // reaches the subclass's onRetry; the third failure hands the item back with its
                // -1000 error.
                if (maxRetry > 0 && item.getHttpRetryCount() < maxRetry) {
                    item.incrementHttpRetry();
                    scheduleMessage(103, item, IMClient.getInstance().getConfig().retryInterval);
                } else {
                    enqueueResponseFailure(item);
                }

                if (!CmdUtils.shouldSkipLog(item.getCmd())) {
                    IMLog.error("sendByHttp cmd:" + item.getCmd() + " url:" + tmpRequest.getUrl(), error);
                }
                long duration = SystemClock.uptimeMillis() - item.getStartTime();
                IMReporter.reportHttpError(duration, httpStartTime, tmpRequest.getUrl(), extra, detail, port, null);
                ReportEvent event = ReportEvent.create()
                        .setType("network")
                        .setChannel("http")
                        .put("message_uuid", item.getUuid())
                        .put("duration", duration)
                        .put("error", error)
                        .put("error_stack", IMReporter.stackTraceOf(error))
                        .put("cmd", item.getCmd())
                        .put("url", tmpRequest.getUrl())
                        .put("success", 0);
                event.commit();
            }

            @Override
            public void onSuccess(HttpResponse response, String extra, String detail, int port) {
                // The item is handed to the queue thread, where handleResponse completes it;
                // item.getResponse is read below, with -1 as the log id when absent.
                item.setHttpResult(response);
                enqueueResponseFailure(item);

                long duration = SystemClock.uptimeMillis() - item.getStartTime();
                if (!CmdUtils.shouldSkipLog(item.getCmd())) {
                    IMReporter.reportHttpSuccess(duration, httpStartTime, tmpRequest.getUrl(), extra, detail, port, null);
                }
                ReportEvent event = ReportEvent.create()
                        .setType("network")
                        .setChannel("http")
                        .put("message_uuid", item.getUuid())
                        .put("duration", duration)
                        .put("cmd", item.getCmd())
                        .put("url", tmpRequest.getUrl())
                        .put("success", 1)
                        .put("logid", item.getResponse() != null ? item.getResponse().log_id : "-1");
                event.commit();
            }
        });

        scheduleRequestTimeout(item);
        return true;
    }

    /**
     * Encodes the request, passes it to the bridge as a WebSocket frame and marks it sent. If the
     * item allows retries, message 103 is scheduled after its retry delay so an unanswered request
     * is resent; completion cancels it. Returns false on any encoding error, even when the request
     * went on over HTTP.
     */
    protected boolean sendByWs(RequestItem item) {
        try {
            Request request = item.getRequest();
            NetLogger.log(request.cmd, "Start Send Request By WS: cmd:" + request.cmd
                    + ", sequenceId=" + item.getSequenceId() + ", path=" + PathResolver.resolvePath(request.cmd), request);
            reportWsSendMetric(item);
            Pair<String, byte[]> data = PbCodec.encode(request);
            item.setStartTime(SystemClock.uptimeMillis());
            IMClient.getInstance().getBridge().onData(request.cmd, request.sequence_id, data.first, data.second);
            item.markSent();
            if (item.getMaxRetry() > 0) {
                scheduleMessage(103, item, item.getRetryDelay());
            }
            scheduleRequestTimeout(item);
            return true;
        } catch (ErrorCodeException e) {
            // Error -2004 moves the item to HTTP: retry state is reset and the pending WebSocket
            // retry cancelled so only the HTTP path resends it.
            if (e.getErrorCode() == -2004) {
                // in this case, send it by http
                item.setFallbackToHttp(true);
                item.resetForRetry();
                cancelMessages(103, item);
                sendByHttp(item);
            } else {
                // Other encode errors finish the item with that error code through
                // completeRequest.
                item.setErrorCode(e.getErrorCode());
                completeRequest(item);
                if (!CmdUtils.shouldSkipLog(item.getCmd())) {
                    IMLog.error("sendByWs cmd:" + item.getCmd(), e);
                }

                IMReporter.reportCount("im_pb_encode_error", item.getCmd() + "", 1.0F);
            }
            long duration = SystemClock.uptimeMillis() - item.getStartTime();
            ReportEvent event = ReportEvent.create()
                    .setType("network")
                    .setChannel("ws")
                    .put("message_uuid", item.getUuid())
                    .put("duration", duration)
                    .put("error", e)
                    .put("error_stack", IMReporter.stackTraceOf(e))
                    .put("cmd", item.getCmd())
                    .put("success", 0);
            event.commit();
            return false;
        }
    }

    /**
     * Entry for decoded WebSocket replies from any thread; arg1 1 marks the WebSocket origin so
     * handleResponse resets the failure counters. Null is ignored.
     */
    @Override
    public void onResponse(Response response) {
        if (response == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 102;
        msg.obj = response;
        msg.arg1 = 1;
        responseHandler.sendMessage(msg);
    }

    @Override
    public void setHandler(MessageHandler handler) {
        this.dispatchHandler = handler;
    }

    /**
     * Items that are null, lack a request, or have a cmd not above IMCMD_NOT_USED are dropped with
     * no result dispatched; valid ones are posted as message 101 and sent on the queue thread.
     */
    @Override
    public void enqueue(RequestItem requestItem) {
        if (!isValidItem(requestItem)) {
            IMLog.debug(getClass().getSimpleName() + " send abort, item invalid:" + requestItem);
            return;
        }
        Message msg = Message.obtain();
        msg.what = 101;
        msg.obj = requestItem;
        requestHandler.sendMessage(msg);
    }

    /**
     * Forgets waiting items and drops pending send, response, retry and timeout messages; if an
     * HTTP callback arrives later, its item is no longer waiting, so completeRequest dispatches
     * nothing.
     */
    @Override
    public void clear() {
        clearQueue();
        requestHandler.removeMessages(101);
        responseHandler.removeMessages(102);
        requestHandler.removeMessages(103);
        requestHandler.removeMessages(105);
    }

    protected void clearQueue() {
        waitingQueue.clear();
    }

    protected String getLogPrefix() {
        return getClass().getSimpleName() + " ";
    }

    // 101: send, 102: response received, 103: retry, 105: timeout
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 101: {
                if (msg.obj instanceof RequestItem) {
                    onSend((RequestItem) msg.obj);
                }
                break;
            }
            case 102: {
                handleResponse(msg);
                break;
            }
            case 103: {
                if (msg.obj instanceof RequestItem) {
                    onRetry((RequestItem) msg.obj);
                }
                break;
            }
            // A timeout acts only on items still waiting; completed or removed ones are ignored.
            case 105: {
                if (msg.obj instanceof RequestItem) {
                    RequestItem item = (RequestItem) msg.obj;
                    if (waitingQueue.contains(item)) {
                        onTimeout(item);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Dispatches a -1002 error without removing the item; subclasses decide whether it leaves the
     * queue.
     */
    protected void onTimeout(RequestItem item) {
        IMLog.debug(getClass().getSimpleName() + " handleTimeOut" + item);
        failRequest(item, -1002, "request time out");
    }

    /**
     * True when the item's sequence id equals that of the oldest waiting item; false for null or
     * an empty queue.
     */
    protected boolean isHeadRequest(RequestItem item) {
        boolean result = false;
        if (item != null && !waitingQueue.isEmpty()) {
            RequestItem headRequest = waitingQueue.peek();
            if (headRequest != null && headRequest.getSequenceId() == item.getSequenceId()) {
                result = true;
            }
        }
        return result;
    }

    protected boolean isValidItem(RequestItem item) {
        return item != null
                && item.getRequest() != null
                && item.getRequest().cmd > IMCMD.IMCMD_NOT_USED.getValue();
    }

    /**
     * Acts only on items still in waitingQueue, so a second completion of the same item dispatches
     * nothing.
     */
    protected void completeRequest(RequestItem request) {
        if (waitingQueue.contains(request)) {
            cancelMessages(103, request);
            cancelMessages(105, request);
            waitingQueue.remove(request);
            dispatchResult(request);
        }
    }

    /**
     * Same removal and timer cancellation as completeRequest, but nothing is dispatched.
     */
    protected void removeRequest(RequestItem request) {
        if (waitingQueue.contains(request)) {
            cancelMessages(103, request);
            cancelMessages(105, request);
            waitingQueue.remove(request);
        }
    }

    /**
     * Negative delays are clamped to zero, so a delay of -5 posts immediately.
     */
    protected void scheduleMessage(int what, RequestItem item, long delay) {
        if (requestHandler == null || item == null) {
            return;
        }
        delay = (delay < 0 ? 0 : delay);
        Message msg = requestHandler.obtainMessage(what);
        msg.obj = item;
        requestHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Stamps the client timestamp only on the first attempt, so retries keep the original send
     * time.
     */
    protected void realSend(RequestItem item) {
        if (item == null) {
            return;
        }
        if (!item.hasClientTimestamp()) {
            item.setClientTimestamp(System.currentTimeMillis());
        }
        if (!CmdUtils.shouldSkipLog(item.getCmd())) {
            IMLog.debug(getLogPrefix() + "realSend " + item);
        }

        // determine the channel for request send; send mode 2 is http only, 0 is ws first
        int sendMode = IMClient.getInstance().getConfig().sendMode;
        boolean sendByHttp = false;
        // HTTP is forced when the item asks for it, sendMode is 2, or the bridge reports no
        // WebSocket connection. In mode 0, WebSocket is used unless failures are being discarded
        // or the retry count has reached the item's max retry, in which case this attempt counts
        // as a WebSocket failure. Any other sendMode uses WebSocket while connected.
        if (item.isForceHttp() || sendMode == 2 || !IMClient.getInstance().getBridge().isWsConnected()) {
            // only send by http, force http, ws not connected
            sendByHttp = true;
        } else if (sendMode == 0) {
            // default logic, send by ws first, but fallback by http
            if (shouldDiscardWs()) {
                // send by http
                sendByHttp = true;
            } else if (item.getRetryCount() >= item.getMaxRetry()) {
                // send by http, and check ws fail
                checkWsFail();
                sendByHttp = true;
            }
        }

        if (sendByHttp) {
            sendByHttp(item);
        } else {
            sendByWs(item);
        }
    }

}
