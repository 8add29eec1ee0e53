/*
 * Runs one replay preview that is drawn by a separate service into a surface and shown through a
 * texture. The constructor parses a JSON token and claims the matching PreviewInfo. prepare() asks
 * PreviewFrameUpdater for a surface, and once that surface exists the service is bound and started
 * with it. The service answers through the ReplayPreviewCallback binder, whose onInit hands over
 * the IReplayPreviewControl that play, pause, seek and close then use. Calls must go constructor,
 * then prepare, then playback: until onInit arrives the control is null, so play and pause do
 * nothing and seek answers with an error.
 */
package com.bytedance.game.replay.preview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Surface;

import com.bytedance.game.geditor.api.GMediaPreview;
import com.bytedance.game.geditor.config.GMediaEditorConfig;
import com.bytedance.game.geditor.util.EditorLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseReplayPlayer {

    public final static String TAG = "BaseReplayPlayer";

    /**
     * Shared by every player. It maps the key sent to the service with each seek to the caller's
     * callback, so the reply, which carries only that key, can find its callback. Each entry is
     * removed when it is answered.
     */
    private final static HashMap<String, PreviewSeekCallback> sSeekCallbackMap = new HashMap<>();

    private final PreviewToken mToken;
    private final PreviewInfo mPreviewInfo;
    /**
     * Texture id from the surface callback, reported to the prepare callback as texturePtr. It
     * stays -1 if the surface was never created.
     */
    private int mUnityTextureId = -1;
    /**
     * Remote control obtained in onInit. It is null before that and after close, and every use
     * checks for null.
     */
    private IReplayPreviewControl mReplayPreviewControl;
    private double mDisplayRatio;
    PreviewFrameUpdater mPreviewFrameUpdater;
    protected int mPlayerId  = 0;

    private PreviewPrepareCallback mPrepareCallback;
    private PreviewStatusCallback mStatusCallback;
    private PreviewCurrentTimeCallback mCurrentTimeCallback;

    /**
     * Set once by close. It stops a second teardown and tells the disconnect and onInit paths
     * whether shutdown was already requested.
     */
    private final AtomicBoolean mIsClosed = new AtomicBoolean(false);
    private final PreviewEventTracker mEventTracker = new PreviewEventTracker();

    private ServiceConnection mServiceConnection;

    /**
     * Throws RuntimeException when the token does not parse into a PreviewToken (init end code 1)
     * or when no PreviewInfo is stored under its previewKey (code 2); success logs code 0. Because
     * the info is removed from the shared map, a second player built from the same token finds
     * nothing and throws.
     */
    public BaseReplayPlayer(String token) {
        mEventTracker.eventStart("init");
        try {
            final GsonUtil gsonUtil = GsonUtil.getInstance();
            mToken = gsonUtil.fromJson(token, PreviewToken.class);
            mEventTracker.originWidth = mToken.width;
            mEventTracker.originHeight = mToken.height;
            mEventTracker.previewId = mToken.previewKey;
        } catch (Throwable e) {
            e.printStackTrace();
            final String message = "token parse error: " + token;
            mEventTracker.eventEnd("init", 1, message);
            throw new RuntimeException(message);
        }
        if (mToken.previewKey != null) {
            mPreviewInfo = MapUtil.removeValue(ReplayPreviewBridge.sPreviewInfoMap, mToken.previewKey);
        } else  {
            mPreviewInfo = null;
        }
        if (mPreviewInfo == null) {
            final String message = "mToken.previewKey : " + mToken.previewKey + " not associate with previewInfo! ";
            mEventTracker.eventEnd("init", 2, message);
            throw new RuntimeException(message);
        }
        // The info's debug flag turns on both the editor config's debug mode and this class's log
        // output.
        GMediaEditorConfig.INSTANCE.setDEBUG(mPreviewInfo.isDebug);
        mEventTracker.eventEnd("init", 0, "");
    }

    private Intent createPreviewIntent() {
        // The action names the service, and the package restricts the intent to this app.
        final Intent intent = new Intent("com.bytedance.game.replay.preview.PreviewService");
        intent.setPackage(ReplayPreviewBridge.sAppContext.getPackageName());
        return intent;
    }

    private void log(String msg) {
        if (mPreviewInfo != null && mPreviewInfo.isDebug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Called from the surface onCreate callback. The extras carry the output surface, the display
     * ratio, the preview info, and the callback binder inside a Bundle, since putBinder on a
     * Bundle is how a binder rides in intent extras.
     */
    protected void bindService(Surface surface) {
        final Intent intent = createPreviewIntent();
        final Bundle bundle = new Bundle();
        // Holds this player only weakly, so the binder kept by the service does not keep the
        // player alive; once the player is collected, every callback returns early.
        bundle.putBinder("key_callback", new ReplayPreviewCallback(new WeakReference<BaseReplayPlayer>(this)));
        intent.putExtra("key_bundle", bundle);
        intent.putExtra("key_surface", surface);
        intent.putExtra("key_displayRatio", mDisplayRatio);
        intent.putExtra("key_preview_info", mPreviewInfo);
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                log("onServiceConnected() called with: name = [" + name + "], service = [" + service + "]");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                log("onServiceDisconnected() called with: name = [" + name + "]");
                // A loss of the service that was not caused by close is logged with status code 4
                // and reported to the caller as the FAILED ordinal. close(4, msg) then runs either
                // way and does nothing if the player is already closed.
                String msg = "error: onServiceDisconnected ! mIsClosed = " + mIsClosed.get();
                if (!mIsClosed.get()) {
                    mEventTracker.eventEnd("status", 4, msg);
                    if (mStatusCallback != null) {
                        try {
                            mStatusCallback.onResult(GMediaPreview.PlayStatus.FAILED.ordinal(), msg);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                close(4, msg);
            }
        };
        // BIND_AUTO_CREATE creates the service if needed; the extras reach the service through the
        // startService call that follows.
        ReplayPreviewBridge.sAppContext.bindService(createPreviewIntent(), mServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
        ReplayPreviewBridge.sAppContext.startService(intent);
    }

    /**
     * Public close reports code 0; the teardown itself runs at most once.
     */
    public void close() {
        close(0, "");
    }

    protected void doPrepare() {
        mPreviewFrameUpdater = PreviewFrameUpdater.create();
        // Worked example: a token width of 1080 with ratio 0.37 gives 399.6, which the int cast
        // truncates to 399; that is then passed through alignDown with 4 before the surface is
        // requested.
        int width = (int) (mToken.width * mDisplayRatio);
        int height = (int) (mToken.height * mDisplayRatio);
        width = EditorLogger.instance.alignDown(width,4);
        height = EditorLogger.instance.alignDown(height,4);
        // The surface arrives asynchronously. onCreate records the texture id and starts the
        // service; onError instead answers the prepare callback with errorCode -101 and logs
        // prepare end code 3.
        mPreviewFrameUpdater.createSurface(width, height, new PreviewFrameUpdater.SurfaceCallback() {
            @Override
            public void onCreate(int textureId, Surface surface) {
                log("SurfaceCallback onCreate() called with: textureId = [" + textureId + "], surface = [" + surface + "]");
                mUnityTextureId = textureId;

                bindService(surface);

            }

            @Override
            public void onError(int errorCode, String errorString) {
                log("SurfaceCallback onError() called with: code = [" + errorCode + "], msg = [" + errorString + "]");
                final String errorMsg = "PreviewFrameUpdater.SurfaceCallback onError, code = " + errorCode + " , msg = " + errorString;
                final JSONObject prepareResult = new JSONObject();
                try {
                    prepareResult.put("errorCode", -101);
                    prepareResult.put("errorInfo", errorMsg);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                mEventTracker.eventEnd("prepare", 3, errorMsg);
                if (mPrepareCallback != null) {
                    mPrepareCallback.onResult(prepareResult.toString());
                }
            }
        });
    }

    /**
     * Until onInit supplies the control, this only records the event. Remote failures are caught
     * and printed.
     */
    public void pause() {
        try {
            mEventTracker.eventStart("pause");
            if (mReplayPreviewControl != null) {
                mReplayPreviewControl.pause();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Like pause: before onInit only the event is recorded, and remote failures are caught and
     * printed.
     */
    public void play() {
        try {
            mEventTracker.eventStart("play");
            if (mReplayPreviewControl != null) {
                mReplayPreviewControl.start();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the ratio, player id and the three callbacks before doPrepare, because the surface
     * and service callbacks read these fields later.
     */
    protected void prepare(final double displayRatio, int playerId, PreviewPrepareCallback prepareCallback, PreviewStatusCallback statusCallback, PreviewCurrentTimeCallback currentTimeCallback) {
        log("prepare() called with: displayRatio = [" + displayRatio + "], playerId = [" + playerId + "], prepareCallbackPtr = [" + prepareCallback + "], statusCallbackPtr = [" + statusCallback + "], currentTimeCallbackPtr = [" + currentTimeCallback + "]");
        mEventTracker.displayRatio = displayRatio;
        mEventTracker.eventStart("prepare");
        mDisplayRatio = displayRatio;
        mPlayerId = playerId;
        mPrepareCallback = prepareCallback;
        mStatusCallback = statusCallback;
        mCurrentTimeCallback = currentTimeCallback;
        doPrepare();
    }

    protected void seek(double seekTime, PreviewSeekCallback callback) {
        mEventTracker.eventStart("seek");
        // The callback is registered before sending, so a reply that arrives quickly can still
        // find it by key.
        final String seekCallbackKey = MapUtil.putValue(sSeekCallbackMap, callback);
        try {
            if (mReplayPreviewControl != null) {
                mReplayPreviewControl.seek(seekTime, seekCallbackKey);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Not sent: the entry is dropped and the caller is answered with an error at once.
        if (MapUtil.removeValue(sSeekCallbackMap, seekCallbackKey) != null) {
            // Reached only when the entry was still present, so a caller already answered by
            // onSeekCallback is not answered twice.
            callback.onResult(GsonUtil.getInstance().toJson(new PreviewSeekInfo(-1, "seek not sent")));
        }
    }

    /**
     * getAndSet lets only the first call proceed, even across threads; later calls return at once.
     * Teardown closes the remote control, then releases the surface updater, then unbinds and
     * stops the service.
     */
    private void close(int code, String msg) {
        if (mIsClosed.getAndSet(true)) {
            return;
        }
        mEventTracker.eventEnd("close", code, msg);
        try {
            if (mReplayPreviewControl != null) {
                mReplayPreviewControl.close();
                mReplayPreviewControl = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mPreviewFrameUpdater != null) {
            mPreviewFrameUpdater.release();
            mPreviewFrameUpdater = null;
        }
        if (mServiceConnection != null) {
            ReplayPreviewBridge.sAppContext.unbindService(mServiceConnection);
            ReplayPreviewBridge.sAppContext.stopService(createPreviewIntent());
            mServiceConnection = null;
        }
    }

    /**
     * Receives the service's events and forwards them to the player's callbacks. Exceptions thrown
     * by those callbacks are caught and printed.
     */
    private static class ReplayPreviewCallback extends IReplayPreviewCallback.Stub {

        private final WeakReference<BaseReplayPlayer> mReplayPlayerWeak;

        public ReplayPreviewCallback(WeakReference<BaseReplayPlayer> replayPlayerWeak) {
            mReplayPlayerWeak = replayPlayerWeak;
        }

        @Override
        public void onInit(Bundle resultBundle) {
            final BaseReplayPlayer replayPlayer = mReplayPlayerWeak.get();
            if (replayPlayer == null) {
                return;
            }
            replayPlayer.log("onInit() called with: bundle = [" + resultBundle + "]");
            // The result bundle carries the control binder under key_callback, the same key name
            // bindService used for this callback.
            replayPlayer.mReplayPreviewControl = IReplayPreviewControl.Stub.asInterface(resultBundle.getBinder("key_callback"));
            try {
                // If close ran before the control existed, it could not close it, so the control
                // is closed here instead of being prepared.
                if (replayPlayer.mIsClosed.get()) {
                    replayPlayer.mReplayPreviewControl.close();
                    replayPlayer.mReplayPreviewControl = null;
                    return;
                }
                replayPlayer.mReplayPreviewControl.prepare();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPrepared(int errorCode, String errorString, double totalDurationS, int displayWidth, int displayHeight) {
            final BaseReplayPlayer replayPlayer = mReplayPlayerWeak.get();
            if (replayPlayer == null) {
                return;
            }
            replayPlayer.log("onPrepared() called with: code = [" + errorCode + "], msg = [" + errorString + "], totalDurationS = [" + totalDurationS + "], " +
                    "displayWidth = [" + displayWidth + "], displayHeight = [" + displayHeight + "]");
            // The prepare result JSON holds errorCode, errorInfo, texturePtr (the texture id),
            // duration in seconds, displayWidth and displayHeight.
            final JSONObject prepareResult = new JSONObject();
            try {
                prepareResult.put("errorCode", errorCode);
                prepareResult.put("errorInfo", errorString);
                prepareResult.put("texturePtr", mReplayPlayerWeak.get().mUnityTextureId);
                prepareResult.put("duration", totalDurationS);
                prepareResult.put("displayWidth", displayWidth);
                prepareResult.put("displayHeight", displayHeight);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Duration is kept in milliseconds; for example, 12.5 s becomes 12500.
            replayPlayer.mEventTracker.previewDurationMs = (long) (totalDurationS * 1000);
            replayPlayer.mEventTracker.eventEnd("prepare", errorCode, errorString);
            if (replayPlayer.mPrepareCallback != null) {
                try {
                    replayPlayer.mPrepareCallback.onResult(prepareResult.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onProgressChanged(double currentTimeS) {
            final BaseReplayPlayer replayPlayer = mReplayPlayerWeak.get();
            if (replayPlayer == null) {
                return;
            }
            if (replayPlayer.mCurrentTimeCallback != null) {
                try {
                    replayPlayer.mCurrentTimeCallback.onResult(currentTimeS);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSeekCallback(String callbackKey, int errorCode, String errorString) {
            final BaseReplayPlayer replayPlayer = mReplayPlayerWeak.get();
            if (replayPlayer == null) {
                return;
            }
            replayPlayer.log("onSeekCallback() called with: seekCallbackKey = [" + callbackKey + "], code = [" + errorCode + "], msg = [" + errorString + "]");
            // The seek end event is logged even when the key no longer maps to a callback.
            replayPlayer.mEventTracker.eventEnd("seek", errorCode, errorString);
            final PreviewSeekInfo previewSeekInfo = new PreviewSeekInfo(errorCode, errorString);
            final String previewSeekInfoJson = GsonUtil.getInstance().toJson(previewSeekInfo);
            // Removing the entry ensures each seek is answered at most once, whether here or by
            // seek's own error path.
            final PreviewSeekCallback callback = MapUtil.removeValue(sSeekCallbackMap, callbackKey);
            if (callback != null) {
                callback.onResult(previewSeekInfoJson);
            }
        }

        @Override
        public void onStatusChanged(int status, int errorCode, String errorString) {
            final BaseReplayPlayer replayPlayer = mReplayPlayerWeak.get();
            if (replayPlayer == null) {
                return;
            }
            replayPlayer.log("onStatusChanged() called with: status = [" + status + "], msg = [" + errorString + "]");
            // errorCode goes only to the event tracker; the callback receives the status int and
            // the message.
            replayPlayer.mEventTracker.eventEnd("status", errorCode, errorString);
            if (replayPlayer.mStatusCallback != null) {
                try {
                    replayPlayer.mStatusCallback.onResult(status, errorString);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Result sinks supplied by the caller: prepare receives JSON, status receives a status int and
     * a message, current time receives seconds, and seek receives PreviewSeekInfo as JSON.
     */
    protected interface PreviewPrepareCallback {
        void onResult(String playerInfo);
    }

    public interface PreviewStatusCallback {
        void onResult(int status, String msg);
    }

    public interface PreviewCurrentTimeCallback {
        void onResult(double currentTime);
    }

    public interface PreviewSeekCallback {
        void onResult(String seekInfo);
    }

}
