/*
 * Declares the "setTitle" bridge method and holds the BrowserJsCallback that implementations use
 * for titles; setCallback must run before JavaScript calls setTitle, or no callback is reached.
 */
package gsdk.impl.webview.DEFAULT;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.IBridgeContext;

public abstract class AbstractTitleBridge {
    protected BrowserJsCallback callback;

    public void setCallback(BrowserJsCallback callback) {
        this.callback = callback;
    }

    @BridgeMethod("setTitle")
    public abstract void setTitle(@BridgeContext IBridgeContext context,
                                  @BridgeParam("title") String title);
}
