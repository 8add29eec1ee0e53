package com.bytedance.news.common.settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user the app's remote settings are fetched for. updateSettings asks the registered settings
 * sources to fetch again (force: even if their copy is fresh).
 */
public final class SettingsManager {
    private static volatile String sUid = "";
    private static final List<SettingsUpdateListener> LISTENERS = new CopyOnWriteArrayList<>();

    private SettingsManager() {
    }

    public interface SettingsUpdateListener {
        void onUpdateSettings(String uid, boolean force);
    }

    public static void registerListener(SettingsUpdateListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterListener(SettingsUpdateListener listener) {
        LISTENERS.remove(listener);
    }

    public static void setUID(String uid) {
        sUid = uid == null ? "" : uid;
    }

    public static String getUID() {
        return sUid;
    }

    public static void updateSettings(boolean force) {
        for (SettingsUpdateListener listener : LISTENERS) {
            listener.onUpdateSettings(sUid, force);
        }
    }
}
