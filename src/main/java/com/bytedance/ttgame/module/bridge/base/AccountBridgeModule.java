/*
 * Exposes a web "logout" bridge call that marks the SDK as logged off through the web view
 * service. The constructor registers a sync command named "logout" under CALL_MAIN_MODULE_GSDK
 * with that service. The bridge method logs the call, then asks the service to run the action
 * "logout" on that same key, and the command's execute sets the logoff flag in the SDK config
 * service. If there is no web view service, nothing is registered and the bridge method answers
 * with an error.
 */
package com.bytedance.ttgame.module.bridge.base;

import android.content.Context;

import androidx.annotation.Keep;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.module.webview.api.aidl.Command;
import com.bytedance.ttgame.module.webview.api.aidl.SyncCommand;

import java.util.HashMap;
import java.util.Map;

@Keep
public class AccountBridgeModule {
    /**
     * Key shared by registration and invocation; the two must match for handleWebSyncAction to
     * find the command.
     */
    private final static int CALL_MAIN_MODULE_GSDK = 1;

    /**
     * Returns an empty map because the caller needs no data back, only the side effect of setting
     * the logoff flag.
     */
    private Command logout = new SyncCommand() {
        @Override
        public Map execute(Context context, Map data) {
            IGameSdkConfigService configService = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
            configService.setIsLogoff(true);
            return new HashMap();
        }

        @Override
        public String name() {
            return "logout";
        }
    };


    public AccountBridgeModule() {
        registerCommands();
    }

    private void registerCommands() {
        IWebViewService webViewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if(webViewService != null){
            webViewService.registerCommand(CALL_MAIN_MODULE_GSDK, logout);
        }
    }


    @BridgeMethod(value = "logout", privilege = "public", sync = "SYNC")
    public void logout(@BridgeContext IBridgeContext context) {
        ISdkMonitorLogService monitorLogService = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class);
            monitorLogService.newModuleLogger("gsdk_webview_service")
                    .i("Account", "AccountLogout");
            IWebViewService webViewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
            if (webViewService != null) {
                webViewService.handleWebSyncAction(context.getActivity(), CALL_MAIN_MODULE_GSDK, "logout", null);
                // Success is reported without inspecting what handleWebSyncAction returned.
                context.callback(BridgeResult.Companion.createSuccessResult(null, null));
            } else {
                context.callback(BridgeResult.Companion.createErrorResult("webviewService not exists", null));

            }
    }
}
