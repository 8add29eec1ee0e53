package gsdk.impl.webview.DEFAULT;

import android.app.Activity;
import android.net.Uri;

import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the page's images ("images": urls, "index": the first one shown) in the gallery screen.
 */
public class WebViewImageBridge extends GalleryBridge {

    @Override
    public @NotNull BridgeResult gallery(IBridgeContext context, JSONObject param) {
        if (!JsBridgeWebViewHelper.INSTANCE.isAllowed(context)) {
            return BridgeResult.Companion.createNoPrivilegeResult();
        }
        Activity activity = context.getActivity();
        JSONArray images = param == null ? null : param.optJSONArray("images");
        if (activity == null || images == null || images.length() == 0) {
            return BridgeResult.Companion.createErrorResult("context is null or no images", new JSONObject());
        }
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < images.length(); i++) {
            uris.add(Uri.parse(images.optString(i)));
        }
        new GalleryLauncher().launchGallery(activity, uris, param.optInt("index", 0));
        return BridgeResult.Companion.createSuccessResult(new JSONObject(), "success");
    }
}
