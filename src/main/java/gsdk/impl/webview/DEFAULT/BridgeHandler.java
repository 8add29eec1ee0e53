/*
 * Contract for the host that bridges consult: dispatching an action, resolving a typed target that
 * may be null, and checking privilege.
 */
package gsdk.impl.webview.DEFAULT;

import com.bytedance.sdk.bridge.model.IBridgeContext;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface BridgeHandler {
    boolean dispatch(IBridgeContext context, String action, JSONObject params);

    @Nullable
    <T> T resolveTarget(IBridgeContext context);

    /**
     * 桥接方法权限校验
     * @return 是否通过校验
     */
    boolean isAllowed(IBridgeContext context);
}
