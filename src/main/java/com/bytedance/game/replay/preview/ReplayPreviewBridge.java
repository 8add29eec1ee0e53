/*
 * Keeps process-wide static state for the native preview library. initJNI loads the library once
 * and runs the native init. createPlayer and getPlayer hand out ReplayUnityPlayer instances by
 * integer id, with every access to sPlayerMap done under a lock on it. generateToken stores a
 * PreviewInfo under a key and returns a JSON PreviewToken naming it.
 */
package com.bytedance.game.replay.preview;

import android.content.Context;
import android.util.Log;

import com.bytedance.game.geditor.config.GMediaEditorConfig;
import com.bytedance.game.geditor.config.LibLoader;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class ReplayPreviewBridge {
    public static final String TAG = "ReplayPreviewBridge";
    public static final String LIB_NAME_REPLAY_PREVIEW = "replay_preview";
    public static Context sAppContext;
    private static boolean sInit = false;

    /**
     * Keyed by id minus one; removed players leave a null entry, so the size only grows.
     */
    public static final HashMap<Integer, ReplayUnityPlayer> sPlayerMap = new HashMap<Integer, ReplayUnityPlayer>();
    public static final HashMap<String, PreviewInfo> sPreviewInfoMap = new HashMap<String, PreviewInfo>();

    /**
     * Only the first successful call does any work. sInit is cleared when loading fails, so a
     * failed load is retried. A loader installed in GMediaEditorConfig is used in place of System.loadLibrary.
     */
    public static void initJNI(Context appContext) {
        if(sInit) {
            return;
        }
        sInit = true;

        LibLoader loader = GMediaEditorConfig.INSTANCE.getLibLoader();
        try {
            if (loader != null) {
                loader.loadLibrary(LIB_NAME_REPLAY_PREVIEW);
            } else {
                System.loadLibrary(LIB_NAME_REPLAY_PREVIEW);
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
            sInit = false;
            return;
        }

        // The context is stored only after the library loaded, and native init runs last, once the
        // context is in place.
        sAppContext = appContext.getApplicationContext();
        GMediaEditorConfig.INSTANCE.setAppContext(sAppContext);
        init();
    }

    public static native void init();

    public static int createPlayer(String token) {
        Log.d(TAG, "createPlayer() called with: token = [" + token + "]");
        ReplayUnityPlayer replayUnityPlayer = null;
        try {
            // Built outside the lock; on any failure 0 is returned, which no successful call
            // returns since ids start at 1.
            replayUnityPlayer = new ReplayUnityPlayer(token);
        } catch (Throwable thr) {
            thr.printStackTrace();
            return 0;
        }

        synchronized (sPlayerMap) {
            // The next index is the current size, so ids are never reused: create three players
            // (ids 1, 2, 3), remove id 2, and the next create gets index 3, id 4.
            int index = sPlayerMap.size();
            Log.d(TAG, "createPlayer() end: replayUnityPlayer = " + replayUnityPlayer);
            sPlayerMap.put(index, replayUnityPlayer);
            return index + 1;
        }
    }

    public static ReplayUnityPlayer removePlayer(int id) {
        Log.d(TAG, "removePlayer() called with: playerId = [" + id + "]");
        synchronized (sPlayerMap) {
            // Puts null rather than removing, keeping the size and so the next index stable;
            // returns the previous player, or null for an unknown or already-removed id.
            ReplayUnityPlayer replayUnityPlayer = sPlayerMap.put(id - 1, null);
            Log.d(TAG, "removePlayer() end: replayUnityPlayer = " + replayUnityPlayer);
            return replayUnityPlayer;
        }
    }

    /**
     * Locks on the class, not on sPreviewInfoMap; width and height are copied from info.setting at
     * this moment.
     */
    public static synchronized String generateToken(@NotNull PreviewInfo info) {
        String key = MapUtil.putValue(ReplayPreviewBridge.sPreviewInfoMap, info);
        PreviewToken token = new PreviewToken(info.setting.getWidth(), info.setting.getHeight(), key);
        return GsonUtil.getInstance().toJson(token);
    }

    public static ReplayUnityPlayer getPlayer(int id) {
        synchronized (sPlayerMap) {
            // Returns null for removed or unknown ids, including 0.
            return sPlayerMap.get(id - 1);
        }
    }

}
