/*
 * Implemented to deliver one string message to the engine side.
 */
package com.jalrofen.together.bridge.tunnel;

/**
 * @Description 向引擎发送消息
 */

public interface EngineCaller {

    void callEngine(String msg);

}
