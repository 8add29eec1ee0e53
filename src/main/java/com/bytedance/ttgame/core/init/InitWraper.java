package com.bytedance.ttgame.core.init;

/**
 * The two halves of a successful init: the channel (modules, account) and the device id.
 */
public class InitWraper {

    public volatile boolean isChannelInitSuccess;
    public volatile boolean isDidInitSuccess;
}
