/*
 * Routes outgoing requests and decoded WebSocket traffic to one of two queues held by a lazily
 * created singleton. SEND_MESSAGE commands go to the message queue unless config disables
 * WebSocket for messages; everything else uses the default queue. onWsMessage decodes incoming
 * frames, reports decode failures, feeds responses carrying a start timestamp to inbox sync, then
 * routes them by the same rule as enqueue, so a reply reaches the queue that holds its request.
 * setHandler and clearAll apply to both queues.
 */
package com.bytedance.im.core.request;

import com.bytedance.im.core.report.IMReporter;
import com.bytedance.im.core.report.ReportEvent;
import com.bytedance.im.core.cache.inbox.InboxSyncManager;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.internal.utils.MessageHandler;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.Response;

public class RequestQueueManager {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built manager.
     */
    private static volatile RequestQueueManager instance;

    private RequestQueue messageQueue = new MessageRequestQueue();
    private RequestQueue defaultQueue = new DefaultRequestQueue();

    private RequestQueueManager() {
    }

    public static RequestQueueManager getInstance() {
        if (instance == null) {
            synchronized (RequestQueueManager.class) {
                if (instance == null) {
                    instance = new RequestQueueManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null cmd counts as not a message send.
     */
    private boolean isSendMessageViaWs(Integer cmd) {
        return cmd != null
                && cmd == IMCMD.SEND_MESSAGE.getValue()
                && !IMClient.getInstance().getConfig().disableWsForMessage;
    }

    public void clearAll() {
        messageQueue.clear();
        defaultQueue.clear();
    }

    public void setHandler(MessageHandler handler) {
        messageQueue.setHandler(handler);
        defaultQueue.setHandler(handler);
    }

    public void onWsMessage(String cmd, byte[] bytes) {
        Response response = null;
        try {
            response = PbCodec.decode(cmd, bytes);
        } catch (ErrorCodeException e) {
            e.printStackTrace();
            IMLog.error("IMRequestQueueManager receive", e);
            IMReporter.reportCount("im_pbdecode_error", "decode", 1.0F);

            ReportEvent event = ReportEvent.create()
                    .setType("network")
                    .setChannel("ws")
                    .put("error", e)
                    .put("error_stack", IMReporter.stackTraceOf(e))
                    .put("success", 0);
            event.commit();
        }
        if (response == null) {
            return;
        }

        // Inbox sync sees the response first; it is still routed to a queue afterwards.
        if (response.start_time_stamp != null) {
            InboxSyncManager.getInstance().onResponse(response);
        }

        if (isSendMessageViaWs(response.cmd)) {
            messageQueue.onResponse(response);
        } else {
            defaultQueue.onResponse(response);
        }
    }

    public void enqueue(RequestItem request) {
        if (isSendMessageViaWs(request.getCmd())) {
            messageQueue.enqueue(request);
        } else {
            defaultQueue.enqueue(request);
        }
    }
}
