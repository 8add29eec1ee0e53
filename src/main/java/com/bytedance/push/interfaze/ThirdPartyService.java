/*
 * Third-party push contract: the FCM payload name, turning a channel's byte body into a message
 * string, token sending and upload, and monitor reports.
 */
package com.bytedance.push.interfaze;

import android.content.Context;

import com.bytedance.push.third.ThirdPartyToken;
import com.ss.android.pushmanager.PushSettingsManager;

import org.json.JSONObject;

public interface ThirdPartyService {
    /**
     * As an implicitly static final field, begun runs begin() once at interface initialization,
     * and the URL getter's result is discarded.
     */
    boolean begun = begin();

    static boolean begin() {
        PushSettingsManager.getSendPushTokenUrl();
        return true;
    }

    String getFcmPayloadName();

    String getMessageV2(int channel, byte[] body, boolean fromWebSocket);

    void sendToken(Context context, ThirdPartyToken thirdPartyToken);

    void registerSenderSuccessAndUploadToken(Context context, int type, String stringInfo);

    void sendMonitor(Context mContext, String deviceRegisterSuccess, JSONObject jsonObject);

}
