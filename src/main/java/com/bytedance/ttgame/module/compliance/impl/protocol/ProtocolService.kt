/*
 * Implements the protocol API: a stored update flag, a lookup of the user agreement and privacy
 * policy URLs, and a license guide answer. Every public method wraps its body in onApiEnter and
 * onApiExit on the shared ModuleApiMonitor with identical arguments, so an early throw that should
 * still be recorded must call onApiExit itself first, as protocolAddress does.
 * checkProtocolVersion reads the flag under updateProtocolTag, and setUserHasAgreedProtocolsUpdate
 * writes false to it. Address lookups use values ICloudService already holds when its request
 * succeeded, and otherwise ask it to load and answer through CloudAddressCallback.
 */
package com.bytedance.ttgame.module.compliance.impl.protocol

import android.app.Activity

import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.cloud.api.ICloudService
import com.bytedance.ttgame.module.compliance.api.protocol.IProtocolPanelCallback
import com.bytedance.ttgame.module.compliance.api.protocol.IProtocolService
import com.bytedance.ttgame.module.compliance.api.protocol.pojo.ProtocolAddressData

import gsdk.impl.compliance.protocol.ProtocolLog

class ProtocolService : IProtocolService {

    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()

    override fun openProtocolPanel(activity: Activity?) {
        moduleApiMonitor.onApiEnter(
            "compliance:impl:protocol",
            IProtocolService::class.java.name,
            ProtocolService::class.java.name,
            "openProtocolPanel",
            arrayOf(Activity::class.java.name),
            "void"
        )
        // Delegates with a null callback, so the two-parameter overload's enter/exit pair nests
        // inside this one's.
        openProtocolPanel(activity, null)
        moduleApiMonitor.onApiExit(
            "compliance:impl:protocol",
            IProtocolService::class.java.name,
            ProtocolService::class.java.name,
            "openProtocolPanel",
            arrayOf(Activity::class.java.name),
            "void"
        )
    }

    override fun openProtocolPanel(
        activity: Activity?,
        callback: IProtocolPanelCallback?
    ) {
        moduleApiMonitor.onApiEnter(
            "compliance:impl:protocol",
            IProtocolService::class.java.name,
            ProtocolService::class.java.name,
            "openProtocolPanel",
            arrayOf(Activity::class.java.name, IProtocolPanelCallback::class.java.name),
            "void"
        )
        moduleApiMonitor.onApiExit(
            "compliance:impl:protocol",
            IProtocolService::class.java.name,
            ProtocolService::class.java.name,
            "openProtocolPanel",
            arrayOf(Activity::class.java.name, IProtocolPanelCallback::class.java.name),
            "void"
        )
    }

    override fun openPrivacyPanel(
        activity: Activity?,
        callback: IProtocolPanelCallback?
    ) {
        moduleApiMonitor.onApiEnter(
            "compliance:impl:protocol",
            IProtocolService::class.java.name,
            ProtocolService::class.java.name,
            "openPrivacyPanel",
            arrayOf(Activity::class.java.name, IProtocolPanelCallback::class.java.name),
            "void"
        )
        moduleApiMonitor.onApiExit(
            "compliance:impl:protocol",
            IProtocolService::class.java.name,
            ProtocolService::class.java.name,
            "openPrivacyPanel",
            arrayOf(Activity::class.java.name, IProtocolPanelCallback::class.java.name),
            "void"
        )
    }

    override fun setOpenPrivacyPanel(open: Boolean) {
        moduleApiMonitor.onApiEnter(
            "compliance:impl:protocol",
            IProtocolService::class.java.name,
            ProtocolService::class.java.name,
            "setOpenPrivacyPanel",
            arrayOf(Boolean::class.java.name),
            "void"
        )
        moduleApiMonitor.onApiExit(
            "compliance:impl:protocol",
            IProtocolService::class.java.name,
            ProtocolService::class.java.name,
            "setOpenPrivacyPanel",
            arrayOf(Boolean::class.java.name),
            "void"
        )
    }

    /**
     * Reads the flag that setUserHasAgreedProtocolsUpdate writes as false, so after that call this
     * returns false.
     */
    override fun checkProtocolVersion(): Boolean {
        moduleApiMonitor.onApiEnter(
            "compliance:impl:protocol",
            IProtocolService::class.java.name,
            ProtocolService::class.java.name,
            "checkProtocolVersion",
            emptyArray(),
            "boolean"
        )
        // Needs IMainInternalService to be registered: if getService returns null, !! throws after
        // onApiEnter and onApiExit is never reported.
        val bool = SpUtil.getSharedPreferences(
            "updateProtocolTag",
            ModuleManager.getService(IMainInternalService::class.java)!!.appContext,
            false
        )
        ProtocolLog.error("ProtocolService", "checkProtocolVersion: $bool")
        moduleApiMonitor.onApiExit(
            "compliance:impl:protocol",
            IProtocolService::class.java.name,
            ProtocolService::class.java.name,
            "checkProtocolVersion",
            emptyArray(),
            "boolean"
        )
        // The value is returned only after onApiExit, so the exit is recorded before the caller
        // sees the result.
        return bool
    }

