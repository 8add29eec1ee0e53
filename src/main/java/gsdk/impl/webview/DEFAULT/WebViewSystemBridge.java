package gsdk.impl.webview.DEFAULT;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device actions for pages on the whitelist: the clipboard and the status bar height.
 */
public class WebViewSystemBridge {

    @BridgeMethod(value = BridgeApi.DeviceActions.SET_CLIPBOARD_DATA, privilege = "public", sync = "SYNC")
    public @NotNull BridgeResult setClipboardData(@BridgeContext IBridgeContext context, @BridgeParam("data") String data) {
        if (!JsBridgeWebViewHelper.INSTANCE.isAllowed(context)) {
            return BridgeResult.Companion.createNoPrivilegeResult();
        }
        Activity activity = context.getActivity();
        if (activity == null || data == null) {
            return BridgeResult.Companion.createErrorResult("context is null or no data", new JSONObject());
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("data", data));
        return BridgeResult.Companion.createSuccessResult(new JSONObject(), "success");
    }

    @BridgeMethod(value = BridgeApi.DeviceActions.GET_STATUS_BAR_INFO, privilege = "public", sync = "SYNC")
    public @NotNull BridgeResult getStatusBarInfo(@BridgeContext IBridgeContext context) {
        if (!JsBridgeWebViewHelper.INSTANCE.isAllowed(context)) {
            return BridgeResult.Companion.createNoPrivilegeResult();
        }
        JSONObject data = new JSONObject();
        try {
            data.put("height", (int) ScreenUtils.getStatusBarHeight(context.getActivity()));
        } catch (JSONException e) {
            return BridgeResult.Companion.createErrorResult(e.toString(), new JSONObject());
        }
        return BridgeResult.Companion.createSuccessResult(data, "success");
    }
}
