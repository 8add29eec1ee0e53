/*
 * Forms the base for inbox command handlers that act only on successful replies. handleResponse
 * passes the response's inbox type and body to onResponse when the item succeeded and carries a
 * body, and drops anything else without an error callback.
 */
package com.bytedance.im.core.cache.inbox;

import com.bytedance.im.core.request.RequestItem;
import com.bytedance.im.core.proto.Response;
import com.bytedance.im.core.proto.ResponseBody;

public abstract class InboxResponseHandler extends BaseRequestHandler {

    public InboxResponseHandler(int cmd) {
        super(cmd);
    }

    @Override
    protected void handleResponse(RequestItem item, Runnable command) {
        if (isResponseValid(item) && item.getResponse().body != null) {
            Response response = item.getResponse();
            onResponse(response.inbox_type, response.body);
        }
    }

    @Override
    protected boolean isResponseValid(RequestItem item) {
        return item.isSuccess() && item.getResponse() != null;
    }

    /**
     * Receives a body that handleResponse has already checked is not null.
     */
    protected abstract void onResponse(int inboxType, ResponseBody body);

}
