package gsdk.impl.webview.DEFAULT

import com.bytedance.ttgame.gecko.GsdkGeckoManager
import com.bytedance.ttgame.module.webview.WebViewService

/**
 * Logs the outcome of each offline-package channel sync.
 */
class GeckoSyncCallback : GsdkGeckoManager.SyncCallback {
    override fun onSuccess(channel: String) {
        WebViewService.getLogService()?.d("gsdk_webview_service", "gecko sync success: $channel")
    }

    override fun onFailed(channel: String, error: String?) {
        WebViewService.getLogService()?.w("gsdk_webview_service", "gecko sync failed: $channel, $error")
    }
}
