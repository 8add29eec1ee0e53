/*
 * Shows a human verification dialog. It fills a builder with app, device and region details read
 * from the main internal service and starts the verifier with them. The dialog is attached to the
 * activity held in the companion object, so that field must be set before showVerifyDialog is
 * called. Results come back through VerifyDialogCallback.
 */
package gsdk.impl.account.toutiao

import android.app.Activity
import android.content.Context
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import java.util.Locale

/**
 * BdTuring 的真人认证
 */
internal class BdTuringVerifier : com.ss.android.account.dbtring.a() {

    /**
     * Reports readiness without doing any setup, since all configuration happens for each dialog
     * in showVerifyDialog.
     */
    override fun init(context: Context): Boolean = true

    override fun showVerifyDialog(
        type: Int,
        decisionConf: String,
        callback: com.ss.android.account.dbtring.b.a
    ) {
        val builder = com.bytedance.bdturing.c.a()
        // Each service lookup uses !!, so a missing main internal service throws here before any
        // dialog appears.
        builder.appId(ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.appId)
        builder.appName(AppInfoUtil.getAppName(ModuleManager.getService(IMainInternalService::class.java)!!.appContext))
        builder.appVersion("${AppInfoUtil.getAppVersionCode(ModuleManager.getService(IMainInternalService::class.java)!!.appContext)}")
        builder.language(Locale.getDefault().language)
        builder.channel(ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.channel)
        builder.deviceId(ModuleManager.getService(IMainInternalService::class.java)!!.deviceId)
        builder.installId(ModuleManager.getService(IMainInternalService::class.java)!!.installId)
        builder.regionType(toRegionType(ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.serverRegion))
        val turingInfo = builder.build(ModuleManager.getService(IMainInternalService::class.java)!!.appContext)
        val turing = com.bytedance.bdturing.a.getInstance().init(turingInfo)
        turing.config.setChallengeCode(type)
        // When no activity is set, no dialog is shown and the callback is never invoked.
        currentActivity?.let { activity ->
            turing.showVerifyDialog(
                activity,
                2,
                VerifyDialogCallback(callback)
            )
        }
    }

    /**
     * Maps the configured server region: 20 gives REGION_USA_EAST and 0 gives REGION_CHINA. Any
     * value other than 10, 20 or 0 falls back to the same constant as 10.
     */
    private fun toRegionType(serverRegion: Int): com.bytedance.bdturing.c.b {
        return when (serverRegion) {
            10 -> {
                com.bytedance.bdturing.c.b.REGION_SINGAPOER
            }

            20 -> {
                com.bytedance.bdturing.c.b.REGION_USA_EAST
            }

            0 -> {
                com.bytedance.bdturing.c.b.REGION_CHINA
            }

            else -> {
                com.bytedance.bdturing.c.b.REGION_SINGAPOER
            }
        }
    }

    companion object VerifierHolder {
        const val TAG = "BdTruingImpl"
        var currentActivity: Activity? = null
    }
}
