/*
 * Contract the host app fills in for the IM core. It supplies identity (app id, device id, uid,
 * sec uid, token), request headers and HTTP transport, and reports process and WebSocket state. It
 * also receives events, messages, metrics, data, status and errors. IMClient always holds one,
 * starting with a placeholder that returns empty or -1 values until the host calls setBridge with
 * a non-null bridge.
 */
package com.bytedance.im.core.client;

import com.bytedance.im.core.engine.request.http.HttpCallback;
import com.bytedance.im.core.engine.request.http.HttpRequest;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.Conversation;

import java.util.List;
import java.util.Map;

public interface Bridge {
    /**
     * The placeholder bridge accepts every conversation.
     */
    boolean accept(Conversation conversation);

    /**
     * Whether the host's WebSocket is connected, so requests can go over it.
     */
    boolean isWsConnected();

    void onInit();

    void onEvent(int event, int value);

    void onMessages(List<Message> list);

    Map<String, String> getHeaders();

    void onMetric(int type, long start, long end);

    int getAppId();

    String getDeviceId();

    String getSecUid();

    String getToken();

    long getUid();

    void onState(int state);

    void onRequest(HttpRequest request, HttpCallback callback);

    boolean isMainProcess();

    void onData(int type, long id, String key, byte[] data);

    ConversationProvider getConversationProvider();

    void onStatus(int status, int code);

    void onError(int error, int code);

    MessageInterceptor getMessageInterceptor();
}
