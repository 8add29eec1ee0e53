/*
 * Entry points for push messages: dispatch a channel's PushMessage with broadcast, save-record and
 * show flags, handle clicks and pass-through payloads, and track clicks.
 */
package com.bytedance.push.interfaze;

import android.content.Context;

import com.bytedance.push.PushMessage;

import org.json.JSONObject;

public interface PushHandler {
    void dispatchMessage(int channel, PushMessage message, boolean shouldBroadcastReceiver, boolean shouldSaveRecord, boolean shouldShow);

    void onClickMsg(Context context, String message, int pushMsgId);

    /**
     * The pass-through overloads take a String or a JSONObject, and only the last one adds the
     * broadcast flag.
     */
    void handlePassThroughMsg(String message, int pushMsgId, String source);
    void handlePassThroughMsg(JSONObject message, int pushMsgId, String source);
    void handlePassThroughMsg(JSONObject message, int pushMsgId, String source, boolean shouldBroadcastReceiver);

    void trackClickPush(Context context, PushMessage message, boolean isFakeMsg, JSONObject mExtraMap);
}
