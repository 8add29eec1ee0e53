package com.bytedance.ttgame.framework.gbridge;

/**
 * A class whose @GBridgeMethod methods the engine may call on the tunnel it names.
 */
public interface IBridgeModule {

    String getBridgeTunnel();
}
