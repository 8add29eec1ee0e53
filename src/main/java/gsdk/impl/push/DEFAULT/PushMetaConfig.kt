/*
 * Reads push-provider keys from the application's manifest meta-data and hands them to the push
 * library through KeyConfigurationProvider. Application info is loaded once at construction. Each
 * getter pairs two named meta-data strings for one of four providers, and anything missing becomes
 * an empty string. A null context leaves appInfo null, so every value is empty.
 */
package gsdk.impl.push.DEFAULT

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Pair
import com.bytedance.ttgame.module.push.PushService
import com.ss.android.pushmanager.KeyConfigurationProvider
import com.ss.android.push.AppLogContextProvider

class PushMetaConfig(context: Context?) : KeyConfigurationProvider {
    /**
     * Fetched once with GET_META_DATA, so changes to meta-data are only seen by a new instance.
     */
    private val appInfo: ApplicationInfo? = context?.packageManager?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)

    /**
     * The third element is a fixed provider label, not a value read from meta-data.
     */
    override fun getUmPushConfig(): AppLogContextProvider<String, String, String> {
        return AppLogContextProvider.of<String, String, String>(
            getMetaDataString("ttgame_push_umeng_app_key"),
            getMetaDataString("ttgame_push_umeng_app_secret"),
            "umeng"
        )
    }

    override fun getMiPushConfig(): Pair<String, String> {
        return Pair(
            getMetaDataString("ttgame_push_mi_app_id"),
            getMetaDataString("ttgame_push_mi_app_key")
        )
    }

    override fun getOpPushConfig(): Pair<String, String> {
        return Pair(
            getMetaDataString("ttgame_push_oppo_app_key"),
            getMetaDataString("ttgame_push_oppo_app_secret")
        )
    }

    override fun getMzPushConfig(): Pair<String, String> {
        return Pair(
            getMetaDataString("ttgame_push_meizu_app_id"),
            getMetaDataString("ttgame_push_meizu_app_key")
        )
    }

    /**
     * An absent key, a missing metaData bundle or a non-string value all come back as an empty
     * string. Each lookup logs the name and value on both loggers.
     */
    private fun getMetaDataString(name: String): String {
        val value = appInfo?.metaData?.getString(name)?: ""
        PushService.getLogger().i("getMetaDataString", "name: " + name + " value: " + value)
        PushService.getGLogService().i("gsdk_push_service", "getMetaDataString, name: " + name + " value: " + value)
        return value
    }

    companion object
}
