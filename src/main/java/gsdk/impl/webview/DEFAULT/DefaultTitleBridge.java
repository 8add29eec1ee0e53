/*
 * Handles "setTitle" by sending the title to the stored callback and answering through the bridge
 * context.
 */
package gsdk.impl.webview.DEFAULT;

import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;

import org.json.JSONObject;

public abstract class DefaultTitleBridge extends AbstractTitleBridge {
    @Override
    public void setTitle(IBridgeContext context, String title) {
        // With a null context nothing is sent back, because there is no channel to answer on.
        if (context == null) {
            return;
        }
        if (!JsBridgeWebViewHelper.INSTANCE.isAllowed(context)) {
            context.callback(BridgeResult.Companion.createNoPrivilegeResult());
            return;
        }
        // A missing callback yields an error result instead of a silent success.
        if (callback != null) {
            callback.setTitle(title);
            context.callback(BridgeResult.Companion.createSuccessResult(new JSONObject(), "success"));
        } else {
            context.callback(BridgeResult.Companion.createErrorResult("BrowserJsCallback is null", new JSONObject()));
        }
    }
}
