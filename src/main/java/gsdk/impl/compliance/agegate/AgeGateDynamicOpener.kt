/*
 * Opens the age-gate page as a dynamic module named `dynamic_gsdk_compliance`. Before opening, it
 * registers a new `AgeGateBridge` and stores the activity, callback and window type in that
 * bridge, so the page's result can find them. It passes the window type, retry flag, age and login
 * id as page parameters. Every listener event is logged and then forwarded to the caller's
 * listener. If the dynamic service or the activity is missing, the caller's listener is told to
 * degrade.
 */
package gsdk.impl.compliance.agegate

import android.app.Activity
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateCallback
import com.bytedance.ttgame.module.dynamic.api.IDynamicListener
import com.bytedance.ttgame.module.dynamic.api.IDynamicService
import com.bytedance.ttgame.module.rn.api.IRNEngineService
import com.bytedance.ttgame.module.rn.api.model.UnityMessage
import timber.log.Timber

class AgeGateDynamicOpener {
    companion object {
        /**
         * Returns the companion object itself.
         */
        val opener get() = this

        fun openAgeGate(
            activity: Activity?,
            windowType: GateWindowType,
            callback: IAgeGateCallback?,
            dynamicListener: IDynamicListener?,
            age: Int = 0,
            hasRetryChance: Boolean = false
        ) {

            // A bridge is registered on every call, and when the engine service is absent the
            // registration step is skipped. `setup` still runs in that case.
            val rnEngineService = ModuleManager.getService(IRNEngineService::class.java)
            rnEngineService?.registerRNAPI(AgeGateBridge())
            AgeGateBridge.setup(activity, callback, windowType)



            // The `!!` throws if the config service is missing, and this happens before any
            // degrade path is reached.
            val params = mutableMapOf<String, Any>(
                "ageGateRNWindowType" to windowType.value,
                "ageGateHasRetryChance" to hasRetryChance,
                "ageGateAge" to age,
                "login_id" to ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginId
            )

            openDynamicModule(activity, params, dynamicListener)
        }



        private fun openDynamicModule(
            activity: Activity?,
            params: Map<String, Any>,
            dynamicListener: IDynamicListener?
        ) {
            // Both early exits call `onDegrade(null)` directly, bypassing the logging wrapper. A
            // null listener means the failure goes unreported.
            val dynamicService = ModuleManager.getService(IDynamicService::class.java)
            if(dynamicService==null){
                dynamicListener?.onDegrade(null)
                return
            }

            if(activity==null){
                dynamicListener?.onDegrade(null)
                return
            }

            // The page's events reach the caller through this wrapper.
            val noDegradeDynamicListener = LoggingDynamicListener(dynamicListener)
            dynamicService.openModuleByName(
                activity,
                "dynamic_gsdk_compliance",
                params,
                noDegradeDynamicListener
            )
        }

        /**
         * Logs each event under one tag and then forwards it unchanged to the wrapped listener, if
         * there is one.
         */
        class LoggingDynamicListener(private val dynamicListener: IDynamicListener?) : IDynamicListener {
            override fun onDegrade(hashMap: HashMap<String, Any>?) {
                Timber.tag("gsdk_compliance_agegate_rn").d("onDegrade:${hashMap?.entries}")
                dynamicListener?.onDegrade(hashMap)
            }

            override fun onError(gsdkError: GSDKError) {
                Timber.tag("gsdk_compliance_agegate_rn").d("onError:${gsdkError}")
                dynamicListener?.onError(gsdkError)
            }

            override fun onFailed(msg: String) {
                Timber.tag("gsdk_compliance_agegate_rn").d("onFailed:${msg}")
                dynamicListener?.onFailed(msg)
            }

            override fun onMessage(message: UnityMessage) {
                Timber.tag("gsdk_compliance_agegate_rn").d("onMessage:${message.message}")
                dynamicListener?.onMessage(message)
            }

            override fun onPageCreated() {
                Timber.tag("gsdk_compliance_agegate_rn").d("onPageCreated")
                dynamicListener?.onPageCreated()
            }

            override fun onWindowCreated(windowId: String) {
                Timber.tag("gsdk_compliance_agegate_rn").d("onWindowCreated:${windowId}")
                dynamicListener?.onWindowCreated(windowId)
            }
        }
    }
}
