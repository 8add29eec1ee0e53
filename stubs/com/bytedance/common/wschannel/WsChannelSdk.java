// Stand-in for the WebSocket channel SDK: each registered channel is an OkHttp WebSocket to the channel's first URL (on the loopback stand-in server when the "loopback.server" setting is given); frames travel as JSON text.
package com.bytedance.common.wschannel;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.bytedance.common.wschannel.app.OnMessageReceiveListener;
import com.bytedance.common.wschannel.event.ConnectEvent;
import com.bytedance.common.wschannel.event.ConnectionState;
import com.bytedance.common.wschannel.model.WsChannelMsg;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class WsChannelSdk {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Map<Integer, Channel> CHANNELS = new ConcurrentHashMap<>();
    private static volatile Context context;
    private static volatile OnMessageReceiveListener listener;

    private WsChannelSdk() {
    }

    public static void init(Application application, OnMessageReceiveListener receiveListener) {
        context = application;
        listener = receiveListener;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Connects the channel; a channel already registered under the id is closed first. The
     * device, app and extras go along as query parameters.
     */
    public static void registerChannel(ChannelInfo info) {
        unregisterChannel(info.channelId);
        if (info.urls.isEmpty()) {
            throw new IllegalArgumentException("channel " + info.channelId + " has no url");
        }
        HttpUrl base = HttpUrl.parse(info.urls.get(0).replaceFirst("^ws", "http"));
        if (base == null) {
            throw new IllegalArgumentException("bad channel url " + info.urls.get(0));
        }
        // The setting that points every host at the loopback stand-in server applies here too.
        HttpUrl loopback = HttpUrl.parse(System.getProperty("loopback.server", ""));
        if (loopback != null) {
            base = base.newBuilder().scheme(loopback.scheme()).host(loopback.host()).port(loopback.port()).build();
        }
        HttpUrl.Builder url = base.newBuilder()
                .addQueryParameter("device_id", info.deviceId)
                .addQueryParameter("aid", String.valueOf(info.aid))
                .addQueryParameter("fpid", String.valueOf(info.fpid))
                .addQueryParameter("app_key", info.appKey)
                .addQueryParameter("iid", info.installId)
                .addQueryParameter("version_code", String.valueOf(info.appVersion));
        for (Map.Entry<String, String> extra : info.extras.entrySet()) {
            url.addQueryParameter(extra.getKey(), extra.getValue());
        }
        Channel channel = new Channel(info.channelId);
        CHANNELS.put(info.channelId, channel);
        channel.setState(ConnectionState.CONNECTING);
        channel.socket = CLIENT.newWebSocket(new Request.Builder().url(url.build()).build(), channel);
    }

    public static void unregisterChannel(int channelId) {
        Channel channel = CHANNELS.remove(channelId);
        if (channel != null && channel.socket != null) {
            channel.socket.close(1000, "unregister");
        }
    }

    public static boolean isWsConnected(int channelId) {
        Channel channel = CHANNELS.get(channelId);
        return channel != null && channel.state == ConnectionState.CONNECTED;
    }

    /**
     * False when the channel is not connected.
     */
    public static boolean sendPayload(WsChannelMsg msg) {
        Channel channel = CHANNELS.get(msg.getChannelId());
        if (channel == null || channel.state != ConnectionState.CONNECTED) {
            return false;
        }
        try {
            JSONObject frame = new JSONObject()
                    .put("seq_id", msg.getSeqId())
                    .put("log_id", msg.getLogId())
                    .put("service", msg.getService())
                    .put("method", msg.getMethod())
                    .put("payload_type", msg.getPayloadType())
                    .put("payload_encoding", msg.getPayloadEncoding())
                    .put("headers", new JSONObject(msg.getHeaders()))
                    .put("payload", msg.getPayload() == null ? "" : Base64.encodeToString(msg.getPayload(), Base64.NO_WRAP));
            return channel.socket.send(frame.toString());
        } catch (JSONException e) {
            return false;
        }
    }

    private static final class Channel extends WebSocketListener {
        final int channelId;
        volatile WebSocket socket;
        volatile ConnectionState state = ConnectionState.CONNECTION_UNKNOWN;

        Channel(int channelId) {
            this.channelId = channelId;
        }

        void setState(ConnectionState newState) {
            state = newState;
            OnMessageReceiveListener receiver = listener;
            if (receiver != null) {
                JSONObject info = new JSONObject();
                try {
                    info.put("channel_id", channelId).put("state", newState.name());
                } catch (JSONException ignored) {
                    // names and ints always fit
                }
                receiver.onReceiveConnectEvent(new ConnectEvent(channelId, newState), info);
            }
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            setState(ConnectionState.CONNECTED);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            OnMessageReceiveListener receiver = listener;
            if (receiver == null) {
                return;
            }
            try {
                JSONObject frame = new JSONObject(text);
                WsChannelMsg.Builder builder = WsChannelMsg.Builder.create(channelId)
                        .setSeqId(frame.optLong("seq_id"))
                        .setLogId(frame.optLong("log_id"))
                        .setService(frame.optInt("service"))
                        .setMethod(frame.optInt("method"))
                        .setPayloadType(frame.optString("payload_type"))
                        .setPayloadEncoding(frame.optString("payload_encoding"))
                        .setPayload(Base64.decode(frame.optString("payload"), Base64.DEFAULT));
                JSONObject headers = frame.optJSONObject("headers");
                if (headers != null) {
                    for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        builder.addMsgHeader(key, headers.optString(key));
                    }
                }
                receiver.onReceiveMsg(builder.build());
            } catch (JSONException ignored) {
                // not a channel frame
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            if (CHANNELS.get(channelId) == this) {
                setState(ConnectionState.CONNECT_CLOSED);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (CHANNELS.get(channelId) == this) {
                setState(ConnectionState.CONNECT_FAILED);
            }
        }
    }
}
