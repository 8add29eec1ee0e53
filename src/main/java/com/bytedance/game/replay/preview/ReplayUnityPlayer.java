package com.bytedance.game.replay.preview;

/**
 * The player the game engine drives through libreplay_preview: created by
 * ReplayPreviewBridge.createPlayer, its results go back to the native callbacks whose pointers
 * the engine passed in.
 */
public class ReplayUnityPlayer extends BaseReplayPlayer {

    public ReplayUnityPlayer(String token) {
        super(token);
    }

    public void prepare(double displayRatio, int playerId, final long prepareCallbackPtr,
                        final long statusCallbackPtr, final long currentTimeCallbackPtr) {
        super.prepare(displayRatio, playerId,
                playerInfo -> nativeOnPrepared(prepareCallbackPtr, mPlayerId, playerInfo),
                (status, msg) -> nativeOnStatusChanged(statusCallbackPtr, mPlayerId, status, msg),
                currentTime -> nativeOnCurrentTime(currentTimeCallbackPtr, mPlayerId, currentTime));
    }

    public void seek(double seekTime, final long seekCallbackPtr) {
        super.seek(seekTime, seekInfo -> nativeOnSeek(seekCallbackPtr, mPlayerId, seekInfo));
    }

    /**
     * Called by the engine on its render thread each frame: latches the newest preview frame into
     * the texture returned as "texturePtr".
     */
    public boolean updateFrame() {
        return mPreviewFrameUpdater != null && mPreviewFrameUpdater.updateFrame();
    }

    private static native void nativeOnPrepared(long callbackPtr, int playerId, String playerInfo);

    private static native void nativeOnStatusChanged(long callbackPtr, int playerId, int status, String msg);

    private static native void nativeOnCurrentTime(long callbackPtr, int playerId, double currentTime);

    private static native void nativeOnSeek(long callbackPtr, int playerId, String seekInfo);
}
