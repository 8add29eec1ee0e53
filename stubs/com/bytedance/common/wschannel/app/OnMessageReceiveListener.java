// Stand-in for the WebSocket channel SDK: what the host hears from its channels.
package com.bytedance.common.wschannel.app;

import com.bytedance.common.wschannel.event.ConnectEvent;
import com.bytedance.common.wschannel.model.WsChannelMsg;

import org.json.JSONObject;

public interface OnMessageReceiveListener {
    void onReceiveConnectEvent(ConnectEvent event, JSONObject info);

    void onReceiveMsg(WsChannelMsg msg);
}
