package com.bytedance.ttgame.ender.net;

/**
 * Events of the Ender socket server: the number of connected clients after a change, and each
 * message a client sent (aloha messages ask about the platform, the others carry bridge calls).
 */
public interface SocketEventCallback {
    void OnConnected(int count);

    void OnReceivedAlohaMessage(String message);

    void OnReceivedMessage(String message);
}
