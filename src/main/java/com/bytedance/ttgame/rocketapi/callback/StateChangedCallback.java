package com.bytedance.ttgame.rocketapi.callback;

/**
 * Told when a watched device state (charger, headset) turns on or off.
 */
public interface StateChangedCallback {

    void stateChanged(boolean plugged);
}
