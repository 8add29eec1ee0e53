package com.bytedance.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.app.NotificationManagerCompat;

import com.bytedance.common.utility.NetworkClient;
import com.bytedance.push.configuration.BasePushConfiguration;
import com.bytedance.push.configuration.PushBaseConfig;
import com.bytedance.push.interfaze.NotificationBuilder;
import com.bytedance.push.interfaze.OnPushClickListener;
import com.bytedance.push.interfaze.PassThroughListener;
import com.bytedance.push.interfaze.PushHandler;
import com.bytedance.push.interfaze.PushManager;
import com.bytedance.push.interfaze.StatisticsService;
import com.bytedance.push.settings.SettingsManager;
import com.bytedance.push.utils.LogUtils;
import com.ss.android.message.PushLifeAdapter;
import com.ss.android.pushmanager.client.PushClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The push library: registers the device's push token with the push server on start, shows
 * the messages the channels deliver (unless the host's interceptor handles them) and hands
 * notification clicks to the host.
 */
class PushManagerImpl implements PushManager, PushHandler {
    private static final String TAG = "PushManager";
    static final String UPDATE_SENDER_PATH = "/cloudpush/update_sender/";
    private static final String SP_MSG_CACHE = "push_msg_cache";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void initOnApplication(BasePushConfiguration configuration) {
        PushRuntime.get().init(configuration);
        LogUtils.setDebug(configuration.isDebug());
        LogUtils.d(TAG, "initOnApplication in " + configuration.getProcess());
        if (configuration.enableAutoStart()) {
            start(null, false);
        }
    }

    /**
     * Registers this device (ids from the map, e.g. device_id and install_id) and its push token
     * with the push server, off the calling thread.
     */
    @Override
    public void start(Map<String, String> map, boolean clearSharedDataOnExit) {
        BasePushConfiguration base = PushRuntime.get().getBaseConfiguration();
        if (base == null) {
            LogUtils.e(TAG, "start before initOnApplication");
            return;
        }
        Context context = base.getApplication();
        for (PushLifeAdapter adapter : base.getPushLifeAdapters()) {
            adapter.onPushStart(context);
        }
        PushBaseConfig config = PushRuntime.get().getConfiguration();
        if (config == null || TextUtils.isEmpty(config.getHost())) {
            LogUtils.w(TAG, "no push host, the device is not registered");
            return;
        }
        if (!PushClient.getInstance().isAllowNetwork(context)) {
            LogUtils.w(TAG, "network not allowed, the device is not registered");
            return;
        }
        final List<Pair<String, String>> params = new ArrayList<>();
        AppInfo appInfo = config.getAppInfo();
        if (appInfo != null) {
            params.add(new Pair<>("aid", String.valueOf(appInfo.aid)));
            params.add(new Pair<>("app_name", appInfo.appName));
            params.add(new Pair<>("channel", appInfo.channel));
            params.add(new Pair<>("version_code", String.valueOf(appInfo.versionCode)));
            params.add(new Pair<>("update_version_code", String.valueOf(appInfo.updateVersionCode)));
            params.add(new Pair<>("version_name", appInfo.versionName));
        }
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.add(new Pair<>(entry.getKey(), entry.getValue()));
            }
        }
        params.add(new Pair<>("push_token", PushClient.getInstance().getToken(context)));
        params.add(new Pair<>("system_notify_enabled",
                NotificationManagerCompat.from(context).areNotificationsEnabled() ? "1" : "0"));
        final String url = config.getHost() + UPDATE_SENDER_PATH;
        executor.execute(() -> {
            try {
                String response = NetworkClient.getDefault().post(url, params, null, null);
                LogUtils.d(TAG, "update sender: " + response);
            } catch (Exception e) {
                LogUtils.e(TAG, "update sender failed: " + e);
            }
        });
    }

    @Override
    public void handlePassThroughMsg(String message, int pushMsgId, String source) {
        try {
            handlePassThroughMsg(new JSONObject(message), pushMsgId, source);
        } catch (JSONException e) {
            LogUtils.e(TAG, "bad message: " + message);
        }
    }

    @Override
    public void handlePassThroughMsg(JSONObject message, int pushMsgId, String source) {
        handlePassThroughMsg(message, pushMsgId, source, false);
    }

    @Override
    public void handlePassThroughMsg(JSONObject message, int pushMsgId, String source, boolean shouldBroadcastReceiver) {
        dispatchMessage(pushMsgId, new PushMessage(message), shouldBroadcastReceiver, true, true);
    }

    /**
     * Offers the message to the host's interceptor; when it doesn't handle it and shouldShow is
     * set, shows the notification the host's builder makes.
     */
    @Override
    public void dispatchMessage(int channel, PushMessage message, boolean shouldBroadcastReceiver, boolean shouldSaveRecord, boolean shouldShow) {
        BasePushConfiguration base = PushRuntime.get().getBaseConfiguration();
        if (base == null) {
            LogUtils.e(TAG, "message before initOnApplication: " + message);
            return;
        }
        Context context = base.getApplication();
        if (shouldSaveRecord && message.msgData != null) {
            cacheMessage(message.id, message.msgData);
        }
        PassThroughListener interceptor = base.getPushMsgShowInterceptor();
        if (interceptor != null && interceptor.onReceivePassThoughMsg(context, channel, message)) {
            return;
        }
        NotificationBuilder builder = base.getCustomNotificationBuilder();
        Notification notification = builder == null ? null : builder.buildNotification(context, channel, message, null);
        if (shouldShow && notification != null) {
            NotificationManagerCompat.from(context).notify((int) message.id, notification);
        }
    }

    @Override
    public void onClickMsg(Context context, String message, int pushMsgId) {
        PushMessage pushMessage;
        try {
            pushMessage = new PushMessage(new JSONObject(message));
        } catch (JSONException e) {
            LogUtils.e(TAG, "bad clicked message: " + message);
            return;
        }
        trackClickPush(context, pushMessage, false, null);
        BasePushConfiguration base = PushRuntime.get().getBaseConfiguration();
        OnPushClickListener listener = base == null ? null : base.getOnPushClickListener();
        if (listener != null) {
            listener.onClickPush(context, pushMsgId, pushMessage);
        }
    }

    @Override
    public void trackClickPush(Context context, PushMessage message, boolean isFakeMsg, JSONObject mExtraMap) {
        BasePushConfiguration base = PushRuntime.get().getBaseConfiguration();
        StatisticsService sender = base == null ? null : base.getEventSender();
        if (sender == null) {
            return;
        }
        JSONObject params = mExtraMap == null ? new JSONObject() : mExtraMap;
        try {
            params.put("rule_id", message.id);
            params.put("is_fake", isFakeMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sender.onEventV3("push_click", params);
    }

    @Override
    public PendingIntent createPendingIntent(long yourPushMessageId, JSONObject jsonObject) {
        Context context = PushRuntime.get().getBaseConfiguration().getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
            intent.setPackage(context.getPackageName());
        }
        intent.putExtra("msg_id", yourPushMessageId);
        intent.putExtra("message_data", jsonObject == null ? null : jsonObject.toString());
        return PendingIntent.getActivity(context, (int) yourPushMessageId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void cacheMessage(long yourPushMessageId, JSONObject extraJson) {
        BasePushConfiguration base = PushRuntime.get().getBaseConfiguration();
        if (base == null || extraJson == null) {
            return;
        }
        base.getApplication().getSharedPreferences(SP_MSG_CACHE, Context.MODE_PRIVATE).edit()
                .putString(String.valueOf(yourPushMessageId), extraJson.toString()).apply();
    }

    @Override
    public void reset() {
        BasePushConfiguration base = PushRuntime.get().getBaseConfiguration();
        if (base == null) {
            return;
        }
        Context context = base.getApplication();
        context.getSharedPreferences(SP_MSG_CACHE, Context.MODE_PRIVATE).edit().clear().apply();
        SettingsManager.clear(context);
    }

    @Override
    public void updateSettings(Context context, JSONObject setting) {
        SettingsManager.update(context, setting);
    }
}
