package gsdk.impl.webview.DEFAULT;

/**
 * Registers a set of bridges with the bridge manager.
 */
public interface BridgeRegistrable {
    void registerBridges();
}
