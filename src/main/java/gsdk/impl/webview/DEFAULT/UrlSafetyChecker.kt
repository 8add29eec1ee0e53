package gsdk.impl.webview.DEFAULT

import android.net.Uri
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager

/**
 * Whether a url's host is on the whitelist the server sent (an entry matches the host itself or
 * any subdomain of it). The list fetched this launch wins; else the one saved last time.
 */
object UrlSafetyChecker {
    @JvmStatic
    var whiteList: List<String>? = null

    @JvmStatic
    fun isSafeUrl(url: String?): Boolean {
        val host = url?.let { Uri.parse(it).host } ?: return false
        val list = whiteList ?: ModuleManager.getAppContext()?.let {
            SpUtil.getSharedPreferenceList("bridge_white_list", it)
        } ?: return false
        return list.any { entry ->
            val domain = entry.trim().trimStart('.')
            domain.isNotEmpty() && (host == domain || host.endsWith(".$domain"))
        }
    }
}

fun String?.isSafeUrl(): Boolean = UrlSafetyChecker.isSafeUrl(this)
