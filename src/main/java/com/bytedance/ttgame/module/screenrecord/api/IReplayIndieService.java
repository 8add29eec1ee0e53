package com.bytedance.ttgame.module.screenrecord.api;

import org.json.JSONObject;

/**
 * The stand-alone replay SDK's own set-up, reached through ReplayServiceManager.
 */
public interface IReplayIndieService {
    void init(ReplayConfig replayConfig, IIndieCallback<String> callback);

    void monitorEvent(String event, JSONObject log, JSONObject timestamps, JSONObject metrics);

    void setDebug(boolean debug);

    void setSandbox(boolean sandbox);

    void setTokenInvalidCallback(TokenInvalidCallback callback);

    void updateAccessToken(String accessToken);

    void updateRegion(int region);
}
