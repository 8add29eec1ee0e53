package com.jalrofen.together.memory;

import android.app.ActivityManager;

import com.jalrofen.together.R;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.model.event.MemoryDowngradeEvent;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.MemoryUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.resource.StarlingUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MemoryDowngradeManager {
    private static final String TAG = CommonUtil.addAppPrefix("MemoryDowngrade");

    private volatile static MemoryDowngradeManager instance;

    private int downgradeLevel = 0;
    public int avatarQualityLevel = -1;
    public int comprehensiveLevel = -1;
    public int resolutionLevel = -1;
    public int shadowLevel = -1;

    private void downgradeAvatarQuality() {
        int originAvatarQuality = SettingsManager.INSTANCE.getPerformanceSettings().getAvatarQuality();
        if (originAvatarQuality == 2) {
            avatarQualityLevel = originAvatarQuality;
            return;
        }

        avatarQualityLevel = originAvatarQuality + 1;
        shadowLevel = 3;
        UnityBridge.setPerformanceSettings();
        EventBus.getDefault().post(new MemoryDowngradeEvent());
    }

    private void downgradeAllQuality() {
        int originAvatarQuality = SettingsManager.INSTANCE.getPerformanceSettings().getAvatarQuality();
        int originComprehensive = SettingsManager.INSTANCE.getPerformanceSettings().getComprehensive();
        int originResolution = SettingsManager.INSTANCE.getPerformanceSettings().getResolution();
        boolean needDowngrade = true;
        if (originAvatarQuality == 2
                && originComprehensive == 2
                && originResolution == 2) {
            needDowngrade = false;
        }

        avatarQualityLevel = 2;
        comprehensiveLevel = 2;
        resolutionLevel = 2;
        if (needDowngrade) {
            shadowLevel = 3;
            UnityBridge.setPerformanceSettings();
            EventBus.getDefault().post(new MemoryDowngradeEvent());
        }
    }

    public static MemoryDowngradeManager getInstance() {
        if (instance == null) {
            synchronized (MemoryDowngradeManager.class) {
                if (instance == null) {
                    instance = new MemoryDowngradeManager();
                }
            }
        }
        return instance;
    }

    public static void reportMemoryDowngrade(int level) {
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("level", level);
            map.put("app_version", CommonUtil.getAppVersion());
            map.put("unity_version", CommonUtil.syncLocalVersion());

            ActivityManager.MemoryInfo sysInfo = MemoryUtil.getSystemMemoryInfo();
            map.put("totalMem", CommonUtil.bytesToMb(sysInfo.totalMem));
            map.put("availMem", CommonUtil.bytesToMb(sysInfo.availMem));
            map.put("threshold", CommonUtil.bytesToMb(sysInfo.threshold));

            map.put("extra", MemoryUtil.getMemoryReport());
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(TAG, "reportMemoryDowngrade", e);
        }
        PageMonitor.getInstance().reportEvent("memory_downgrade", map);
    }

    public boolean downgradeToLevel(int level) {
        if (level < 1 || level > 2) {
            HamletLogUtil.e(TAG, "downgradeToLevel, level illegal");
            return false;
        }

        if (!UnityActivity.isForeground) {
            HamletLogUtil.e(TAG, "downgradeToLevel, not in game");
            return false;
        }

        if (downgradeLevel == level) {
            HamletLogUtil.d(TAG, "downgradeToLevel:" + level + ", already same");
            return false;
        }

        HamletLogUtil.e(TAG, "downgradeToLevel:" + level);

        if (level > downgradeLevel) {
            UnityActivity unityActivity = GameController.INSTANCE.getUnityActivity();
            if (unityActivity != null) {
                ToastUtil.showToast(StarlingUtil.getContextString(unityActivity, R.string.low_memory_warning));
            }
        }

        downgradeLevel = level;
        resetQualityLevels();

        if (level == 1) {
            downgradeAvatarQuality();
            reportMemoryDowngrade(1);
        } else {
            downgradeAllQuality();
            reportMemoryDowngrade(2);
        }

        return true;
    }

    public void resetQualityLevels() {
        avatarQualityLevel = -1;
        comprehensiveLevel = -1;
        resolutionLevel = -1;
        shadowLevel = -1;
    }

    public void resetToNormal() {
        if (downgradeLevel > 0) {
            HamletLogUtil.d(TAG, "resetToNormal");
            downgradeLevel = 0;
            resetQualityLevels();
            UnityBridge.setPerformanceSettings();
        }
    }

    public void tryDowngrade() {
        boolean isSysMemoryLow = MemoryUtil.isLowMemory();
        boolean isJavaMemoryLow = MemoryUtil.isHighUsage();
        HamletLogUtil.d(TAG, "tryDowngrade, sysMemoryLow:" + isSysMemoryLow
                + ", javaMemoryLow:" + isJavaMemoryLow);
        if (isSysMemoryLow) {
            downgradeToLevel(2);
        } else {
            downgradeToLevel(1);
        }
    }
}
