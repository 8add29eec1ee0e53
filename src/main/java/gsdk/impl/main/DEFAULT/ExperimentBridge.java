/*
 * Lets web pages register A/B experiments and read their values through two synchronous bridge
 * methods. Each method packs its parameters into a Map and hands it to the web view service's
 * handleWebSyncAction with id 1 and an action name. The constructor registers two SyncCommands
 * under id 1, and their names match those action names. The commands query the A/B test service
 * and answer with a Map that holds either a "result" entry or an "error_msg" entry, and the bridge
 * methods turn that Map into a success or error BridgeResult.
 */
package gsdk.impl.main.DEFAULT;

import android.content.Context;

import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.log.IGLogService;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.module.webview.api.aidl.Command;
import com.bytedance.ttgame.module.webview.api.aidl.SyncCommand;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExperimentBridge {

    /**
     * The command fields below are assigned by their initializers before this body runs, so
     * initServices can register them even though they are declared later.
     */
    public ExperimentBridge() {
        initServices();
    }

    private IGLogService logService;

    /**
     * Both commands are registered only if the web view service exists, but logService is looked
     * up either way; both bridge methods read it.
     */
    private void initServices() {
        IWebViewService webViewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (webViewService != null) {
            webViewService.registerCommand(1, registerExperimentsCommand);
            webViewService.registerCommand(1, getExperimentValueCommand);
        }
        logService = ModuleManager.INSTANCE.getService(IGLogService.class);
    }

    @BridgeMethod(value = "getExperimentValue", sync = "SYNC")
    public BridgeResult getExperimentValue(@BridgeParam("key") String key, @BridgeParam("exposure") String exposure) {
        IWebViewService service = ModuleManager.INSTANCE.getService(IWebViewService.class);
        logService.d("gsdk_webview_service", "getAppInfo");

        if (service != null) {
            Map map = new HashMap();
            map.put("key", key);
            map.put("exposure", exposure);
            // A non-null "error_msg" entry marks failure; otherwise the whole returned Map becomes
            // the JSON payload, for example {"result": value}.
            Map result = service.handleWebSyncAction(null, 1, "getExperimentValue", map);
            if (result.get("error_msg") != null) {
                return BridgeResults.createErrorResult((String) result.get("error_msg"));
            } else {
                return BridgeResults.createSuccessResult(new JSONObject(result));
            }
        } else {
            return BridgeResults.createErrorResult("webviewService is null");
        }
    }

    @BridgeMethod(value = "registerExperiments", sync = "SYNC")
    public BridgeResult registerExperiments(@BridgeParam("key") String key, @BridgeParam("owner") String owner, @BridgeParam("desc") String desc, @BridgeParam("defaultValue") Object defaultValue) {
        // Only a String default is forwarded; any other type, such as the number 5, is sent as the
        // empty string.
        String sDefaultValue = "";
        if (defaultValue instanceof String) {
            sDefaultValue = (String) defaultValue;
        }
        logService.d("gsdk_webview_service", "key: " + key + "owner: " + owner + "desc: " + desc + "defaultValue: " + defaultValue);

        IWebViewService service = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (service != null) {
            Map map = new HashMap();
            map.put("value", sDefaultValue);
            map.put("key", key);
            map.put("owner", owner);
            map.put("desc", desc);
            Map result = service.handleWebSyncAction(null, 1, "registerExperiments", map);
            if (result.get("error_msg") != null) {
                return BridgeResults.createErrorResult((String) result.get("error_msg"));
            } else {
                // The command's Map is not copied into the result here, so success carries an
                // empty JSON object.
                return BridgeResults.createSuccessResult(new JSONObject());
            }
        } else {
            return BridgeResults.createErrorResult("webviewService is null");
        }
    }


    private Command registerExperimentsCommand = new SyncCommand() {
        @Override
        public String name() {
            return "registerExperiments";
        }

        @Override
        public Map execute(Context context, Map params) {

            IABTestService service = ModuleManager.INSTANCE.getService(IABTestService.class);
            if (service != null) {
                String value = (String) params.get("value");
                String key = (String) params.get("key");
                String owner = (String) params.get("owner");
                String desc = (String) params.get("desc");
                // The arguments go in the order key, desc, owner, value, which differs from the
                // order the entries were put into the map.
                service.registerExperiment(key, desc, owner, value);
                // An empty Map means success to the caller, which checks only for "error_msg".
                return new HashMap();
            } else {
                Map errorResult = new HashMap();
                errorResult.put("error_msg", "module is not exit => ABtest");
                return errorResult;
            }
        }
    };

    private Command getExperimentValueCommand = new SyncCommand() {
        @Override
        public String name() {
            return "getExperimentValue";
        }

        @Override
        public Map execute(Context context, Map params) {

            IABTestService service = ModuleManager.INSTANCE.getService(IABTestService.class);
            // Returns the same error shape as registerExperimentsCommand when the A/B test service
            // is absent.
            if (service == null) {
                Map errorResult = new HashMap();
                errorResult.put("error_msg", "module is not exit => ABtest");
                return errorResult;
            }

            String value = service.getExperimentValue((String) params.get("key"));
            Map result = new HashMap();
            try {
                result.put("result", value);
            } catch (Exception e) {
                e.printStackTrace();
                result.put("error_msg", e.toString());
            }
            return result;
        }
    };

}
