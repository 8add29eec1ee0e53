/*
 * Process-wide singleton holding the shared settings of the update client. init sets the app
 * identity (Common), context, network, host and statistic monitor. The add methods fill
 * per-root-directory maps of sync, combine and v4 access keys, v4 channels and custom check-update
 * values. Getters return the live maps themselves, so callers see later additions. Across repeated
 * init calls the first non-null values stay, and later calls only fill blank Common fields or an
 * empty host.
 */
package com.bytedance.geckox;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.geckox.model.Common;
import com.bytedance.geckox.net.INetWork;
import com.bytedance.geckox.statistic.IStatisticMonitor;
import com.bytedance.geckox.statistic.StatisticHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GeckoClientManager {
    private Common mCommon;
    private Context mContext;
    // 监控
    private IStatisticMonitor mStatisticMonitor;
    /**
     * Unlike the other init-set fields, this flag is overwritten on every init call.
     */
    private boolean mIsNeedServerMonitor;
    // rootDir对应的accessKey（同步）
    private Map<String, String> mSyncAccessKey4Dir = new ConcurrentHashMap<>();
    // rootDir对应的accessKey（合包）
    private Map<String, String> mCombineAccessKey4Dir = new ConcurrentHashMap<>();
    // rootDir对应的accessKey列表（v4）
    private Map<String, List<String>> mV4AccessKey4Dir = new ConcurrentHashMap<>();
    // rootDir对应的CustomValue参数
    private Map<String, Map<String, OptionCheckUpdateParams.CustomValue>> mCustomValueParams = new ConcurrentHashMap<>();
    // rootDir对应的channel（v4）
    private Map<String, String> mV4Channel4Dir = new ConcurrentHashMap<>();
    private String mHost;
    private INetWork mNetwork;
    /**
     * volatile so that the double-checked locking in inst() publishes a fully constructed instance
     * to other threads.
     */
    private static volatile GeckoClientManager INST;

    private GeckoClientManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static GeckoClientManager inst() {
        if (INST == null) {
            synchronized (GeckoClientManager.class) {
                if (INST == null) {
                    INST = new GeckoClientManager();
                }
            }
        }
        return INST;
    }

    public void addCombineAccessKey4Dir(String rootDir, String accessKey) {
        mCombineAccessKey4Dir.put(rootDir, accessKey);
    }

    /**
     * Merges per root directory. An existing entry gets the incoming values through putAll, which
     * replaces equal keys. Otherwise the caller's inner map itself is stored, so later merges
     * write into that map. Null or empty input and null inner maps are skipped.
     */
    public synchronized void addCustomValueParams(Map<String, Map<String, OptionCheckUpdateParams.CustomValue>> customValueParamsVal) {
        if (customValueParamsVal == null || customValueParamsVal.isEmpty()) {
            return;
        }
        for (String rootDir : customValueParamsVal.keySet()) {
            Map<String, OptionCheckUpdateParams.CustomValue> customValuesNeedPut = customValueParamsVal.get(rootDir);
            if (customValuesNeedPut == null) {
                continue;
            }
            Map<String, OptionCheckUpdateParams.CustomValue> customValues = mCustomValueParams.get(rootDir);
            if (customValues != null) {
                customValues.putAll(customValuesNeedPut);
            } else {
                mCustomValueParams.put(rootDir, customValuesNeedPut);
            }
        }
    }

    public void addSyncAccessKey4Dir(String rootDir, String accessKey) {
        mSyncAccessKey4Dir.put(rootDir, accessKey);
    }

    /**
     * Keeps each root directory's list free of duplicates: adding "a" twice for the same dir
     * leaves ["a"]. The method lock makes check-then-add atomic. The list is also synchronized
     * because getV4AccessKey4Dir exposes it to other callers.
     */
    public synchronized void addV4AccessKey4Dir(String rootDir, String accessKey) {
        List<String> accessKeyList = mV4AccessKey4Dir.get(rootDir);
        if (accessKeyList != null) {
            if (!accessKeyList.contains(accessKey)) {
                accessKeyList.add(accessKey);
            }
        } else {
            List<String> newAccessKeyList = Collections.synchronizedList(new ArrayList<String>());
            newAccessKeyList.add(accessKey);
            mV4AccessKey4Dir.put(rootDir, newAccessKeyList);
        }
    }

    public void addV4Channel4Dir(String rootDir, String channel) {
        mV4Channel4Dir.put(rootDir, channel);
    }

    public Map<String, String> getCombineAccessKey4Dir() {
        return mCombineAccessKey4Dir;
    }

    public Common getCommon() {
        return mCommon;
    }

    public Context getContext() {
        return mContext;
    }

    public Map<String, Map<String, OptionCheckUpdateParams.CustomValue>> getCustomValueParams() {
        return mCustomValueParams;
    }

    public String getHost() {
        return mHost;
    }

    public INetWork getNetwork() {
        return mNetwork;
    }

    public IStatisticMonitor getStatisticMonitor() {
        return mStatisticMonitor;
    }

    public Map<String, String> getSyncAccessKey4Dir() {
        return mSyncAccessKey4Dir;
    }

    public Map<String, List<String>> getV4AccessKey4Dir() {
        return mV4AccessKey4Dir;
    }

    public Map<String, String> getV4Channel4Dir() {
        return mV4Channel4Dir;
    }

    public void init(
        Context context,
        Common common,
        boolean isNeedServerMonitor,
        IStatisticMonitor statisticMonitor,
        INetWork network,
        String host
    ) {
        mIsNeedServerMonitor = isNeedServerMonitor;
        if (mStatisticMonitor == null) {
            mStatisticMonitor = statisticMonitor;
        }
        if (mNetwork == null) {
            mNetwork = network;
        }
        if (mContext == null) {
            mContext = context;
        }
        // The statistic listener is registered only with the first Common and uses mContext as
        // chosen just above.
        if (mCommon == null) {
            mCommon = common;
            StatisticHelper.addStatisticEventListener(mContext, common);
        } else {
            // A later Common only fills blanks. If the stored aid is 0 and the new one is 5, 5 is
            // taken; a nonzero stored aid is kept. Empty strings are filled the same way.
            if (mCommon.aid == 0) {
                mCommon.aid = common.aid;
            }
            if (TextUtils.isEmpty(mCommon.appVersion)) {
                mCommon.appVersion = common.appVersion;
            }
            if (TextUtils.isEmpty(mCommon.region)) {
                mCommon.region = common.region;
            }
            if (TextUtils.isEmpty(mCommon.deviceId)) {
                mCommon.deviceId = common.deviceId;
            }
        }
        // Only an empty or null host is replaced, so the first non-empty host wins.
        if (TextUtils.isEmpty(mHost)) {
            mHost = host;
        }
    }

    public boolean isNeedServerMonitor() {
        return mIsNeedServerMonitor;
    }
}
