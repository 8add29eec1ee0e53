package com.bytedance.geckox.statistic;

import com.bytedance.geckox.statistic.model.ChannelUpdateData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The update records of one pipeline run, per channel.
 */
public class StatisticDataManager {
    private static final Map<Long, StatisticDataManager> MANAGERS = new ConcurrentHashMap<>();

    private final Map<String, ChannelUpdateData> mChannels = new LinkedHashMap<>();

    public static StatisticDataManager getById(long pipelineId) {
        StatisticDataManager manager = MANAGERS.get(pipelineId);
        if (manager == null) {
            manager = new StatisticDataManager();
            StatisticDataManager previous = ((ConcurrentHashMap<Long, StatisticDataManager>) MANAGERS).putIfAbsent(pipelineId, manager);
            if (previous != null) {
                manager = previous;
            }
        }
        return manager;
    }

    /** Forgets a finished run. */
    static void remove(StatisticDataManager manager) {
        MANAGERS.values().remove(manager);
    }

    public synchronized ChannelUpdateData getChannelData(String channel) {
        ChannelUpdateData data = mChannels.get(channel);
        if (data == null) {
            data = new ChannelUpdateData();
            data.channel = channel;
            mChannels.put(channel, data);
        }
        return data;
    }

    synchronized List<ChannelUpdateData> getAll() {
        return new ArrayList<>(mChannels.values());
    }
}
