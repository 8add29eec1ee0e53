/*
 * Receives the result of the age-gate page opened by `AgeGateDynamicOpener` and turns it into an
 * age-gate update and a callback. Because the state lives in the companion object, `setup` must
 * run before each page is opened, and every result clears that state again. A call that does not
 * report success falls back to the native status check. Every call, whatever its method, is
 * acknowledged with an empty success map.
 */
package gsdk.impl.compliance.agegate

import android.app.Activity
import android.content.Intent
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateCallback
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback
import java.lang.ref.WeakReference

class AgeGateBridge : ICommonBridgeInterface() {

    companion object {
        /**
         * These fields are shared by all bridge instances, so the most recent `setup` decides
         * where a result is delivered.
         */
        private var ageGateCallback: IAgeGateCallback? = null
        private var rnWindowType: GateWindowType? = null
        private var activityRef: WeakReference<Activity>? = null

        /**
         * rn的回调是全局变量
         * 所以每次回调之前，需要先进行set
         * 防止影响回调
         */
        fun setup(activity: Activity?, callback: IAgeGateCallback?, rnWindowType: GateWindowType) {
            activityRef = WeakReference(activity)
            ageGateCallback = callback
            this.rnWindowType = rnWindowType

        }


        private fun clear() {
            activityRef = null
            ageGateCallback = null
            rnWindowType = null
        }
    }

    override fun onBridgeCalled(
        method: String?,
        params: HashMap<*, *>?,
        callback: IResultCallback?
    ) {
        if (method == "ageGateHandleResult") {
            // Only a `Double` zero matches, so an integer `0` in the map would take the fallback
            // branch.
            val flag = params?.get("code") == 0.0
            if (flag) {
                AgeGateNoUIManager.modifyAgeGate(
                    params?.get("result") as Boolean,
                    true, rnWindowType?.value.toString()
                )
                ageGateCallback?.onResult(params?.get("result") as Boolean)
            } else {
                // When the code is anything other than zero, the age gate is checked again with
                // the stored activity, which may already have been collected, and the stored
                // callback.
                AgeGateWithUIManager.checkAgeGateStatus(
                    activityRef?.get(),
                    ageGateCallback
                )
            }

            // Clears the state so that a later result cannot reach this caller's callback.
            clear()

        } else if (method == "ageGateRetried") {
            // The `ageGateRetried` method only records that the re-entry chance has been used up;
            // it does not clear the state.
            AgeGateNoUIManager.setHaveReenterChance(false)
        }
        callback?.onSuccess(HashMap<String, Any>())
    }

    override fun getName(): String {
        return "dynamic_gsdk_compliance"
    }

    override fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        // Never handles activity results.
        return false
    }

}
