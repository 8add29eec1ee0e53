/*
 * Public entry point for recording. Static init stores the application context and initialises
 * capture and the audio hook, and getInstance then lazily creates the single GameRecorderImpl. The
 * abstract methods are the control surface that the implementation provides.
 */
package com.bytedance.ttgame.record;

import android.content.Context;

import com.bytedance.ttgame.audio.AudioHook;
import com.bytedance.ttgame.record.video.GameCapture;
import com.bytedance.ttgame.record.video.utils.UlienLog;

import org.json.JSONObject;

public abstract class GameRecorder {

    private static final String TAG = "GameRecorder";

    protected static GameRecorderImpl instance;

    protected static String appId;

    protected static JSONObject monitorExtra;

    private static Context appContext;

    /**
     * Returns false for a null context. The audio hook is initialised only when capture
     * initialisation succeeds, and the return value reflects capture alone.
     */
    public static boolean init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
            boolean ret = GameCapture.init(appContext);
            if (ret) {
                UlienLog.e(TAG, "Audio hook init result=" + AudioHook.init(appContext));
            }
            return ret;
        }
        return false;
    }

    /**
     * Returns null until init has stored a context. The app id and monitor extra are read when the
     * instance is built, so set them before the first call.
     */
    public static synchronized GameRecorder getInstance() {
        if (appContext != null && instance == null) {
            instance = new GameRecorderImpl();
        }
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * @param appId 用于事件上报
     */
    public static void setAppId(String appId) {
        GameRecorder.appId = appId;
    }

    /**
     * @param extra 用于事件上报
     */
    public static void setMonitorExtra(JSONObject extra) {
        GameRecorder.monitorExtra = extra;
    }

    public abstract void start(GameRecordConfig config);

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract boolean isRecording();

    public abstract void release();
}
