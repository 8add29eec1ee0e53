/*
 * Modules name the tunnel BridgeFacade registers them on through getBridgeTunnel.
 */
package com.jalrofen.together.bridge.tunnel;

public interface BridgeModule {
    String getBridgeTunnel();
}
