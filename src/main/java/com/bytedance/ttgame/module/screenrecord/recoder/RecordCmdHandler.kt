/*
 * Handles the commands sent to a screen-recording service and exposes a binder through which a
 * client starts and stops recording. onStartCommand switches on the integer "cmd" extra: prepare
 * puts the service in the foreground, stores the projection Intent, initialises Quality and a
 * main-process watchdog once, may check that stored permission data can be reused, then tells the
 * client binder from the "client" bundle that it is ready. The binder's start and stop delegate to
 * ScreenRecorderHolder, and when a recording ends or fails they send a stop command back to the
 * same service, which leaves the foreground and stops itself. State lives in this singleton's
 * mutable fields, shared by the command path and the binder; onBind must run before start or stop,
 * or the binder has no service to act on.
 */
package com.bytedance.ttgame.module.screenrecord.recoder

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import com.bytedance.ttgame.module.screenrecord.IScreenRecorder
import com.bytedance.ttgame.module.screenrecord.IScreenRecorderClient
import com.bytedance.ttgame.module.screenrecord.NotificationHelper
import com.bytedance.ttgame.module.screenrecord.RecordError
import com.bytedance.ttgame.module.screenrecord.Util
import java.util.Objects
import kotlin.system.exitProcess
import timber.log.Timber

/**
 * 录屏命令响应
 */
@Keep
object RecordCmdHandler : IRecordCmdHandler {

    const val KEY_CMD = "cmd"
    const val KEY_MAIN_PROCESS_NAME = "main_process_name"
    const val KEY_RECORD_PREPARE_SUCCESS_COUNT = "record_prepare_success_count"
    const val KEY_RECORD_ENABLE_RGL_RENDER = "record_enable_egl_render"
    const val KEY_RECORD_HIGH_BITRATE = "record_high_bitrate"
    const val KEY_RECORD_BASE_BITRATE = "record_base_bitrate"
    const val KEY_RECORD_LOW_BITRATE = "record_low_bitrate"

    const val CMD_EMPTY: Int = -1
    const val CMD_PREPARE: Int = 1
    const val CMD_START: Int = 2
    const val CMD_STOP: Int = 3

    /**
     * Projection result Intent taken from each prepare command; isValidRecordPermissions builds
     * test projections from it.
     */
    var mpData: Intent? = null

    /**
     * Only read in this file: the reuse check in CMD_PREPARE runs only when this is above zero.
     */
    var prepareSuccessCount = 0
    var recordColorSpace: Int = 0
    var mainProcessName: String? = null
    var checkReuseAuthResult = true
    var enableEGLRender = false
    /**
     * Set to true before the reuse check runs and never cleared in this file, so that check runs
     * at most once per process.
     */
    var hasCheckResult = false

    var recordHighBitrate = 0
    var recordBaseBitrate = 0
    var recordLowBitrate = 0

    /**
     * Written by isValidRecordPermissions: true after a failed reuse check, false after a passing
     * one.
     */
    var needReapply = false

    /**
     * 检查已保存的录屏授权数据能否再次使用
     */
    private fun isValidRecordPermissions(ctx: Context): Boolean {
        // With no saved data there is nothing to reuse.
        if (mpData == null) {
            return false
        }
        try {
            val mediaProjectionManager: MediaProjectionManager =
                ctx.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager?
                    ?: return false
            // Builds a projection from the saved data and stops it at once, twice; if both calls
            // return, the data counts as reusable, and any throw counts as not reusable.
            mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, mpData!!).stop()
            mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, mpData!!).stop()

