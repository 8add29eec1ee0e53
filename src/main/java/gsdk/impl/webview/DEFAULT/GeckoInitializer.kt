/*
 * Sets up the Gecko manager and then the FalconX holder, in that order, from values read through
 * EnvInfo. Setup stops early when there is no application context or no server region; in the
 * second case Gecko logging has already been enabled. Otherwise the manager is initialised and
 * asked to sync a channel list, and then a new FalconXHolder is registered with WebViewService and
 * initialised.
 */
package gsdk.impl.webview.DEFAULT

import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.gecko.GsdkGeckoConfig
import com.bytedance.ttgame.gecko.GsdkGeckoManager
import com.bytedance.ttgame.gecko.GsdkGeckoManager.InitBuilder
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.module.webview.WebViewService
import java.util.ArrayList

object GeckoInitializer {

    fun initGecko() {
        WebViewService.getLogService()?.d("gsdk_webview_service", "initGecko")
        val context = EnvInfo.appContext ?: return

        val gsdkGeckoManager = GsdkGeckoManager.getInstance(context)
        gsdkGeckoManager.enableGeckoLog()
        val serverRegion: Int? = EnvInfo.serverRegion


        if (serverRegion == null) {
            return
        } else {
            val reg: Int? = serverRegion
            val builder = InitBuilder()
            val did: String? = EnvInfo.deviceId
            builder.did(did)
            val version: String = EnvInfo.sdkVersion
            builder.gsdkVersion(version)
            builder.region(reg as Int)
            val sandbox: Boolean = EnvInfo.isSandbox
            builder.isSandbox(sandbox)
            val appId: String = EnvInfo.appId
            // Throws NumberFormatException if the configured app id is not a decimal number.
            builder.appId(appId.toLong())
            builder.serverRegion(reg as Int)
            var size: Int? = null
            val service: ICoreInternalService? =
                ModuleManager.getService(ICoreInternalService::class.java)
            if (service != null) {
                val sdkConfig: SdkConfig? =
                    service.sdkConfig
                if (sdkConfig != null) {
                    size = sdkConfig.serverRegion
                }
            }
            // The region is read again here rather than reusing reg, and -1 is used when the
            // service or its config cannot be read at this point.
            if (size == null) {
                size = -1
            }
            GsdkGeckoConfig.serverRegion = size as Int
            gsdkGeckoManager.init(builder)
            val channels: MutableList<String> = ArrayList()
            // Only a debug sandbox setup adds a channel; otherwise the sync is called with an
            // empty list.
            if (EnvInfo.isDebug(context)) {
                if (EnvInfo.isSandbox) {
                    channels.add("g-marketing-assets-sg")
                }
            }
            gsdkGeckoManager.syncGeckoChannels(channels, null, GeckoSyncCallback(), null)
            val holder = FalconXHolder()
            WebViewService.setFalconXHolder(holder)
            // initFalconX runs on whatever holder the service returns, not directly on the local
            // one.
            val holderQ: FalconXHolder? = WebViewService.getFalconXHolder()
            holderQ?.initFalconX(context);
        }
    }

}
