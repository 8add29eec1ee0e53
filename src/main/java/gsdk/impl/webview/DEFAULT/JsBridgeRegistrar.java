package gsdk.impl.webview.DEFAULT;

import com.bytedance.sdk.bridge.BridgeManager;

/**
 * Registers the page-script bridges every SDK web page gets (custom callback, event log).
 */
public class JsBridgeRegistrar {
    private static final JsBridgeRegistrar INSTANCE = new JsBridgeRegistrar();

    public static JsBridgeRegistrar getInstance() {
        return INSTANCE;
    }

    private JsBridgeRegistrar() {
    }

    public void registerBridge() {
        BridgeManager.INSTANCE.registerGlobalBridge(new EventBridge());
    }
}
