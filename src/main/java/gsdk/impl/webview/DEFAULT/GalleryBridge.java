/*
 * Declares the synchronous, public-privilege "gallery" bridge method, which receives all call
 * arguments as one JSONObject; subclasses supply the behaviour and must return a non-null
 * BridgeResult.
 */
package gsdk.impl.webview.DEFAULT;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public abstract class GalleryBridge {

    @BridgeMethod(value = "gallery", privilege = "public", sync = "SYNC")
    public abstract @NotNull BridgeResult gallery(@BridgeContext IBridgeContext context, @BridgeParam("__all_params__") JSONObject param);
}
