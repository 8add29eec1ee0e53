package com.bytedance.ttgame.framework.gbridge;

/**
 * Set per tunnel by the engine side: takes each message the native side sends to the engine.
 */
public interface IEngineCall {

    void callEngine(String msg);
}
