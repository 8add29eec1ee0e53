/*
 * Holds one FalconX instance, built by initFalconX from the Gecko offline root directory, the
 * Gecko host and access key, one bypass URL pattern and the device id. The property stays null
 * until initFalconX runs, and each call replaces the instance with a newly built one.
 */
package gsdk.impl.webview.DEFAULT

import android.content.Context
import android.net.Uri
import com.bytedance.ttgame.gecko.GsdkGeckoConfig
import java.io.File
import java.util.ArrayList
import java.util.regex.Pattern

class FalconXHolder {
    var falconX: com.bytedance.falconx.f_2? = null
        get() = field
        set(value) {
            field = value
        }
    fun initFalconX(context: Context) {
        val offlineRoot: MutableList<Uri> = ArrayList()
        val rootPath: String = GsdkGeckoConfig.offlineRootDir(context)
        val rootUri = Uri.fromFile(File(rootPath))
        offlineRoot.add(rootUri)
        // Empty string when the core service is missing, because EnvInfo.deviceId never returns
        // null.
        val gsdkDeviceId: String? = EnvInfo.deviceId
        val bypassPatterns: MutableList<Pattern> = ArrayList()
        bypassPatterns.add(Pattern.compile(".*static-assets.example/obj/"))
        val builder = com.bytedance.falconx.g_2.a(context)
        builder.e("CN")
        builder.b(GsdkGeckoConfig.host())
        builder.c(GsdkGeckoConfig.getGeckoAdAccessKey())
        builder.a(bypassPatterns)
        builder.b(offlineRoot)
        builder.d(gsdkDeviceId)
        val config: com.bytedance.falconx.g_2 = builder.a()
        val falconXInstance: com.bytedance.falconx.f_2 = com.bytedance.falconx.f_2(config)
        this.falconX = falconXInstance
    }
}
