/*
 * Acknowledges a received response to the server. The ack echoes the response's command, start
 * timestamp and log id, adds the current network type and the client clock in milliseconds, and is
 * sent under the response's inbox type. The reply is ignored: handleResponse does nothing and
 * isResponseValid accepts every item.
 */
package com.bytedance.im.core.cache.inbox;

import com.bytedance.im.core.request.RequestItem;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.internal.utils.PageType;
import com.bytedance.im.core.proto.ClientACKRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.NetworkType;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.Response;

public class ClientAckHandler extends BaseRequestHandler {
    public ClientAckHandler() {
        super(IMCMD.CLIENT_ACK.getValue());
    }

    public void sendClientAck(Response response) {
        NetworkType type = NetworkType.fromValue(PageType.getNetworkType(IMClient.getInstance()
                .getContext()));
        ClientACKRequestBody ack = new ClientACKRequestBody.Builder()
                .cmd(response.cmd)
                .network_type(type)
                .start_time_stamp(response.start_time_stamp)
                .logid(response.log_id)
                .client_time_stamp(System.currentTimeMillis())
                .build();
        RequestBody body = new RequestBody.Builder().client_ack_body(ack).build();
        sendRequest(response.inbox_type, body, null);
    }

    @Override
    protected void handleResponse(RequestItem item, Runnable command) {

    }

    @Override
    protected boolean isResponseValid(RequestItem item) {
        return true;
    }

    @Override
    protected int getPriority() {
        return 1;
    }
}
