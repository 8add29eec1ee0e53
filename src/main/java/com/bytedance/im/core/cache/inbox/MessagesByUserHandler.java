package com.bytedance.im.core.cache.inbox;

import com.bytedance.im.core.base.cache.inbox.MessageSaver;
import com.bytedance.im.core.base.task.ITaskCallback;
import com.bytedance.im.core.base.task.ITaskRunnable;
import com.bytedance.im.core.base.task.TaskExecutor;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.internal.utils.InboxCursorStore;
import com.bytedance.im.core.model.MessageSaveResult;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.MessagesPerUserRequestBody;
import com.bytedance.im.core.proto.MessagesPerUserResponseBody;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.request.RequestItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pulls one page of the user's messages of an inbox after the stored cursor, stores them with
 * their conversations and moves the cursor on. The callback gets the save results and whether
 * more pages wait.
 */
final class MessagesByUserHandler extends BaseRequestHandler<MessagesByUserHandler.Page> {
    static final int PAGE_SIZE = 50;

    static final class Page {
        final List<MessageSaveResult> results = new ArrayList<>();
        boolean hasMore;
    }

    private final int source;

    MessagesByUserHandler(int source, Callback<Page> callback) {
        super(IMCMD.GET_MESSAGES_BY_USER.getValue(), callback);
        this.source = source;
    }

    void pull(int inboxType) {
        MessagesPerUserRequestBody body = new MessagesPerUserRequestBody.Builder()
                .cursor(InboxCursorStore.getInstance().getCursor(inboxType))
                .limit(PAGE_SIZE)
                .build();
        sendRequest(inboxType, new RequestBody.Builder().messages_per_user_body(body).build(), null, inboxType);
    }

    @Override
    protected boolean isResponseValid(RequestItem item) {
        return super.isResponseValid(item) && item.getResponse().body.messages_per_user_body != null;
    }

    @Override
    protected void handleResponse(RequestItem item, Runnable command) {
        if (!item.isSuccess() || !isResponseValid(item)) {
            callbackError(item);
            return;
        }
        final int inboxType = (int) item.getParams()[0];
        final MessagesPerUserResponseBody body = item.getResponse().body.messages_per_user_body;
        TaskExecutor.execute(new ITaskRunnable<Page>() {
            @Override
            public Page onRun() {
                Page page = new Page();
                if (body.messages != null) {
                    for (MessageBody message : body.messages) {
                        MessageSaveResult result = MessageSaver.saveMessage(message, true, source);
                        if (result != null) {
                            page.results.add(result);
                        }
                    }
                }
                if (body.next_cursor != null) {
                    InboxCursorStore.getInstance().setCursor(inboxType, body.next_cursor);
                }
                page.hasMore = Boolean.TRUE.equals(body.has_more) && body.messages != null && !body.messages.isEmpty();
                return page;
            }
        }, new ITaskCallback<Page>() {
            @Override
            public void onCallback(Page page) {
                callbackResult(page);
            }
        });
    }
}
