/*
 * Asks the server, for a set of inbox types, whether each inbox has more messages past its stored
 * cursor, and reports which ones do. sendCheckRequest builds one check per inbox, taking the
 * cursor from InboxCursorStore, and sends a copy of the types array as the request's only
 * parameter. handleResponse reads that copy back and overwrites with -1 each type the server says
 * has no more. It then passes the array to the callback. A failed request, a missing section, an
 * empty message list or an empty types array goes to callbackError instead.
 */
package com.bytedance.im.core.cache.inbox;

import com.bytedance.im.core.request.RequestItem;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.internal.utils.InboxCursorStore;
import com.bytedance.im.core.proto.CheckMessagePerUserRequestBody;
import com.bytedance.im.core.proto.CheckMessagesPerUserResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.InboxMessagesPerUser;
import com.bytedance.im.core.proto.InboxMessagesPerUserResponseBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.List;

final class CheckMessagesHandler extends BaseRequestHandler<int[]> {

    CheckMessagesHandler(Callback<int[]> callback) {
        super(IMCMD.CHECK_MESSAGES_BY_USER.getValue(), callback);
    }

    /**
     * Example: the request sends [1, 2, 5]. The server answers inbox 2 with has_more false and
     * inbox 5 with has_more true, so the callback gets [1, -1, 5]. Types the server leaves out
     * keep their value, and entries with a null type or flag are skipped.
     */
    @Override
    protected void handleResponse(RequestItem item, Runnable command) {
        boolean success = item.isSuccess() && isResponseValid(item);
        int[] inboxTypes = (int[]) item.getParams()[0];
        if (success) {
            CheckMessagesPerUserResponseBody perUserResponseBody = item.getResponse().body.check_messages_per_user_body;
            if (perUserResponseBody == null) {
                callbackError(item);
                return;
            }
            List<InboxMessagesPerUserResponseBody> busyInboxes = perUserResponseBody.messages;
            if (busyInboxes == null || busyInboxes.isEmpty()) {
                callbackError(item);
                return;
            }
            if (inboxTypes == null || inboxTypes.length == 0) {
                callbackError(item);
                return;
            }
            for (InboxMessagesPerUserResponseBody userResponseBody : busyInboxes) {
                if (userResponseBody == null) {
                    continue;
                }
                Integer inboxType = userResponseBody.inbox_type;
                Boolean hasMore = userResponseBody.has_more;
                if (inboxType == null || hasMore == null) {
                    continue;
                }
                // inboxes without more messages are marked with -1
                for (int i = 0; i < inboxTypes.length; i++) {
                    // The boxed inboxType is unboxed for the comparison, and every matching slot
                    // is set, so a type listed twice is marked twice.
                    if (inboxTypes[i] == inboxType && !hasMore) {
                        inboxTypes[i] = -1;
                    }
                }
            }
            callbackResult(inboxTypes);
        } else {
            callbackError(item);
        }
    }

    @Override
    protected boolean isBackgroundRequest() {
        return true;
    }

    @Override
    protected boolean isResponseValid(RequestItem item) {
        // Requires both the body and its check-messages section; handleResponse evaluates this
        // only after item.isSuccess() is true, because the && stops early.
        return item.getResponse().body != null && item.getResponse().body.check_messages_per_user_body != null;
    }

    public void sendCheckRequest(int[] inboxTypes) {
        if (inboxTypes == null || inboxTypes.length == 0) {
            return;
        }
        List<InboxMessagesPerUser> perUsers = new ArrayList<>();
        for (int inboxType : inboxTypes) {
            perUsers.add(new InboxMessagesPerUser.Builder()
                    .inbox_type(inboxType)
                    .cursor(InboxCursorStore.getInstance().getCursor(inboxType))
                    .build());
        }
        CheckMessagePerUserRequestBody checkMessagePerUserRequestBody = new CheckMessagePerUserRequestBody.Builder()
                .checks(perUsers).build();
        RequestBody body = new RequestBody.Builder()
                .check_messages_per_user_body(checkMessagePerUserRequestBody)
                .build();
        // handleResponse writes -1 into the array it gets back, so the copy keeps the caller's
        // array unchanged.
        int[] boxArray = new int[inboxTypes.length];
        System.arraycopy(inboxTypes, 0, boxArray, 0, inboxTypes.length);
        // The types array travels as params[0], which handleResponse casts back to int[].
        sendRequest(0, body, null, new Object[]{boxArray});
    }

}
