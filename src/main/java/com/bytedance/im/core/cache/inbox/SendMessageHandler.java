package com.bytedance.im.core.cache.inbox;

import com.bytedance.im.core.base.cache.inbox.MessageSaver;
import com.bytedance.im.core.base.db.IMMsgDao;
import com.bytedance.im.core.base.task.ITaskCallback;
import com.bytedance.im.core.base.task.ITaskRunnable;
import com.bytedance.im.core.base.task.TaskExecutor;
import com.bytedance.im.core.cache.MessageCache;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.impl.db.ConversationDao;
import com.bytedance.im.core.internal.utils.ObserverManager;
import com.bytedance.im.core.model.IMError;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.ConversationObserver;
import com.bytedance.im.core.model.SendMessageResult;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SendMessageRequestBody;
import com.bytedance.im.core.proto.SendMessageResponseBody;
import com.bytedance.im.core.request.RequestCallback;
import com.bytedance.im.core.request.RequestItem;

/**
 * Sends one stored message. The server's id, index and time are stored with status success, or
 * the message is stored as failed; then observers learn the outcome (P) and the callback gets it.
 */
public class SendMessageHandler extends BaseRequestHandler<Message> {

    public SendMessageHandler(Callback<Message> callback) {
        super(IMCMD.SEND_MESSAGE.getValue(), callback);
    }

    public void send(final Message message) {
        SendMessageRequestBody body = new SendMessageRequestBody.Builder()
                .conversation_id(message.getConversationId())
                .conversation_short_id(message.getConversationShortId())
                .conversation_type(message.getConversationType())
                .client_message_id(message.getUuid())
                .message_type(message.getMsgType())
                .content(message.getContent())
                .ext(message.getExt())
                .attachments(message.getAttachments())
                .build();
        MessageCache.startSending(message.getInboxType());
        sendRequest(message.getInboxType(), new RequestBody.Builder().send_message_body(body).build(), new RequestCallback() {
            @Override
            public void onReady(RequestItem request) {
                request.setUuid(message.getUuid());
            }

            @Override
            public void onCancel(RequestItem request) {
            }
        }, message);
    }

    @Override
    protected boolean isResponseValid(RequestItem item) {
        return super.isResponseValid(item) && item.getResponse().body.send_message_body != null;
    }

    @Override
    protected void handleResponse(final RequestItem item, Runnable command) {
        final Message message = (Message) item.getParams()[0];
        final SendMessageResponseBody body = isResponseValid(item) ? item.getResponse().body.send_message_body : null;
        final boolean success = item.isSuccess() && body != null && (body.check_code == null || body.check_code == 0);
        final SendMessageResult result = new SendMessageResult(body == null || body.check_code == null ? 0 : body.check_code, body == null ? null : body.check_message);
        MessageCache.completeSending(message.getInboxType(), success ? 0 : item.getStatusCode());
        TaskExecutor.execute(new ITaskRunnable<Conversation>() {
            @Override
            public Conversation onRun() {
                if (success) {
                    message.setMsgId(body.server_message_id == null ? 0 : body.server_message_id);
                    message.setIndex(body.index_in_conversation == null ? 0 : body.index_in_conversation);
                    if (body.create_time != null) {
                        message.setCreatedAt(body.create_time);
                    }
                    message.setMsgStatus(Message.STATUS_SUCCESS);
                } else {
                    message.setMsgStatus(Message.STATUS_FAILED);
                }
                IMMsgDao.updateMessage(message);
                Conversation conversation = ConversationDao.getConversation(message.getConversationId());
                if (conversation != null) {
                    MessageSaver.applyMessage(conversation, message, false);
                    ConversationDao.insertOrUpdate(conversation);
                }
                return conversation;
            }
        }, new ITaskCallback<Conversation>() {
            @Override
            public void onCallback(Conversation conversation) {
                if (conversation != null) {
                    ConversationManager.getInstance().onUpdateConversation(conversation, ConversationObserver.REASON_LAST_MESSAGE);
                }
                ObserverManager.getInstance().onSendMessage(success ? 0 : item.getStatusCode(), message, result);
                if (success) {
                    callbackResult(message);
                } else if (body != null && body.check_code != null) {
                    callbackError(IMError.from(item.getStatusCode(), body.check_code, body.check_message));
                } else {
                    callbackError(item);
                }
            }
        });
    }

    @Override
    protected boolean allowsRetry() {
        return true;
    }
}
