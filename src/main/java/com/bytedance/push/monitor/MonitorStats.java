package com.bytedance.push.monitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push monitor's events, each sent through MonitorReporter under the name of what happened:
 * what tells results apart (channel, codes, success) goes into the category, messages into the
 * extra log.
 */
class MonitorStats {

    static void decryptResult(int status, int decryptVersion) {
        send("push_decrypt_result", json("status", status, "decrypt_version", decryptVersion), null);
    }

    static void senderSupport(boolean supported, String msg) {
        send("push_sender_support", json("supported", supported), json("msg", msg));
    }

    static void registerSender(int channelId) {
        send("push_register_sender", json("channel_id", channelId), null);
    }

    static void registerSenderSuccess(int channelId) {
        send("push_register_sender_result", json("channel_id", channelId, "success", true), null);
    }

    static void registerSenderFailed(int channelId, int errCode, String errMsg, String channelToken) {
        send("push_register_sender_result", json("channel_id", channelId, "success", false, "err_code", errCode),
                json("err_msg", errMsg, "channel_token", channelToken));
    }

    static void event(String serviceName, String monitorMsg) {
        send(serviceName, null, json("msg", monitorMsg));
    }

    static void updateSenderSuccess() {
        send("push_update_sender_result", json("success", true), null);
    }

    static void updateSenderFailed(int httpCode, int statusCode, String errMsg, String pushChannel) {
        send("push_update_sender_result", json("success", false, "http_code", httpCode, "status_code", statusCode,
                "push_channel", pushChannel), json("err_msg", errMsg));
    }

    static void outerSwitchUploadSuccess() {
        send("push_outer_switch_upload_result", json("success", true), null);
    }

    static void outerSwitchUploadFailed(int httpCode, String errMsg) {
        send("push_outer_switch_upload_result", json("success", false, "http_code", httpCode), json("err_msg", errMsg));
    }

    static void send(String event, JSONObject category, JSONObject extra) {
        MonitorReporter.sendEvent(event, category, null, extra);
    }

    /** A JSON object of the given name and value pairs. */
    static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
