/*
 * Rewrites the language query parameter on passport requests before passing them down the
 * interceptor chain. A "zh" value is narrowed to simplified or traditional Chinese, using the
 * stored language_config choice or, when that reads 0, the device country; "in" becomes "id". All
 * other requests go through unchanged.
 */
package gsdk.impl.core.DEFAULT

import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Request
import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import java.util.Locale

class LanguageInterceptor : Interceptor {
    /**
     * Only replaces an existing language parameter that follows & or ?, and never adds one. For
     * example, ?language=zh&aid=1 with zh-Hant gives ?language=zh-Hant&aid=1.
     */
    private fun appendLanguage(url: String, language: String): String {
        var url = url
        if (!TextUtils.isEmpty(url)) {
            url = url.replace("([&]language=[^&]*)".toRegex(), "&language=$language")
            url = url.replace("([?]language=[^&]*)".toRegex(), "?language=$language")
        }
        return url
    }

    override fun intercept(chain: Interceptor.Chain?): SsResponse<*>? {
        // A missing chain, request or URL ends the chain with null instead of proceeding.
        if (chain == null || chain.request() == null || chain.request().getUrl() == null) {
            return null
        }
        var request: Request? = null
        val uri: Uri = Uri.parse(chain.request().getUrl())
        request = chain.request()
        if (uri.getPath()?.contains("passport") == true) {
            if ("zh" == uri.getQueryParameter("language")) {
                val service: ICoreInternalService? = ModuleManager.getService(ICoreInternalService::class.java)
                val sharedPreferences: Int =
                    SpUtil.getSharedPreferences("language_config", service?.getAppContext(), 0)
                // A stored 0 follows the system locale: country CN gives zh, and any other country
                // gives zh-Hant.
                if (sharedPreferences == 0) {
                    val configuration: Configuration = Resources.getSystem().getConfiguration()
                    if ("CN" == getLocale(configuration)?.getCountry()) {
                        request = chain.request().newBuilder().url(appendLanguage(uri.toString(), "zh")).build()
                    } else {
                        request = chain.request().newBuilder().url(appendLanguage(uri.toString(), "zh-Hant")).build()
                    }
                } else {
                    // A stored 2 selects zh, and any other nonzero value selects zh-Hant.
                    request = chain.request().newBuilder()
                        .url(appendLanguage(uri.toString(), if (2 == sharedPreferences) "zh" else "zh-Hant"))
                        .build()
                }
            } else if ("in" == uri.getQueryParameter("language")) {
                request = chain.request().newBuilder().url(appendLanguage(uri.toString(), "id")).build()
            }
        }
        return chain.proceed(request)
    }

    private fun getLocale(configuration: Configuration): Locale? {
        // From API 24 the first entry of the locale list is used; older versions read the single
        // locale field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.getLocales().get(0)
        } else {
            configuration.locale
        }
    }

    companion object
}
