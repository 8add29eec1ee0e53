/*
 * Shows a verification dialog for a server-returned code and reports the outcome through
 * VerifyCallback. showSharkProcessingDialog checks its inputs, fills a configuration from the main
 * internal service, turns the server code into a challenge code and opens the dialog on the given
 * activity. The dialog's success and failure are forwarded to the callback. isSharkProcessingCode
 * lets callers decide whether a code should go through this helper at all.
 */
package gsdk.impl.account.toutiao

import android.app.Activity
import com.bytedance.bdturing.a
import com.bytedance.bdturing.b
import com.bytedance.bdturing.c
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import java.util.Locale
import org.json.JSONObject

object SharkProcessingHelper {

    private const val LOG_TAG = "gsdk_account_shark_processing"

    /**
     * onVerifyFail receives the failing code, the optional JSON from the dialog and the callback
     * itself.
     */
    interface VerifyCallback {
        fun onVerifySuccess()
        fun onVerifyFail(code: Int, json: JSONObject?, callback: VerifyCallback?)
    }

    /** The callback the account managers pass; the same as VerifyCallback. */
    interface SharkProcessListener : VerifyCallback

    @JvmStatic
    fun showSharkProcessingDialog(activity: Activity?, serverSharkCode: Int, callback: VerifyCallback?): Unit {
        LoginLogger.d(LOG_TAG, "showSharkProcessingDialog -> activity: $activity, serverSharkCode: $serverSharkCode, callback: $callback")

        // With no callback the call does nothing. With no activity the callback fails at once with
        // code -1 and null JSON, and no dialog is opened.
        callback ?: return
        activity ?: run {
            callback.onVerifyFail(-1, null, callback)
            return
        }

        val configBuilder = c.a().apply {
            // app id
            appId(ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.appId)
            // app name
            appName(ModuleManager.getService(IMainInternalService::class.java)!!.let {
                AppInfoUtil.getAppName(it.appContext)
            })
            // app version
            appVersion("" + (ModuleManager.getService(IMainInternalService::class.java)!!.let {
                AppInfoUtil.getAppVersionCode(it.appContext)
            }))
            // language
            language(Locale.getDefault().language)
            // channel
            channel(ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.channel)
            // device id
            deviceId(ModuleManager.getService(IMainInternalService::class.java)!!.deviceId)
            // install id
            installId(ModuleManager.getService(IMainInternalService::class.java)!!.installId)
            // region type
            regionType(ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.serverRegion.toRegionType())
        }
        val verifyConfig = configBuilder.build(ModuleManager.getService(IMainInternalService::class.java)!!.appContext)

        // The challenge code is derived from serverSharkCode and set on the config before the
        // dialog opens. An unmapped server code still opens the dialog, with challenge code -1.
        a.getInstance().init(verifyConfig).apply {
            val challengeCode = serverSharkCode.toChallengeCode()
            LoginLogger.d(LOG_TAG, "showSharkProcessingDialog -> challengeCode: $challengeCode")
            config.setChallengeCode(challengeCode)

            // The dialog's codes and JSON go only to the log on success. On failure they are
            // passed to the callback unchanged.
            showVerifyDialog(activity, 2, object : b {
                override fun onSuccess(code: Int, json: JSONObject?) {
                    LoginLogger.d(LOG_TAG, "showSharkProcessingDialog -> showVerifyDialog -> onSuccess -> code: $code, json: ${json?.toString()}")
                    callback.onVerifySuccess()
                }

                override fun onFail(code: Int, json: JSONObject?) {
                    LoginLogger.d(LOG_TAG, "showSharkProcessingDialog -> showVerifyDialog -> onFail -> code: $code, json: ${json?.toString()}")
                    callback.onVerifyFail(code, json, callback)
                }
            })
        }
    }

    // maps the SDK server region to the verify region
    private fun Int.toRegionType(): c.b {
        // For example, server region 10 gives REGION_SINGAPOER, and any value other than 0, 10 or
        // 20 also falls back to REGION_SINGAPOER.
        return when (this) {
            0 -> c.b.REGION_CHINA
            10 -> c.b.REGION_SINGAPOER
            20 -> c.b.REGION_USA_EAST
            else -> c.b.REGION_SINGAPOER
        }
    }

    private fun Int.toChallengeCode(): Int {
        // Only -30002 (to 1104) and -30001 (to 1105) are mapped, and every other code becomes -1.
        return when (this) {
            -30002 -> 1104
            -30001 -> 1105
            else -> -1
        }
    }

    fun isSharkProcessingCode(code: Int): Boolean {
        // True for exactly six codes, namely 2, 3, 4, 5, 998 and 1000, and false for everything
        // else, including the server codes that toChallengeCode maps.
        return when (code) {
            4,
            2,
            5,
            3,
            1000,
            998 -> {
                true
            }

            else -> {
                false
            }
        }
    }
}
