package gsdk.impl.main.DEFAULT

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.channel.EventUtil
import com.bytedance.ttgame.core.init.InitResultUtils
import com.bytedance.ttgame.core.init.SdkEngineCallback
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.ss.android.common.applog.TeaAgent

/**
 * Init with device registration off the critical path (sdkConfig.deviceRegisterOptimization):
 * the registration starts in the background and init reports success at once, with the device id
 * when one is already known. The id arriving later is broadcast by DeviceInfoFetcher.
 */
class DeviceRegisterOptimizer private constructor() {

    companion object {
        private val INSTANCE by lazy { DeviceRegisterOptimizer() }

        @JvmStatic
        fun getInstance(): DeviceRegisterOptimizer = INSTANCE
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun start(context: Context, initCallback: com.bytedance.ttgame.rocketapi.callback.InitCallback?, isMainProcess: Boolean, launchCount: Int) {
        if (isMainProcess) {
            EventUtil.sendGsdkInitializationStart(launchCount)
        }
        GsdkInitializer.instance.startEngine(context.applicationContext, object : ICallback<SdkEngineCallback> {
            override fun onSuccess(result: SdkEngineCallback?) {
                GsdkInitializer.instance.sendInitSuccessLog(0, "device registered", false)
            }

            override fun onFailed(result: SdkEngineCallback?) {
                EventUtil.sendGsdkInitializationFail("" + result?.code, result?.message)
            }
        })
        if (isMainProcess && initCallback != null) {
            mainHandler.post {
                initCallback.onSuccess(InitResultUtils.getSucInitResult(TeaAgent.getServerDeviceId()))
            }
        }
    }
}
