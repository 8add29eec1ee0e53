/*
 * Base class that stores the BridgeHandler its subclass bridge methods consult.
 */
package gsdk.impl.webview.DEFAULT;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractBridge {
    protected BridgeHandler host;

    protected AbstractBridge(@NotNull BridgeHandler host) {
        this.host = host;
    }
}
