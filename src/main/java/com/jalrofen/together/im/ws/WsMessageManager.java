/*
 * Wraps WsChannelSdk for a single message channel. It builds the channel registration from a
 * MessageMeta, reports connection state and sends ImRequests as channel payloads. connectMessageWS
 * stores the channel id that disconnectMessageWS, isWsConnected and sendMessage use, so those
 * refer to channel 0 until connectMessageWS accepts an id. Each WsChannelSdk call is wrapped so
 * that failures are logged and become false or a no-op instead of propagating.
 */
package com.jalrofen.together.im.ws;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.wschannel.ChannelInfo;
import com.bytedance.common.wschannel.WsChannelSdk;
import com.bytedance.common.wschannel.app.OnMessageReceiveListener;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.jalrofen.together.im.hash.Md5Util;
import com.jalrofen.together.im.model.ImRequest;
import com.jalrofen.together.im.model.MessageMeta;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WsMessageManager {
    private static final String TAG = CommonUtil.addAppPrefix("WSMessageManager");
    /**
     * The last channel id accepted by connectMessageWS; 0 before then.
     */
    private int channelId;

    private WsMessageManager() {
    }

    /**
     * MD5 of fpid, appKey and deviceId concatenated in that order plus a fixed suffix.
     * connectMessageWS passes the same deviceId it puts into ChannelInfo.
     */
    private String signAccessKey(String fpid, String appKey, String deviceId) {
        return Md5Util.md5(fpid + appKey + deviceId + "<ACCESS_KEY_SALT>");
    }

    public static WsMessageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Maps the network type to a code: WIFI 1, 2G 2, 3G 3, 4G 4, and any other type, including
     * null, 0.
     */
    private int toNetworkCode(NetworkUtils.NetworkType networkType) {
        if (networkType == NetworkUtils.NetworkType.WIFI) {
            return 1;
        } else if (networkType == NetworkUtils.NetworkType.MOBILE_2G) {
            return 2;
        } else if (networkType == NetworkUtils.NetworkType.MOBILE_3G) {
            return 3;
        } else {
            return networkType == NetworkUtils.NetworkType.MOBILE_4G ? 4 : 0;
        }
    }

    /**
     * Falls back to 0 if the package lookup throws.
     */
    private int getVersionCode(Context context) {
        int version = 0;

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (Throwable t) {
            HamletLogUtil.eWithThrowable(TAG,"getVersionCode",t);
        }

        return version;
    }

    /**
     * True only for text Long.parseLong accepts: "123" and "-5" pass, but "", "12a" or a number
     * beyond the long range do not.
     */
    private boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            try {
                Long.parseLong(str);
                return true;
            } catch (Throwable t) {
                return false;
            }
        }
    }

    /**
     * Rejects a null clientInfo or a non-positive channelId without changing the stored id.
     * Otherwise it builds and registers the channel and returns whether registerChannel completed
     * without throwing.
     */
    public boolean connectMessageWS(Context context, int channelId, MessageMeta clientInfo) {
        if (clientInfo == null) {
            HamletLogUtil.w(TAG, "connectMessageWS, clientInfo is null");
            return false;
        } else if (channelId <= 0) {
            HamletLogUtil.w(TAG, "connectMessageWS, channelId should > 0");
            return false;
        } else {
            this.channelId = channelId;
            Map<String, String> extras = new HashMap<>();
            // ne carries the current network code from toNetworkCode.
            extras.put("ne", String.valueOf(toNetworkCode(NetworkUtils.getNetworkType(context))));
            extras.put("token", clientInfo.receiverId);
            extras.put("heartbeat_interval", "30");
            extras.put("ttnet_ignore_offline", "1");
            // senderId becomes the device id only when it is numeric; otherwise the fixed fallback
            // is used. The access key below is signed with whichever value was chosen.
            String deviceId = "777";
            if (isNumeric(clientInfo.senderId)) {
                deviceId = clientInfo.senderId;
            }
            extras.put("access_key", signAccessKey(String.valueOf(clientInfo.msgType), clientInfo.content, deviceId));

            // The install id is taken from conversationId under the same numeric check.
            String installId = "777";
            if (isNumeric(clientInfo.conversationId)) {
                installId = clientInfo.conversationId;
            }

            // msgType is passed as the FPID, content as the app key, status as the aid and
            // mentions as the urls.
            ChannelInfo channelInfo =
                    ChannelInfo.Builder.create(this.channelId)
                            .setDeviceId(deviceId)
                            .setAid(clientInfo.status)
                            .setFPID(clientInfo.msgType)
                            .setAppKey(clientInfo.content)
                            .setInstallId(installId)
                            .setAppVersion(getVersionCode(context))
                            .urls(clientInfo.mentions)
                            .extras(extras)
                            .builder();
            HamletLogUtil.d(TAG, "connectMessageWS, deviceId:" + deviceId + ", installId:" + installId);

            try {
                WsChannelSdk.registerChannel(channelInfo);
                return true;
            } catch (Throwable t) {
                HamletLogUtil.eWithThrowable(TAG,"connectMessageWS",t);
                return false;
            }
        }
    }

    /**
     * Unregisters the stored channel id, which is 0 before connectMessageWS has accepted one.
     */
    public void disconnectMessageWS() {
        try {
            WsChannelSdk.unregisterChannel(this.channelId);
        } catch (Throwable t) {
            HamletLogUtil.eWithThrowable(TAG,"disconnectMessageWS",t);
        }

    }

    public void init(Application context, OnMessageReceiveListener listener) {
        try {
            WsChannelSdk.init(context, listener);
        } catch (Throwable t) {
            HamletLogUtil.eWithThrowable(TAG,"init",t);
        }

    }

    /**
     * Exceptions from the SDK are logged and reported as not connected.
     */
    public boolean isWsConnected() {
        try {
            return WsChannelSdk.isWsConnected(channelId);
        } catch (Throwable t) {
            HamletLogUtil.eWithThrowable(TAG,"isWsConnected",t);
            return false;
        }
    }

    /**
     * Ignores null. When not connected, the request is logged and dropped, with no retry and no
     * result for the caller.
     */
    public void sendMessage(ImRequest request) {
        if (request == null) {
            return;
        }
        if (this.isWsConnected()) {
            try {
                // The builder maps timestamp to log id, type to service, length to method, body to
                // payload, mime type to payload type, url to payload encoding and id to seq id.
                // The cmd header carries the retry count.
                WsChannelMsg.Builder builder = WsChannelMsg.Builder.create(this.channelId)
                        .setLogId(request.getTimestamp())
                        .setService(request.getType())
                        .setMethod(request.getLength())
                        .setPayload(request.getBody())
                        .setPayloadType(request.getMimeType())
                        .setPayloadEncoding(request.getUrl())
                        .setSeqId(request.getId())
                        .addMsgHeader("cmd", String.valueOf(request.getRetryCount()))
                        .addMsgHeader("seq_id", String.valueOf(request.getId()));
                // Request headers are added after cmd and seq_id; entries with null or empty
                // values are skipped.
                Map<String, String> header = request.getHeaders();
                if (header != null && !header.isEmpty()) {
                    Iterator<Map.Entry<String, String>> it = header.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        if (entry != null && !TextUtils.isEmpty(entry.getValue())) {
                            builder.addMsgHeader(entry.getKey(), entry.getValue());
                        }
                    }
                }
                WsChannelMsg msg = builder.build();
                WsChannelSdk.sendPayload(msg);

            } catch (Throwable t) {
                HamletLogUtil.eWithThrowable(TAG,"sendMessage",t);
            }
        } else {
            HamletLogUtil.e(TAG,"sendMessage failed, isWsConnected=false");
        }

    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation ensures there is one instance across threads.
     */
    private static class InstanceHolder {
        private static final WsMessageManager INSTANCE = new WsMessageManager();
        private InstanceHolder() {
        }
    }
}
