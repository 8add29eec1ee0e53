/*
 * Deletes a conversation either from the local database only or first on the server, choosing the
 * stranger or regular delete command once in the constructor. delete looks the conversation up
 * through ConversationManager. For a remote delete it clears the cached message body and sends a
 * request, and handleResponse then runs the same local removal that a local delete runs directly.
 * deleteLocal does the database delete on TaskExecutor and, on success, reports the conversation
 * id to the callback before notifying ConversationManager, while each failure path goes to
 * callbackError with a built error code.
 */
package com.bytedance.im.core.cache.inbox;

import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.cache.MessageCache;
import com.bytedance.im.core.impl.db.ConversationDao;
import com.bytedance.im.core.request.RequestItem;
import com.bytedance.im.core.base.task.ITaskCallback;
import com.bytedance.im.core.base.task.ITaskRunnable;
import com.bytedance.im.core.base.task.TaskExecutor;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.proto.DeleteConversationRequestBody;
import com.bytedance.im.core.proto.DeleteStrangerConversationRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

public final class DeleteConversationHandler extends BaseRequestHandler<String> {

    /**
     * Set once per instance; it picks both the command passed to the base class and which request
     * body deleteRemote builds.
     */
    private boolean isStranger;

    public DeleteConversationHandler(boolean isStranger, Callback<String> listener) {
        super((isStranger ? IMCMD.DELETE_STRANGER_CONVERSATION : IMCMD.MARK_CONVERSATION_DELETE).getValue(), listener);
        this.isStranger = isStranger;
    }

    @Override
    protected boolean isResponseValid(RequestItem requestItem) {
        return true;
    }

    // On a successful server response the conversation is then removed locally.
    @Override
    protected void handleResponse(RequestItem item, Runnable onSuccess) {
        if (item.isSuccess()) {
            // Reads the first request param as the conversation id, matching the conversationId
            // that deleteRemote hands to sendRequest. The conversation is looked up again, so if
            // it was removed or became temporary in the meantime, the same error as in delete is
            // reported.
            String conversationId = (String) item.getParams()[0];
            Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
            if (conversation == null || conversation.isTemp()) {
                callbackError(RequestItem.buildError(-1017));
            } else {
                deleteLocal(conversation);
            }
        } else {
            callbackError(RequestItem.buildError(-9999));
        }
    }

    public void delete(String conversationId, boolean isLocal) {
        IMLog.log("DeleteConversationHandler delete, conversationId:" + conversationId
                + ", isLocal:" + isLocal + ", isStranger:" + isStranger);
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        // Missing or temporary conversations are rejected before any request is sent or any
        // database work starts.
        if (conversation == null || conversation.isTemp()) {
            callbackError(RequestItem.buildError(-1017));
        } else {
            if (!isLocal) {
                deleteRemote(conversation.getInboxType(), conversationId, conversation.getConversationShortId(),
                        conversation.getConversationType(), conversation.getLastMessageIndex());
            } else {
                deleteLocal(conversation);
            }
        }
    }

    void deleteLocal(final Conversation conversation) {
        TaskExecutor.execute(new ITaskRunnable<Boolean>() {
            @Override
            public Boolean onRun() {
                return ConversationDao.deleteConversation(conversation.getConversationId());
            }
        }, new ITaskCallback<Boolean>() {
            @Override
            public void onCallback(Boolean aBoolean) {
                // Listeners hear of the delete only after the row is removed, and callbackResult
                // runs before ConversationManager.onDeleteConversation.
                if (aBoolean) {
                    callbackResult(conversation.getConversationId());
                    ConversationManager.getInstance().onDeleteConversation(conversation);
                } else {
                    callbackError(RequestItem.buildError(-3001));
                }
            }
        });
    }

    void deleteRemote(int inbox, String conversationId, long conversationShortId, int conversationType,
                      long lastMessageIndex) {
        // The cached message body is dropped before the request is sent, so it stays gone even if
        // the server later reports a failure.
        MessageCache.removeMessageBody(inbox, conversationId);
        if (isStranger) {
            // Stranger deletes send only the short id, whereas the regular body below also carries
            // the id, type and last message index.
            DeleteStrangerConversationRequestBody body = new DeleteStrangerConversationRequestBody.Builder()
                    .conversation_short_id(conversationShortId)
                    .build();
            sendRequest(inbox, new RequestBody.Builder()
                            .delete_stranger_conversation_body(body)
                            .build(),
                    null, conversationId);
        } else {
            DeleteConversationRequestBody body = new DeleteConversationRequestBody.Builder()
                    .conversation_id(conversationId)
                    .conversation_short_id(conversationShortId)
                    .conversation_type(conversationType)
                    .last_message_index(lastMessageIndex).build();
            sendRequest(inbox, new RequestBody.Builder()
                            .delete_conversation_body(body)
                            .build(),
                    null, conversationId);
        }
    }
}
