// Stand-in for the WebSocket channel SDK: a change of a channel's connection state.
package com.bytedance.common.wschannel.event;

public class ConnectEvent {
    public final int channelId;
    public final ConnectionState connectionState;

    public ConnectEvent(int channelId, ConnectionState connectionState) {
        this.channelId = channelId;
        this.connectionState = connectionState;
    }

    @Override
    public String toString() {
        return "ConnectEvent{channelId=" + channelId + ", state=" + connectionState + "}";
    }
}