    override fun setUserHasAgreedProtocolsUpdate() {
        moduleApiMonitor.onApiEnter(
            "compliance:impl:protocol",
            IProtocolService::class.java.name,
            ProtocolService::class.java.name,
            "setUserHasAgreedProtocolsUpdate",
            emptyArray(),
            "void"
        )
        // Stores false under the same key that checkProtocolVersion reads, and this service writes
        // only false to that key.
        SpUtil.setSharedPreferences(
            "updateProtocolTag",
            false,
            ModuleManager.getService(IMainInternalService::class.java)!!.appContext,
        )
        moduleApiMonitor.onApiExit(
            "compliance:impl:protocol",
            IProtocolService::class.java.name,
            ProtocolService::class.java.name,
            "setUserHasAgreedProtocolsUpdate",
            emptyArray(),
            "void"
        )
    }

    /**
     * Answers with both URLs on the activity's UI thread. When the cloud request has already
     * succeeded, the values are read synchronously and delivered. Otherwise loadCloudInfo is
     * started and CloudAddressCallback delivers the result, and onApiExit is reported as soon as
     * loadCloudInfo returns.
     */
    override fun protocolAddress(activity: Activity?, callback: ICallback<ProtocolAddressData>?) {
        moduleApiMonitor.onApiEnter(
            "compliance:impl:protocol",
            IProtocolService::class.java.name,
            ProtocolService::class.java.name,
            "protocolAddress",
            arrayOf(Activity::class.java.name, ICallback::class.java.name),
            "void"
        )
        // A missing ICloudService throws here through !!, after onApiEnter and without a matching
        // onApiExit.
        val cloudService = ModuleManager.getService(ICloudService::class.java)!!
        if (cloudService.isRequestSuccess()) {
            // Filled one field at a time below, and nothing is delivered unless both URLs are
            // present.
            val protocolAddressData = ProtocolAddressData()
            // protocol_url feeds userAgreementUrl and policy_url feeds privacyPolicy; swapping the
            // keys would give the caller the wrong URL in each field.
            val userAgreementUrl = cloudService.fetchValue("protocol_url")
            if (userAgreementUrl == null) {
                // the exit is reported before the failing cast is raised
                moduleApiMonitor.onApiExit(
                    "compliance:impl:protocol",
                    IProtocolService::class.java.name,
                    ProtocolService::class.java.name,
                    "protocolAddress",
                    arrayOf(Activity::class.java.name, ICallback::class.java.name),
                    "void"
                )
                // A missing value surfaces as an exception to the caller of protocolAddress rather
                // than through the callback.
                throw NullPointerException("null cannot be cast to non-null type kotlin.String")
            }
            // A non-null value that is not a String fails this cast with ClassCastException, which
            // skips onApiExit.
            protocolAddressData.userAgreementUrl = userAgreementUrl as String
            val privacyPolicy = cloudService.fetchValue("policy_url")
            // Same check for policy_url: userAgreementUrl is already set on the local object by
            // now, but that object is discarded by the throw.
            if (privacyPolicy == null) {
                moduleApiMonitor.onApiExit(
                    "compliance:impl:protocol",
                    IProtocolService::class.java.name,
                    ProtocolService::class.java.name,
                    "protocolAddress",
                    arrayOf(Activity::class.java.name, ICallback::class.java.name),
                    "void"
                )
                throw NullPointerException("null cannot be cast to non-null type kotlin.String")
            }
            protocolAddressData.privacyPolicy = privacyPolicy as String
            ProtocolLog.error("ProtocolService", "protocolAddress: $protocolAddressData")
            // A null activity throws here on the calling thread before onApiExit, while a null
            // callback throws only later inside the UI-thread runnable.
            activity!!.runOnUiThread {
                callback!!.onSuccess(protocolAddressData)
            }
        } else {
            // The caller's callback is wrapped so that both success and failure end in its
            // onSuccess on the UI thread.
            cloudService.loadCloudInfo(CloudAddressCallback(activity, callback))
        }
        // Reached after either branch; on the load path this may run before CloudAddressCallback
        // has answered.
        moduleApiMonitor.onApiExit(
            "compliance:impl:protocol",
            IProtocolService::class.java.name,
            ProtocolService::class.java.name,
            "protocolAddress",
            arrayOf(Activity::class.java.name, ICallback::class.java.name),
            "void"
        )
    }

    /**
     * The answer does not depend on activity and is given synchronously on the calling thread,
     * before onApiExit.
     */
    override fun showLicenseUpdateGuide(activity: Activity?, iCallback: ICallback<Boolean>) {
        moduleApiMonitor.onApiEnter(
            "compliance:impl:protocol",
            IProtocolService::class.java.name,
            ProtocolService::class.java.name,
            "showLicenseUpdateGuide",
            arrayOf(Activity::class.java.name, ICallback::class.java.name),
            "void"
        )
        iCallback.onSuccess(true)
        moduleApiMonitor.onApiExit(
            "compliance:impl:protocol",
            IProtocolService::class.java.name,
            ProtocolService::class.java.name,
            "showLicenseUpdateGuide",
            arrayOf(Activity::class.java.name, ICallback::class.java.name),
            "void"
        )
    }
}
