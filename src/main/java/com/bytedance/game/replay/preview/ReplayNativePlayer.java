/*
 * Extends BaseReplayPlayer: the constructor records the context in GMediaEditorConfig and
 * ReplayPreviewBridge, the prepare overloads turn the JSON prepare result into a
 * PreviewPrepareResultInfo, and a given Surface switches preparation to bindService with that
 * surface.
 */
package com.bytedance.game.replay.preview;

import android.content.Context;
import android.view.Surface;

import com.bytedance.game.geditor.config.GMediaEditorConfig;

public class ReplayNativePlayer extends BaseReplayPlayer {
    public static final String TAG = "ReplayNativePlayer";
    private Surface mSurface;

    public ReplayNativePlayer(String token, Context context) {
        super(token);
        GMediaEditorConfig.INSTANCE.setAppContext(context);
        ReplayPreviewBridge.sAppContext = context;
    }

    @Override
    protected void doPrepare() {
        // The choice rests on mSurface alone, which is never cleared, so once a surface is given
        // every later prepare binds the service with it.
        if(mSurface == null) {
            super.doPrepare();
        } else {
            bindService(mSurface);
        }
    }


    public interface PrepareCallback {
        void onResult(PreviewPrepareResultInfo info);
    }

    public void prepare(double displayRatio, final PrepareCallback callback, PreviewStatusCallback statusCallback, PreviewCurrentTimeCallback timeCallback) {
        super.prepare(displayRatio, 0, new PreviewPrepareCallback() {
            @Override
            public void onResult(String json) {
                // The base callback delivers JSON, which GsonUtil parses into
                // PreviewPrepareResultInfo before the caller sees it.
                PreviewPrepareResultInfo resultInfo = GsonUtil.getInstance().fromJson(json, PreviewPrepareResultInfo.class);
                callback.onResult(resultInfo);
            }
        }, statusCallback, timeCallback);
    }

    @Override
    public void seek(double currentTime, PreviewSeekCallback seekCallback) {
        super.seek(currentTime, seekCallback);
    }

    public void prepare(double displayRatio, Surface surface, PrepareCallback callback, PreviewStatusCallback statusCallback, PreviewCurrentTimeCallback timeCallback) {
        // Stored before delegating so doPrepare sees this surface.
        mSurface = surface;
        prepare(displayRatio, callback, statusCallback, timeCallback);
    }

}
