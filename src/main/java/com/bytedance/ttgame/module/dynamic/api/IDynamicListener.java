package com.bytedance.ttgame.module.dynamic.api;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.rn.api.model.UnityMessage;

import java.util.HashMap;

/**
 * Follows one dynamic page: created, messages, errors, or degraded (the page can't be shown and
 * the caller falls back to its native screen).
 */
public interface IDynamicListener {
    void onWindowCreated(String windowId);

    void onPageCreated();

    void onMessage(UnityMessage message);

    void onError(GSDKError error);

    void onFailed(String message);

    void onDegrade(HashMap<String, Object> map);
}
