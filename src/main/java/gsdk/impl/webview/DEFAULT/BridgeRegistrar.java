/*
 * Singleton that registers two global bridge objects with the bridge manager when registerBridges
 * is called.
 */
package gsdk.impl.webview.DEFAULT;

import com.bytedance.sdk.bridge.BridgeManager;

public class BridgeRegistrar implements BridgeRegistrable {
    /**
     * The holder is initialised on its first access in getInstance, so the single instance is
     * created lazily and only once.
     */
    private static class InstanceHolder {
        public static BridgeRegistrar INSTANCE = new BridgeRegistrar();
    }

    public static final BridgeRegistrar getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private BridgeRegistrar() {
        super();
    }

    @Override
    public void registerBridges() {
        BridgeManager.INSTANCE.registerGlobalBridge(new WebViewSystemBridge());
        BridgeManager.INSTANCE.registerGlobalBridge(new WebViewImageBridge());
    }
}
