/*
 * Fetches configuration from the server and applies it. requestConfigs sends an empty get-configs
 * body, and handleResponse passes the returned configs to ConfigSettings.updateFromConfigs and
 * reports a null result only when the request succeeded and the response carries a get-configs
 * body. Otherwise the whole request item goes to callbackError, and allowsRetry marks the request
 * as retryable.
 */
package com.bytedance.im.core.cache.inbox;

import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.config.ConfigSettings;
import com.bytedance.im.core.request.RequestItem;
import com.bytedance.im.core.proto.GetConfigsRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

public class GetConfigsHandler extends BaseRequestHandler<Void> {

    public GetConfigsHandler(Callback<Void> l) {
        super(IMCMD.GET_CONFIGS.getValue(), l);
    }

    @Override
    protected boolean isResponseValid(RequestItem requestItem) {
        // Each link of the response chain is checked, so a missing response, body or
        // get_configs_body yields false instead of a NullPointerException when handleResponse
        // reads the configs.
        return requestItem != null && requestItem.getResponse() != null
                && requestItem.getResponse().body != null && requestItem.getResponse().body.get_configs_body != null;
    }

    @Override
    protected void handleResponse(RequestItem requestItem, Runnable onSuccess) {
        if (requestItem.isSuccess() && isResponseValid(requestItem)) {
            ConfigSettings.updateFromConfigs(requestItem.getResponse().body.get_configs_body.configs);
            callbackResult(null);
        } else {
            callbackError(requestItem);
        }
    }

    public void requestConfigs() {
        sendRequest(new RequestBody.Builder().get_configs_body(new GetConfigsRequestBody.Builder().build()).build());
    }

    @Override
    protected boolean allowsRetry() {
        return true;
    }
}
