package com.bytedance.im.core.repair.request;

import com.bytedance.im.core.base.storage.CnStorageHelper;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.model.IMError;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.proto.MessageBody;

/**
 * Checks one conversation against the server: fetches up to count of its messages from the
 * anchor index backwards and stores any the device missed, then records when it was checked.
 */
public class ConversationRepairRequest {

    public void repairConversation(final String conversationId, long startIndex, int count, long lastVerifyTime) {
        Conversation conversation = ConversationManager.getInstance().getLoadedConversation(conversationId);
        if (conversation == null) {
            return;
        }
        IMLog.info("ConversationRepairRequest " + conversationId + ", last checked " + lastVerifyTime);
        new MessageRepairRequest(count, true, new Callback<MessageBody>() {
            @Override
            public void onSuccess(MessageBody data) {
                CnStorageHelper.setConversationLastVerifyTime(conversationId, System.currentTimeMillis());
            }

            @Override
            public void onError(IMError error) {
                IMLog.warn("ConversationRepairRequest failed:" + error);
            }
        }).fetchMessagesFrom(conversation, startIndex);
    }
}
