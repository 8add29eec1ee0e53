/*
 * Empty marker interface that declares no members.
 */
package com.jalrofen.together.bridge.tunnel;

public interface BridgeMarker {
}
