/*
 * Registers three bridge modules with the global BridgeManager and looks up the real-name service
 * through ModuleManager, logging the outcome under one tag.
 */
package gsdk.impl.main.DEFAULT;

import com.bytedance.sdk.bridge.BridgeManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.bridge.base.AccountBridgeModule;
import com.bytedance.ttgame.module.bridge.base.WebMainBridgeModule;
import com.bytedance.ttgame.module.compliance.api.realname.IRealNameService;
import com.bytedance.ttgame.module.netdiagnose.bridge.NetDiagnoseBridgeModule;

import timber.log.Timber;

public class BridgeRegistry {

    public static void registerBridges() {
        // One try covers every step, so an exception from any registration skips the steps after
        // it; the exception is logged at info level and not rethrown to the caller.
        try {
            BridgeManager.INSTANCE.registerGlobalBridge(new NetDiagnoseBridgeModule());
            BridgeManager.INSTANCE.registerGlobalBridge(new AccountBridgeModule());
            BridgeManager.INSTANCE.registerGlobalBridge(new WebMainBridgeModule());


            ModuleManager.INSTANCE.getService(IRealNameService.class);

            Timber.tag("WebBridgeRegistery").d("registerBridge");
        } catch (Exception e) {
            Timber.tag("WebBridgeRegistery").i("registerBridge error: " + e);
        }
    }
}
