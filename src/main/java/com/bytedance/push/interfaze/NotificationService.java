/*
 * Notification channel contract that checks a requested channel id against the context, creates
 * channels from a list of PushChannelModel and syncs the notice state.
 */
package com.bytedance.push.interfaze;

import android.content.Context;

import com.bytedance.push.configuration.PushBaseConfig;
import com.bytedance.push.model.PushChannelModel;

import java.util.List;

/**
 * Notification channel setup; createDefaultChannel exists with and without a
 * PushBaseConfig.ChannelConfig.
 */
public interface NotificationService {

    String checkAndGetValidChannelId(Context context, String channelId);

    void createChannels(Context context, List<PushChannelModel> channelModels);


    void createDefaultChannel(Context context);

    void createDefaultChannel(Context context, PushBaseConfig.ChannelConfig channelConfig);

    void trySyncNoticeStateOnce(Context context);
}
