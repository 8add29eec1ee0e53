/*
 * Pages backward through one conversation's server history, saves each message locally, and, when
 * repair is enabled, counts the saves that changed something. fetchMessages or fetchMessagesFrom
 * records the conversation and sends the first request. handleResponse hands the first page's last
 * message to the callback, requests the next older page until maxCount is reached or the server
 * has no more, and saves each page on the default executor. fetchedCount, repairedCount and
 * repairedMsgIds build up across pages on the same object, so one instance serves one repair run.
 * A single metric is reported after the last page is saved.
 */
package com.bytedance.im.core.repair.request;

import android.text.TextUtils;

import com.bytedance.im.core.cache.inbox.BaseRequestHandler;
import com.bytedance.im.core.base.cache.inbox.MessageSaver;
import com.bytedance.im.core.base.executor.ExecutorFactory;
import com.bytedance.im.core.request.RequestItem;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.internal.utils.GsonUtil;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.metrics.MetricCollector;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.IMError;
import com.bytedance.im.core.model.MessageSaveResult;
import com.bytedance.im.core.proto.ClientMetricType;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.MessageDirection;
import com.bytedance.im.core.proto.MessagesInConversationRequestBody;
import com.bytedance.im.core.proto.MessagesInConversationResponseBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageRepairRequest extends BaseRequestHandler<MessageBody> {
    private String conversationId;
    private long conversationShortId;
    private int conversationType;
    private int inboxType;
    private int fetchedCount;
    private int maxCount;
    private boolean repairEnabled;
    private int repairedCount;
    private List<Long> repairedMsgIds;

    /**
     * maxCount is a lower bound checked after each page, so the total can exceed it by up to one
     * page. repairEnabled turns on counting and the metric.
     */
    public MessageRepairRequest(int maxCount, boolean repairEnabled, Callback<MessageBody> callback) {
        super(IMCMD.GET_MESSAGES_BY_CONVERSATION.getValue(), callback);
        this.maxCount = maxCount;
        this.repairEnabled = repairEnabled;
    }

    public MessageRepairRequest(Callback<MessageBody> callback) {
        // With maxCount 0, the check 0 < 0 fails after the first page, so this form fetches and
        // saves only one page and counts nothing.
        this(0, false, callback);
    }

    @Override
    protected void handleResponse(RequestItem requestItem, Runnable next) {
        // A failed or bodiless response reports an error and stops paging. No save runs for it.
        if (!requestItem.isSuccess() || !isResponseValid(requestItem)) {
            callbackError(requestItem);
            return;
        }
        MessagesInConversationResponseBody response = requestItem.getResponse().body.messages_in_conversation_body;

        final List<MessageBody> messages = response.messages;
        // An empty page gives null to the callback and ends paging. No save or metric step runs
        // for it.
        if (messages == null || messages.isEmpty()) {
            callbackResult(null);
            return;
        }

        // Only the first page reaches the callback; later pages are only saved.
        if (this.fetchedCount == 0) {
            callbackResult(messages.get(messages.size() - 1));
        }
        this.fetchedCount += messages.size();

        // Keep fetching older pages until maxCount messages have been fetched
        boolean finished = true;
        // For example, with maxCount 50 and pages of 20: after page one, 20 < 50 and has_more, so
        // fetch again; after page three, 60 >= 50, so stop.
        if (this.fetchedCount < this.maxCount && response.has_more) {
            long startIndex = messages.get(0).index_in_conversation;
            // Anchored at the first listed message's index, so the next request asks for messages
            // older than it. It is sent before this page's save runs, so fetching and saving
            // overlap.
            this.fetchMessages(this.inboxType, this.conversationId, this.conversationShortId, this.conversationType, startIndex);
            finished = false;
        }

        // A final copy is needed so the anonymous runnable can read whether this page ends the
        // run.
        final boolean lastPage = finished;
        ExecutorFactory.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (MessageBody message : messages) {
                    if (message == null) {
                        continue;
                    }
                    // Messages whose status equals 1 are skipped and not saved.
                    if (message.status != null && message.status == 1) {
                        continue;
                    }
                    MessageSaveResult msgInfo = MessageSaver.saveMessage(message, true, 1);
                    // Counted only when repair is enabled and the save result carries a message
                    // and reports an update.
                    if (MessageRepairRequest.this.repairEnabled && msgInfo != null && msgInfo.message != null && msgInfo.updated) {
                        ++MessageRepairRequest.this.repairedCount;
                        if (MessageRepairRequest.this.repairedMsgIds == null) {
                            MessageRepairRequest.this.repairedMsgIds = new ArrayList<>();
                        }

                        // The id list is capped at 50 while the count keeps rising. For example,
                        // 70 updated messages report a count of 70 and 50 ids.
                        if (MessageRepairRequest.this.repairedCount <= 50) {
                            MessageRepairRequest.this.repairedMsgIds.add(msgInfo.message.getMsgId());
                        }
                    }
                }

                // Runs once, in the task for the last page, and only if at least one message was
                // counted.
                if (lastPage && MessageRepairRequest.this.repairEnabled && MessageRepairRequest.this.repairedCount > 0) {
                    Map<String, String> dimension = new HashMap<>();
                    dimension.put("conversation_id", MessageRepairRequest.this.conversationId);
                    dimension.put("repaired_msg_count", String.valueOf(MessageRepairRequest.this.repairedCount));
                    if (MessageRepairRequest.this.repairedMsgIds != null) {
                        try {
                            dimension.put("repaired_msg_ids", GsonUtil.GSON.toJson(MessageRepairRequest.this.repairedMsgIds));
                        } catch (Throwable e) {
                            IMLog.i("report repaired_msg_count", e);
                        }
                    }

                    MetricCollector.getInstance().reportMetric(ClientMetricType.COUNTER, "msg_repair_performed", 1L, dimension);
                }
            }
        });
    }

    @Override
    protected boolean isResponseValid(RequestItem requestItem) {
        // handleResponse relies on this to reach messages_in_conversation_body safely.
        return requestItem.getResponse().body != null && requestItem.getResponse().body.messages_in_conversation_body != null;
    }

    public void fetchMessages(int inboxType, String conversationId, long conversationShortId, int conversationType, long startIndex) {
        // An empty id reports error -1015 and sends nothing; the stored conversation fields stay
        // unchanged.
        if (TextUtils.isEmpty(conversationId)) {
            callbackError(IMError.from(RequestItem.buildError(-1015)));
            return;
        }
        // A negative anchor is clamped to 0.
        if (startIndex < 0L) {
            startIndex = 0L;
        }

        // Stored so handleResponse can request the next page for the same conversation.
        this.conversationId = conversationId;
        this.conversationShortId = conversationShortId;
        this.conversationType = conversationType;
        this.inboxType = inboxType;
        MessagesInConversationRequestBody body = new MessagesInConversationRequestBody.Builder()
                .conversation_id(this.conversationId)
                .conversation_short_id(this.conversationShortId)
                .conversation_type(this.conversationType)
                .direction(MessageDirection.OLDER)
                .anchor_index(startIndex)
                .build();
        RequestBody requestBody = new RequestBody.Builder().messages_in_conversation_body(body).build();
        this.sendRequest(inboxType, requestBody, null);
    }

    public void fetchMessagesFrom(Conversation conversation, long startIndex) {
        if (conversation == null) {
            // A null conversation gets the same -1015 error as an empty id.
            callbackError(IMError.from(RequestItem.buildError(-1015)));
        } else {
            int inboxType = conversation.getInboxType();
            this.fetchMessages(inboxType, conversation.getConversationId(), conversation.getConversationShortId(), conversation.getConversationType(), startIndex);
        }
    }

    @Override
    protected boolean allowsRetry() {
        return true;
    }
}
