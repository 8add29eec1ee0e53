package gsdk.impl.adattribution.appsflyer

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.util.Log
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import org.json.JSONObject

/**
 * AppsFlyer helpers: the device's Android id, the install's attribution sent to the SDK's event
 * log, and the module's log.
 */
object AppsFlyerUtils {
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    @JvmStatic
    fun handleConversionDataSuccess(context: Context, conversionData: Map<String, Any?>) {
        val params = JSONObject()
        conversionData.forEach { (key, value) -> params.put(key, value?.toString() ?: "") }
        ModuleManager.getService(ICoreInternalService::class.java)?.sendLog("af_conversion_data", params)
    }

    @JvmStatic
    fun handleConversionDataFail(context: Context, errorMessage: String?) {
        ModuleManager.getService(ICoreInternalService::class.java)
            ?.sendLog("af_conversion_data_fail", JSONObject().put("error_msg", errorMessage ?: ""))
    }

    object Logger {
        private const val TAG = "gsdk_appsflyer"

        @JvmStatic
        fun v(tag: String, msg: String) {
            Log.v(TAG, "$tag: $msg")
        }

        @JvmStatic
        fun d(tag: String, msg: String) {
            Log.d(TAG, "$tag: $msg")
        }

        @JvmStatic
        fun e(tag: String, msg: String?) {
            Log.e(TAG, "$tag: $msg")
        }
    }
}
