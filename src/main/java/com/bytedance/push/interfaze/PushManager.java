/*
 * App-side push lifecycle: initOnApplication takes the configuration, start takes a parameter map
 * and a clear-on-exit flag, and reset is also provided. A long message id keys cached extra JSON
 * and PendingIntent creation. Clicks are tracked and settings are updated from JSON.
 */
package com.bytedance.push.interfaze;

import android.app.PendingIntent;
import android.content.Context;

import com.bytedance.push.PushMessage;
import com.bytedance.push.configuration.BasePushConfiguration;

import java.util.Map;

import org.json.JSONObject;

public interface PushManager {
    PendingIntent createPendingIntent(long yourPushMessageId, JSONObject jsonObject);

    void reset();

    void cacheMessage(long yourPushMessageId, JSONObject extraJson);

    void initOnApplication(BasePushConfiguration configuration);

    void start(Map<String, String> map, boolean clearSharedDataOnExit);

    void trackClickPush(Context context, PushMessage message, boolean isFakeMsg, JSONObject mExtraMap);

    void updateSettings(Context context, JSONObject setting);

}
