/*
 * Turns the cloud service's load result into an answer on a caller's ICallback. It logs the
 * result, then on the activity's UI thread passes a fresh ProtocolAddressData to the caller's
 * onSuccess, whether the load succeeded or failed.
 */
package com.bytedance.ttgame.module.compliance.impl.protocol

import android.app.Activity

import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.module.cloud.api.ICloudServiceCallback
import com.bytedance.ttgame.module.compliance.api.protocol.pojo.ProtocolAddressData

import gsdk.impl.compliance.protocol.ProtocolLog

class CloudAddressCallback(
    private val activity: Activity?,
    private val callback: ICallback<ProtocolAddressData>?
) :
    ICloudServiceCallback<ProtocolAddressData> {
    override fun onSuccess(result: ProtocolAddressData?) {
        ProtocolLog.error("ProtocolService", "protocol: $result")
        // activity!! is checked on the thread that invoked onSuccess, so a null activity throws
        // there, while result!! and callback!! throw later on the UI thread.
        activity!!.runOnUiThread {
            callback!!.deliverSuccess(result!!)
        }
    }

    override fun onFailed(result: ProtocolAddressData?) {
        ProtocolLog.error("ProtocolService", "protocol: $result")
        activity!!.runOnUiThread {
            callback!!.deliverFailure(result!!)
        }

    }

    /**
     * Inside this extension the unqualified onSuccess binds to the ICallback receiver, not to this
     * class's own onSuccess, so the caller is the one notified.
     */
    private fun ICallback<ProtocolAddressData>.deliverSuccess(result: ProtocolAddressData) {
        onSuccess(ProtocolAddressData(result.privacyPolicy, result.userAgreementUrl))
    }

    // a failed cloud load still hands the returned addresses to onSuccess
    private fun ICallback<ProtocolAddressData>.deliverFailure(result: ProtocolAddressData) {
        onSuccess(ProtocolAddressData(result.privacyPolicy, result.userAgreementUrl))
    }

}
