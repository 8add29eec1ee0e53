package com.bytedance.im.core.cache.inbox;

import com.bytedance.im.core.base.task.ITaskCallback;
import com.bytedance.im.core.base.task.ITaskRunnable;
import com.bytedance.im.core.base.task.TaskExecutor;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.impl.db.ConversationDao;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.ConversationObserver;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SetConversationSettingRequestBody;
import com.bytedance.im.core.request.RequestItem;

/**
 * This user's settings of a conversation (getInstance() gives the instance): setStickTop sticks a conversation to the
 * top of the list or unsticks it, on the server first, then here.
 */
public final class ConversationSettingManager {
    private static final ConversationSettingManager INSTANCE = new ConversationSettingManager();

    private ConversationSettingManager() {
    }

    public static ConversationSettingManager getInstance() {
        return INSTANCE;
    }

    /**
     * -1017 when the conversation is not in the list.
     */
    public void setStickTop(String conversationId, boolean stickTop, Callback<Conversation> callback) {
        Conversation conversation = ConversationManager.getInstance().getLoadedConversation(conversationId);
        SettingHandler handler = new SettingHandler(callback);
        if (conversation == null) {
            handler.fail(-1017);
            return;
        }
        SetConversationSettingRequestBody body = new SetConversationSettingRequestBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .stick_top(stickTop)
                .build();
        handler.send(conversation.getInboxType(), new RequestBody.Builder().set_conversation_setting_body(body).build(), conversationId, stickTop);
    }

    private static final class SettingHandler extends BaseRequestHandler<Conversation> {
        SettingHandler(Callback<Conversation> callback) {
            super(IMCMD.SET_CONVERSATION_SETTING_INFO.getValue(), callback);
        }

        void fail(int code) {
            callbackError(RequestItem.buildError(code));
        }

        void send(int inboxType, RequestBody body, String conversationId, boolean stickTop) {
            sendRequest(inboxType, body, null, conversationId, stickTop);
        }

        @Override
        protected void handleResponse(RequestItem item, Runnable command) {
            if (!item.isSuccess()) {
                callbackError(item);
                return;
            }
            final String conversationId = (String) item.getParams()[0];
            final boolean stickTop = (boolean) item.getParams()[1];
            TaskExecutor.execute(new ITaskRunnable<Conversation>() {
                @Override
                public Conversation onRun() {
                    Conversation conversation = ConversationDao.getConversation(conversationId);
                    if (conversation != null) {
                        conversation.setStickTop(stickTop);
                        ConversationDao.insertOrUpdate(conversation);
                    }
                    return conversation;
                }
            }, new ITaskCallback<Conversation>() {
                @Override
                public void onCallback(Conversation conversation) {
                    if (conversation == null) {
                        callbackError(RequestItem.buildError(-1017));
                        return;
                    }
                    ConversationManager.getInstance().onUpdateConversation(conversation, ConversationObserver.REASON_SETTING);
                    callbackResult(conversation);
                }
            });
        }
    }
}
