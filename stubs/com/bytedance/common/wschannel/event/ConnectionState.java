// Stand-in for the WebSocket channel SDK: states of a channel's connection.
package com.bytedance.common.wschannel.event;

public enum ConnectionState {
    CONNECTION_UNKNOWN,
    CONNECTING,
    CONNECTED,
    CONNECT_FAILED,
    CONNECT_CLOSED
}
