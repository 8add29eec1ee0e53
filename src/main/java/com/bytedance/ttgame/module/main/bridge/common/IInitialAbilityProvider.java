package com.bytedance.ttgame.module.main.bridge.common;

import android.util.Pair;

import com.bytedance.ttgame.rocketapi.callback.InitCallback;

/**
 * Given by the host to the SDK bridge: the state of the SDK init the host started, and a way to
 * init again. The states are compared by reference.
 */
public interface IInitialAbilityProvider {

    Pair<Integer, String> STATUS_INIT_SUCCESS = new Pair<>(0, "success");
    Pair<Integer, String> STATUS_INITING = new Pair<>(-901004, "Initializing");
    Pair<Integer, String> STATUS_INIT_TIMEOUT = new Pair<>(-901002, "init timeout");

    Pair<Integer, String> getInitResult();

    void initSdk(InitCallback initCallback);
}
