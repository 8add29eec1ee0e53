/*
 * Watches SDK initialization by polling for a server device id on a countdown timer, then reports
 * success or timeout through an ICallback and through monitoring events. startTimer blocks
 * overlapping runs with the shared sIsInitializing flag: it sets the flag after starting the
 * timer, and onTick or onFinish clears it. Each tick returns early until TeaAgent has a device id,
 * and the first tick that finds one ends the flow. Reaching the timeout reports a network or
 * timeout failure instead. Results are built by getSucEngineResult, and reportMonitor sends status
 * 0 for success or 1 for failure, with the error code.
 */
package com.bytedance.ttgame.core.init

import android.text.TextUtils
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.core.coredata.BaseSdkCoreData
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.CountDownTimer
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.ss.android.common.applog.TeaAgent
import org.json.JSONObject
import timber.log.Timber

/**
 * 定时检查初始化是否完成。
 */
class InitTimerUtils {
    companion object {
        private const val MonitorLogTAG = "game_debug_monitor"
        private const val MonitorInitTAG = "init_result_status"
        const val TAG = "gsdk_init"

        /**
         * Tick interval and default total wait, both in milliseconds.
         */
        const val INIT_INTERVAL: Long = 2000
        const val MAX_CHECK_INIT_TIME_OUT: Long = 30000

        /**
         * Volatile so that a write from one thread is seen by startTimer calls on other threads.
         */
        @Volatile
        var sIsInitializing: Boolean = false

        /**
         * Despite the name, this also builds failure results: onFinish passes an error code and an
         * empty did.
         */
        fun getSucEngineResult(
            code: Int,
            did: String,
            msg: String
        ): SdkEngineCallback? {
            val result = SdkEngineCallback()
            result.code = code
            result.did = did
            result.message = msg
            return result
        }

        /**
         * The same payload goes to both ISdkMonitorLogService and ICoreInternalService, once as an
         * event and once as a common log. A service that is not registered is skipped by the safe
         * calls, and any exception is swallowed, so monitoring cannot stop the init flow.
         */
        fun reportMonitor(status: Int, error_code: Int) {
            var jsonObject = JSONObject()

            try {
                jsonObject.put("status", status)
                jsonObject.put("error_code", error_code)
                ModuleManager.getService(ISdkMonitorLogService::class.java)
                    ?.monitorEvent(MonitorInitTAG, jsonObject, JSONObject(), JSONObject())
                ModuleManager.getService(ISdkMonitorLogService::class.java)
                    ?.monitorCommonLog(
                        MonitorLogTAG,
                        jsonObject
                    )
                ModuleManager.getService(ICoreInternalService::class.java)
                    ?.monitorEvent(MonitorInitTAG, jsonObject, JSONObject(), JSONObject())
                ModuleManager.getService(ICoreInternalService::class.java)
                    ?.monitorCommonLog(
                        MonitorLogTAG,
                        jsonObject
                    )
            } catch (_: Exception) {
            }
        }

        fun startTimer(
            sdkConfig: SdkConfig,
            initCallback: ICallback<SdkEngineCallback>?,
            retry: Boolean
        ) {

            //初始化中 不允许重试初始化
            if (sIsInitializing) {
                // A second call while a timer is running gets -901004 at once, and the running
                // timer keeps its own callback.
                var callback = SdkEngineCallback()
                callback.code = -901004
                callback.message = if (isCnFlavor()) {
                    "正在初始化中，请勿重复初始化"
                } else {
                    "Initializing, please do not repeat initialization"
                }
                Timber.tag(TAG).e("初始化失败,请勿重复初始化")
                initCallback?.onFailed(callback)
                reportMonitor(1, callback.code)
                return
            }

            //未配置超时时间时使用默认值
            val initTimeOut =
                if (sdkConfig.gsdkInitTimeout.toInt() == 0) MAX_CHECK_INIT_TIME_OUT else sdkConfig.gsdkInitTimeout

            object : CountDownTimer(initTimeOut, INIT_INTERVAL) {
                override fun onFinish() {
                    val result = SdkEngineCallback()
                    // The timeout cause depends on connectivity at that moment: offline gives
                    // -901003, otherwise -901002.
                    if (!BaseSdkCoreData.isNetworkAvailable()) {
                        result.code = -901003
                        result.message = if (isCnFlavor()) {
                            "请检查您的网络连接，然后重试"
                        } else {
                            "Please check your network connection, please try again"
                        }
                        Timber.tag(TAG).e("请检查您的网络连接，然后重试")
                    } else {
                        result.code = -901002
                        result.message = if (isCnFlavor()) {
                            "初始化失败，超时请重试"
                        } else {
                            "init timeout"
                        }
                        Timber.tag(TAG).e("初始化失败,定时检查停止")
                    }
                    reportMonitor(1, result.code)
                    // The flag is cleared before the callback, so the caller may start a new init
                    // from inside onFailed.
                    sIsInitializing = false //超时，将初始化置为false
                    initCallback?.onFailed(
                        getSucEngineResult(
                            result.code,
                            "",
                            result.message
                        )
                    )
                }

                override fun onTick(millisUntilFinished: Long) {
                    // No device id yet means init is still in progress, so wait for the next tick.
                    if (TextUtils.isEmpty(TeaAgent.getServerDeviceId())) {
                        return
                    }
                    Timber.tag(TAG).d("初始化已经成功,定时检查结束，返回初始化结果")
                    // With retry set, init already ran earlier, so the device id goes straight
                    // back to the caller. Otherwise CoreModuleIniter is given the device id and
                    // the callback to continue setup.
                    if (retry) {
                        //重试场景 初始化已经成功，直接返回初始化结果
                        initCallback?.let { it.onSuccess(getSucEngineResult(0, TeaAgent.getServerDeviceId(), "")) }
                    } else {
                        //初始化成功，回调初始化结果
                        CoreModuleIniter.initAfterDidReady(
                            TeaAgent.getServerDeviceId(),
                            initCallback!!
                        )
                    }
                    // Called once a device id is found, ending the polling for this run.
                    cancel()
                    sIsInitializing = false //成功将初始化置为false
                    reportMonitor(0, 0)
                }

            }.start()
            Timber.tag(TAG).d("初始化检查，计时器开始")
            // Marks init as in progress, so that overlapping startTimer calls are rejected until a
            // tick succeeds or the timeout fires.
            sIsInitializing = true
        }
    }
}