            needReapply = false
            return true
        } catch (ep: Throwable) {
            ep.printStackTrace()
            needReapply = true
            Util.errorLog("isValidRecordPermission error: maybe the mpData can't be reuse", ep)
            return false
        }
    }

    /**
     * Binder handed out by onBind; service is set there, and screenRecorderClient is kept from
     * start so that stop and the error callbacks can reach the client.
     */
    private val screenRecorderImpl = object : IScreenRecorder.Stub() {
        var service: Service? = null
        var screenRecorderClient: IScreenRecorderClient? = null

        override fun fetchRecordingTimestamp(): Long {
            return ScreenRecorderHolder.fetchRecordingTimestamp()
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun start(
            width: Int,
            height: Int,
            outputPath: String?,
            client : IBinder
        ) {
            try {
                // Replaces any client from an earlier start call.
                screenRecorderClient = IScreenRecorderClient.Stub.asInterface(client)
                val errorCallback: ScreenRecorder.ErrorCallback = object :
                    ScreenRecorder.ErrorCallback {

                    // A recorder failure reports its code to the client and then stops the
                    // service.
                    override fun onFail(error: RecordError, errorMsg: String) {
                        if (screenRecorderClient != null) {
                            screenRecorderClient!!.onResult(
                                error.toCode(),
                                errorMsg
                            )
                        }
                        doStopService(service)
                    }

                    override fun onEvent(event: String, what: Int, extra: Int, msg: String?) {
                        if (screenRecorderClient != null) {
                            screenRecorderClient!!.onEvent(event, what, extra, msg)
                        }
                    }
                }

                Timber.tag("screenrecord-debug").d("SR start：$service")
                // If onBind has not run, service is null, so nothing is started and no callback is
                // sent.
                if (service != null) {
                    // Puts the service in the started state as well as bound; the CMD_START branch
                    // itself does nothing. Sent first, so a start that fails stops it after.
                    val startIntent = Intent(service, service!!.javaClass)
                    startIntent.putExtra(KEY_CMD, CMD_START)
                    service!!.startService(startIntent)
                    // A null outputPath throws here; the catch below reports it as OTHER_ERROR and
                    // stops the service.
                    ScreenRecorderHolder.start(service!!.application, width, height, outputPath!!, errorCallback)
                }
            } catch (t: Exception) {
                Timber.tag("screenrecord-debug").d("SR start fail.")
                Timber.tag("screenrecord-debug").e(t)
                screenRecorderClient?.onResult(
                    RecordError.OTHER_ERROR.toCode(),
                    "SR start fail: " + Util.throwableToMsg(t)
                )
                doStopService(service)
            }
        }

        override fun stop() {
            try {
                // The map from ScreenRecorderHolder is copied into a HashMap before being sent in
                // onStop.
                val extraInfo: Map<String, String> = ScreenRecorderHolder.stop()
                // 复制一份再跨进程回传给客户端
                val temp = HashMap<String?, String?>()
                temp.putAll(extraInfo)
                if (screenRecorderClient == null) {
                    Timber.tag("screenrecord-debug").d("stop 未能获取有效的客户端 proxy")
                } else {
                    screenRecorderClient!!.onStop(temp)
                }
                // The service is stopped whether or not a client was there to receive the result.
                doStopService(service)
            } catch (t: Exception) {
                Timber.tag("screenrecord-debug").d("SR stop fail.")
                Timber.tag("screenrecord-debug").e(t)
                screenRecorderClient?.onResult(
                    RecordError.OTHER_ERROR.toCode(),
                    "SR stop fail: " + Util.throwableToMsg(t)
                )
                doStopService(service)
            }
        }

        /**
         * 停止录屏服务
         */
        private fun doStopService(service: Service?) {
            Timber.tag("screenrecord-debug").d("stop doStopService: $service")
            // Stops by sending CMD_STOP through startService, so the stop runs in onStartCommand,
            // which leaves the foreground and calls stopSelf.
            if (service != null) {
                val startIntent = Intent(service, service::class.java)
                startIntent.putExtra(KEY_CMD, CMD_STOP)
                service.startService(startIntent)
            }
        }
    }

    /**
     * Watchdog on its own HandlerThread: once a second it looks for the main process among the
     * running processes and, if it is gone, stops recording and exits this process.
     */
    private fun startPingMainProcess(application: Application, mainProcessName: String?) {
        val mHandlerThread = HandlerThread("sr-ping")
        mHandlerThread.start()

        val handler = object : Handler(mHandlerThread.looper) {
            override fun handleMessage(msg: Message) {
                var killed = false
                val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE)
                // Without an ActivityManager, liveness cannot be checked, so recording stops and
                // the process exits.
                if (activityManager == null) {
                    Util.errorLog("startPingMainProcess(), app.getSystemService(Context.ACTIVITY_SERVICE) return null")
                    ScreenRecorderHolder.stop()
                    exitProcess(0)
                }
                val mainProName =
                    if (mainProcessName.isNullOrEmpty()) application.getPackageName() else mainProcessName
                val processList = (activityManager as ActivityManager).runningAppProcesses
                // A null process list is treated as the main process still being alive.
                if (processList != null) {
                    if (processList.none { it -> it.processName == mainProName }) {
                        killed = true
                    }
                }

                if (killed) {
                    Util.errorLog("ScreenRecorderHolder, Main process($mainProName) quit. We have to quit as well.")
                    ScreenRecorderHolder.stop()
                    exitProcess(0)
                } else {
                    // Schedules the next check in 1000 ms on the same thread.
                    this.sendEmptyMessageDelayed(0, 1000)
                }
            }
        }

        // The first check runs at once; each later one is scheduled by the one before it.
        handler.obtainMessage().sendToTarget()
    }

    override fun onBind(service: Service, intent: Intent?): IBinder? {
        // Stored so that the binder's start and stop can send commands back to this service.
        screenRecorderImpl.service = service
        return screenRecorderImpl
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onStartCommand(
        service: Service,
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        Timber.tag("screenrecord-debug").d("${Objects.hashCode(service)}  收到命令: ${intent}, cmd: ${intent?.getIntExtra(KEY_CMD, -100)}")
        // A null intent carries no command and is ignored.
        if (intent == null) {
            Timber.tag("screenrecord-debug").d("收到的intent is null.")
            return Service.START_NOT_STICKY
        }
        // An intent with no cmd extra reads as CMD_EMPTY and falls to the logging branch.
        when (intent.getIntExtra(KEY_CMD, CMD_EMPTY)) {

            CMD_PREPARE -> {
                val notification = NotificationHelper.buildNotification(service.application, "Recording screen.")
                if (notification != null) {
                    // Enters the foreground only if a notification could be built; 211 is the
                    // notification id, and the same notification is removed in CMD_STOP.
                    service.startForeground(211, notification)
                }

                // Overwritten on every prepare, and becomes null if the intent has no "data"
                // extra.
                mpData = intent.getParcelableExtra("data")

                // Quality setup and the watchdog happen once per process; the bitrate extras
                // default to 0 when absent.
                if (!Quality.inited) {
                    Quality.init(
                        service.application,
                        ScreenRecordHandler.debug,
                        ScreenRecordHandler.highBitRateFactor,
                        ScreenRecordHandler.baseBitRateFactor,
                        ScreenRecordHandler.lowBitRateFactor,
                        intent.getIntExtra(KEY_RECORD_HIGH_BITRATE, 0),
                        intent.getIntExtra(KEY_RECORD_BASE_BITRATE, 0),
                        intent.getIntExtra(KEY_RECORD_LOW_BITRATE, 0)
                    )

                    // 启动主进程存活检测线程
                    val mainProcessName = intent.getStringExtra(KEY_MAIN_PROCESS_NAME)
                    startPingMainProcess(service.application, mainProcessName)
                }
                Timber.tag("screenrecord-debug").d("prepareSuccessCount = $prepareSuccessCount, checkReuseAuthResult = $checkReuseAuthResult, hasCheckResult = $hasCheckResult")

                // reuse最新权限
                if (prepareSuccessCount > 0 && checkReuseAuthResult && !hasCheckResult) {
                    hasCheckResult = true
                    // If the saved data cannot be reused, the permission request activity is
                    // launched again, with NEW_TASK because the start comes from a Service. The
                    // client is not told it is ready.
                    if (!isValidRecordPermissions(service)) {
                        ScreenRecordHandler.recordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        service.startActivity(ScreenRecordHandler.recordIntent)
                        return Service.START_NOT_STICKY
                    }
                }

                // 通知stub已经准备好了
                val clientProxyBundle = intent.getBundleExtra("client")
                val proxy =
                    IScreenRecorderClient.Stub.asInterface(clientProxyBundle?.getBinder("client"))

                // Any exception from calling the client, such as when its process is gone, is
                // logged and not rethrown.
                try {
                    proxy.onPrepareResult(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Util.errorLog("onStartCommand client.onPrepareResult出错，主进程可能被kill")

                }
            }
            CMD_START -> {
            }
            CMD_STOP -> {
                // true also removes the notification posted in CMD_PREPARE.
                service.stopForeground(true)
                service.stopSelf()
            }
            else -> Timber.tag("screenrecord-debug").d("SRService 收到不应该的cmd")
        }

        // With START_NOT_STICKY, the system does not recreate the service after killing it unless
        // start intents are still pending.
        return Service.START_NOT_STICKY
    }
}
