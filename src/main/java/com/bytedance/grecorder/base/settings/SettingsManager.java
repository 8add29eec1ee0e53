/*
 * Keeps a process-wide SettingsHolder in step with a remote settings service and a local
 * SharedPreferences cache. Construction loads the cached JSON; initSetting then registers a
 * listener that forwards the debug-log flag to RecorderLog and starts one background
 * SettingsRequester. A successful response is cached, resolved into the holder and announced to
 * listeners, all on the requester thread.
 */
package com.bytedance.grecorder.base.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.grecorder.base.GRecorder;
import com.bytedance.grecorder.base.log.RecorderLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsManager {
    public interface SettingsListener {
        void onSettingsUpdate();
    }

    private SharedPreferences preferences;
    private SettingsHolder settings;
    private SettingsRequester requester;
    /**
     * Copy-on-write so listeners may be added while the requester thread iterates over them during
     * notification.
     */
    private List<SettingsListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Both branches clear requester, which lets refreshSettings start a new request; these methods
     * run on the requester thread, not the caller's.
     */
    private SettingsRequester.RequestCallback requestCallback = new SettingsRequester.RequestCallback() {
        @Override
        public void onSuccess(JSONObject settings) {
            if (RecorderLog.enable()) {
                RecorderLog.d(TAG, "RequestCallback onSuccess:"+settings.toString());
            }
            requester = null;
            // The raw JSON is cached before resolving, so the next process start applies the same
            // values through loadLocalSettings; apply writes in the background.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("settings", settings.toString());
            editor.apply();

            SettingsManager.this.settings.resolveSettings(settings);
            notifyListeners();

        }

        @Override
        public void onFailed(int code, String message,Exception e) {
            if (RecorderLog.enable()) {
                RecorderLog.d(TAG, "RequestCallback onFailed:" + (e != null ? e.getMessage() : message));
            }
            requester = null;
        }
    };

    private SettingsManager() {
        settings = new SettingsHolder();
        preferences = GRecorder.getAppContext().getSharedPreferences("grecorder_settings", Context.MODE_PRIVATE);
        loadLocalSettings();
    }

    public static void initSetting(){
        //添加一个setting监听，在setting变化的时候更新日志setting
        inst().addListener(new SettingsListener() {
            @Override
            public void onSettingsUpdate() {
                RecorderLog.setIsOpenAllDebugLog(inst().getSettings().isOpenAllDebugLog());
            }
        });

        //刷新setting
        inst().refreshSettings();
    }

    /**
     * Lazily creates the singleton; the first call must come after GRecorder can return an
     * application context, since the constructor reads preferences through it.
     */
    public static SettingsManager inst() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }
    private static SettingsManager instance;
    private static final String TAG = "SettingsManager";

    public SettingsHolder getSettings() {
        return settings;
    }

    private void loadLocalSettings() {
        if (preferences == null) return;
        // The empty-string default means nothing is cached yet; unparsable JSON is ignored and the
        // holder keeps its defaults.
        String localSetting = preferences.getString("settings", "");
        if (!TextUtils.isEmpty(localSetting)) {
            try {
                JSONObject settings = new JSONObject(localSetting);
                this.settings.resolveSettings(settings);
                notifyListeners();
            } catch (JSONException e) {
                // if settings wrong, use default settings
            }
        }
    }

    private void notifyListeners() {
        for (SettingsListener listener : listeners) {
            listener.onSettingsUpdate();
        }
    }

    public static void setSettingsUrl(String url) {
        SettingsRequester.setSettingsUrl(url);
    }

    private void refreshSettings() {
        if (RecorderLog.enable()) {
            RecorderLog.d(TAG, "refreshSettings");
        }
        // A non-null requester means a request is still in flight, so repeated calls start at most
        // one thread at a time.
        if (requester != null) {
            return;
        }
        requester = new SettingsRequester(requestCallback);
        requester.start();
    }

    private void addListener(SettingsListener listener) {
        listeners.add(listener);
    }

}
