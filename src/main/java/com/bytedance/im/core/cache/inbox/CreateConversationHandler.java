package com.bytedance.im.core.cache.inbox;

import com.bytedance.im.core.base.task.ITaskCallback;
import com.bytedance.im.core.base.task.ITaskRunnable;
import com.bytedance.im.core.base.task.TaskExecutor;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.impl.db.ConversationDao;
import com.bytedance.im.core.model.IMError;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.CreateConversationParams;
import com.bytedance.im.core.proto.ConversationInfoV2;
import com.bytedance.im.core.proto.CreateConversationV2RequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.request.RequestItem;

import java.util.UUID;

/**
 * Creates a conversation on the server (or gets the one that exists with the same members),
 * stores it and adds it to the conversation list.
 */
public class CreateConversationHandler extends BaseRequestHandler<Conversation> {

    public CreateConversationHandler(Callback<Conversation> callback) {
        super(IMCMD.CREATE_CONVERSATION_V2.getValue(), callback);
    }

    /**
     * An empty idempotent id gets a fresh one, so a retried request creates one conversation.
     */
    public void create(CreateConversationParams params) {
        if (params == null || params.participants == null || params.participants.isEmpty()) {
            callbackError(RequestItem.buildError(-1015));
            return;
        }
        String idempotentId = params.idempotentId == null || params.idempotentId.isEmpty() ? UUID.randomUUID().toString() : params.idempotentId;
        CreateConversationV2RequestBody body = new CreateConversationV2RequestBody.Builder()
                .conversation_type(params.conversationType)
                .participants(params.participants)
                .idempotent_id(idempotentId)
                .build();
        sendRequest(params.inboxType, new RequestBody.Builder().create_conversation_v2_body(body).build(), null, params);
    }

    @Override
    protected boolean isResponseValid(RequestItem item) {
        return super.isResponseValid(item) && item.getResponse().body.create_conversation_v2_body != null
                && item.getResponse().body.create_conversation_v2_body.conversation != null
                && item.getResponse().body.create_conversation_v2_body.conversation.conversation_id != null;
    }

    @Override
    protected void handleResponse(RequestItem item, Runnable command) {
        if (!item.isSuccess() || !isResponseValid(item)) {
            Integer checkCode = item.getResponse() != null && item.getResponse().body != null
                    && item.getResponse().body.create_conversation_v2_body != null
                    ? item.getResponse().body.create_conversation_v2_body.check_code : null;
            if (checkCode != null && checkCode != 0) {
                callbackError(IMError.from(item.getStatusCode(), checkCode, item.getResponse().body.create_conversation_v2_body.check_message));
            } else {
                callbackError(item);
            }
            return;
        }
        final CreateConversationParams params = (CreateConversationParams) item.getParams()[0];
        final ConversationInfoV2 info = item.getResponse().body.create_conversation_v2_body.conversation;
        final boolean[] created = new boolean[1];
        TaskExecutor.execute(new ITaskRunnable<Conversation>() {
            @Override
            public Conversation onRun() {
                Conversation conversation = ConversationDao.getConversation(info.conversation_id);
                created[0] = conversation == null;
                if (conversation == null) {
                    conversation = new Conversation();
                    conversation.setConversationId(info.conversation_id);
                    conversation.setUpdatedTime(System.currentTimeMillis());
                }
                conversation.setConversationShortId(info.conversation_short_id == null ? 0 : info.conversation_short_id);
                conversation.setConversationType(info.conversation_type == null ? params.conversationType : info.conversation_type);
                conversation.setInboxType(info.inbox_type == null ? params.inboxType : info.inbox_type);
                conversation.setMemberIds(info.participants == null ? params.participants : info.participants);
                conversation.setTemp(false);
                return ConversationDao.insertOrUpdate(conversation) ? conversation : null;
            }
        }, new ITaskCallback<Conversation>() {
            @Override
            public void onCallback(Conversation conversation) {
                if (conversation == null) {
                    callbackError(RequestItem.buildError(-3001));
                    return;
                }
                if (created[0]) {
                    ConversationManager.getInstance().onCreateConversation(conversation);
                } else {
                    ConversationManager.getInstance().onUpdateConversation(conversation, 0);
                }
                callbackResult(conversation);
            }
        });
    }
}
