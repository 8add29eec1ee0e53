package gsdk.impl.main.DEFAULT

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bytedance.ttgame.core.coredata.BaseSdkCoreData
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.rocketapi.callback.GSDKDeviceInfoUpdateCallback
import com.ss.android.common.applog.TeaAgent
import com.ss.android.deviceregister.DeviceRegisterManager

/**
 * Hands out the device id and install id once the device is registered: at once when they are
 * known, else when registration reports them, or a failure after the caller's timeout. Each new
 * pair of ids is also broadcast locally as ACTION_DEVICE_INFO_UPDATE.
 */
class DeviceInfoFetcher private constructor() : DeviceRegisterManager.a {

    companion object {
        const val ACTION_DEVICE_INFO_UPDATE = "GSDK_deviceInfo_update_notification"
        const val CODE_TIMEOUT = -901002
        const val CODE_NO_NETWORK = -901003

        private val INSTANCE by lazy { DeviceInfoFetcher() }

        @JvmStatic
        fun getInstance(): DeviceInfoFetcher = INSTANCE
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val pending = ArrayList<GSDKDeviceInfoUpdateCallback>()
    private var lastBroadcastDid = ""

    init {
        DeviceRegisterManager.addOnDeviceConfigUpdateListener(this)
    }

    fun fetch(timeout: Long, callback: GSDKDeviceInfoUpdateCallback?) {
        callback ?: return
        val did = TeaAgent.getServerDeviceId()
        val iid = TeaAgent.getInstallId()
        if (!TextUtils.isEmpty(did) && !TextUtils.isEmpty(iid)) {
            mainHandler.post { callback.onSuccess(did, iid) }
            return
        }
        synchronized(pending) { pending.add(callback) }
        mainHandler.postDelayed({
            val timedOut = synchronized(pending) { pending.remove(callback) }
            if (timedOut) {
                if (BaseSdkCoreData.isNetworkAvailable()) {
                    callback.onFail(CODE_TIMEOUT, "fetch device info timeout")
                } else {
                    callback.onFail(CODE_NO_NETWORK, "network unavailable")
                }
            }
        }, timeout)
    }

    override fun onDeviceRegistrationInfoChanged(did: String?, iid: String?) {
        if (TextUtils.isEmpty(did) || TextUtils.isEmpty(iid)) {
            return
        }
        mainHandler.post {
            val callbacks = synchronized(pending) { ArrayList(pending).also { pending.clear() } }
            callbacks.forEach { it.onSuccess(did, iid) }
            if (did != lastBroadcastDid) {
                lastBroadcastDid = did!!
                val context: Context? = ModuleManager.getAppContext()
                context?.let {
                    LocalBroadcastManager.getInstance(it).sendBroadcast(Intent(ACTION_DEVICE_INFO_UPDATE))
                }
            }
        }
    }

    override fun onDidLoadLocally(loadLocally: Boolean) {
    }

    override fun onRemoteConfigUpdate(isNewUser: Boolean, remoteConfigUpdated: Boolean) {
    }
}
