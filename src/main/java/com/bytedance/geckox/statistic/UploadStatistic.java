package com.bytedance.geckox.statistic;

import android.content.Context;

import com.bytedance.geckox.GeckoClientManager;
import com.bytedance.geckox.model.Common;
import com.bytedance.geckox.statistic.model.ChannelUpdateData;
import com.bytedance.geckox.statistic.model.StatisticModel;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Sends update statistics: each channel's record as an event to the app's statistic monitor, and
 * a finished run's records to the server's statistics path.
 */
class UploadStatistic {
    static final String STATS_PATH = "/gecko/update/stats";
    private static final String CHANNEL_EVENT = "geckosdk_update_stats";
    private static final Gson GSON = new Gson();

    static void uploadChannel(ChannelUpdateData channelData, Common common) {
        IStatisticMonitor monitor = GeckoClientManager.inst().getStatisticMonitor();
        if (monitor == null) {
            return;
        }
        try {
            monitor.upload(CHANNEL_EVENT, new JSONObject(GSON.toJson(new StatisticModel(common, Collections.singletonList(channelData)))));
        } catch (Exception ignored) {
        }
    }

    static void upload(Context context, Common common, StatisticDataManager manager) {
        StatisticDataManager.remove(manager);
        GeckoClientManager clientManager = GeckoClientManager.inst();
        if (!clientManager.isNeedServerMonitor() || clientManager.getNetwork() == null) {
            return;
        }
        try {
            clientManager.getNetwork().doPost(clientManager.getHost() + STATS_PATH,
                    GSON.toJson(new StatisticModel(common, manager.getAll())));
        } catch (Exception ignored) {
        }
    }
}
