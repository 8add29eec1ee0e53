/*
 * Runs one editing command inside WorkerService. It reads the debug flag and loader name from the
 * intent and ignores an empty command. Once per process, it invokes the init callback class named
 * in the intent. It then starts the service in the foreground and routes the command to a handler
 * chosen by its prefix. Handlers are Kotlin objects found by class name through reflection and
 * cached after first use. CommandCallback sends progress and the result back to the client binder
 * and stops the service when the command ends.
 */
package com.bytedance.ttgame.module.screenrecord.process

import android.annotation.TargetApi
import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import com.bytedance.ttgame.module.screenrecord.IReplayLibLoader
import com.bytedance.ttgame.module.screenrecord.IVideoEditorClient
import com.bytedance.ttgame.module.screenrecord.NotificationHelper
import com.bytedance.ttgame.module.screenrecord.Util
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import timber.log.Timber

@Keep
object Worker : IWorker {

    const val KEY_SUB_PROCESS_INIT_CALLBACK = "sub_process_init_callback"

    /**
     * Set before the callback runs, so a callback that throws is not tried again in this process.
     */
    private var sIsSubProcessCallbackInvoke = false

    /**
     * Calls a static onCreate(Context) on the named class with the application context. A null or
     * empty name does nothing, and any failure is only printed.
     */
    private fun invokeSubProcessCallback(service: Service, callbackClassPath: String?) {
        if (sIsSubProcessCallbackInvoke) {
            return
        }
        sIsSubProcessCallbackInvoke = true
        try {
            if (callbackClassPath != null && callbackClassPath.isNotEmpty()) {
                val clazz = Class.forName(callbackClassPath)
                val method = clazz.getDeclaredMethod("onCreate", Context::class.java)
                method.invoke(null, service.applicationContext)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Listener for one command. It forwards progress and the final result to the client, then
     * stops the service.
     */
    open class CommandCallback(
        val client: IVideoEditorClient, val cmd: String,
        val service: Service, var needCallbackProgress: Boolean = false) : IVECompileListener {

        /**
         * lastCallback is the last progress value actually sent to the client; p is the latest
         * value received.
         */
        var lastCallback: Float = 0f
        var p: Float = 0f

        /**
         * Cancelling stops the service without sending any result to the client.
         */
        override fun onCancelVE() {
            service.stopForeground(true)
            service.stopSelf()
        }

        override fun onCompileFinished(error: Int, msg: String?) {
            if (error == 0) {
                Timber.tag("screenrecord-debug").d("editor cmd: $cmd  succ: $msg")
                try {
                    // If progress is being forwarded and 1 was not the last value sent, a final 1
                    // is sent before the OK result, so the client always sees completion.
                    if (needCallbackProgress && lastCallback != 1f) {
                        client.onProgress(1f)
                    }
                    client.onResult(cmd, RESULT_OK, "")
                } catch (e: Exception) {
                    Timber.tag("screenrecord-debug").d("Edit Service Error")
                    Timber.tag("screenrecord-debug").e(e)
                }
                service.stopForeground(true)
                service.stopSelf()
            } else {
                Timber.tag("screenrecord-debug").d("fail to run cmd: $cmd, error: $error, msg: $msg")
                try {
                    client.onResult(cmd, error, msg)
                } catch (e: Exception) {
                    Timber.tag("screenrecord-debug").d("Edit Service Error")
                    Timber.tag("screenrecord-debug").e(e)
                }
                service.stopForeground(true)
                service.stopSelf()
            }
        }

        override fun onProgress(progress: Float) {
            Timber.tag("screenrecord-debug").d("editor: $progress")
            if (!needCallbackProgress) {
                return
            }
            p = progress
            // Throttling: a value is forwarded only when it is more than 0.05 above the last value
            // sent. For example, with 0.30 last sent, 0.34 is dropped and 0.36 is sent and becomes
            // the new baseline.
            if (progress - lastCallback > 0.05f) {
                try {
                    client.onProgress(progress)
                } catch (e: Exception) {
                    Timber.tag("screenrecord-debug").d("Edit Service client.onProgress Error")
                    Timber.tag("screenrecord-debug").e(e)
                }
                // Updated even when the client call threw, so the same step is not retried.
                lastCallback = p
            }
        }
    }

    const val RESULT_OK = 0

    const val KEY_DEBUG = "debug"
    const val KEY_CMD = "cmd"
    const val KEY_TASK_ID = "task_id"
    const val KEY_CLIENT_BUNDLE = "client_bundle"
    const val KEY_CLIENT = "client"
    const val KEY_SO_LOADER_NAME = "so_loader_name"

    /**
     * Positions in both mEditorPathArray and mEditorHandlerArray.
     */
    private const val mFFmpegIndex = 0
    private const val mVESDKIndex = 1
    private const val mMediaEditorIndex = 2

    var debug = false

    private val mEditorPathArray = arrayOf<String>(
            "com.bytedance.ttgame.module.screenrecord.process.FFmpegCmdHandler",
            "com.bytedance.ttgame.module.screenrecord.process.local.VESDKCmdHandler",
            "com.bytedance.ttgame.module.screenrecord.process.simple.MediaEditorCmdHandler"
    )

    /**
     * Filled only after a handler has handled a command without throwing; it lives as long as the
     * process.
     */
    private val mEditorHandlerArray = arrayOfNulls<IEditorCmdHandler>(3)

    /**
     * Wraps ReplayManager.libraryLoader in an IReplayLibLoader that calls its loadLibrary(String)
     * through reflection. Returns null when there is no loader or the method cannot be found.
     */
    fun initLibLoader(): IReplayLibLoader? {
        val loader: Any?
        try {
            loader = ReplayManager.libraryLoader

            if (loader != null) {
                val loadLibrary = Class.forName("com.bytedance.ttgame.module.screenrecord.api.common.ILibraryLoader").getDeclaredMethod("loadLibrary", String::class.java)
                // forwards library loading to the host's loader via reflection
                return object : IReplayLibLoader {
                    override fun loadLibrary(libName: String): Boolean {
                        return loadLibrary.invoke(loader, libName) as Boolean
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Util.errorLog("Worker ReplayManager.libraryLoader error: ", e)
        }

        return null
    }


    @TargetApi(18)
    @Keep
    override fun onHandleIntent(service: Service, intent: Intent?) {
        // False when the intent is null or has no debug extra.
        debug = intent?.getBooleanExtra(KEY_DEBUG, false)?:false
        ReplayManager.debug = debug

        Timber.tag("screenrecord-debug").d("onHandleIntent")
        // 取出 key_so_loader_name
        ReplayManager.soLoaderName = intent?.getStringExtra(KEY_SO_LOADER_NAME)

        // A missing command becomes empty and returns before the init callback, the foreground
        // start or any handler runs.
        val cmd: String = intent?.getStringExtra(KEY_CMD) ?: ""
        if (cmd.isEmpty()) {
            return
        }

        // 尝试进行sub process初始化工作
        invokeSubProcessCallback(
                service,
                intent?.getStringExtra(KEY_SUB_PROCESS_INIT_CALLBACK)
        )
        // 启动前台service
        val notification =
                NotificationHelper.buildNotification(service.application, "Processing videos")
        // Foreground mode is entered only when a notification could be built.
        if (notification != null) {
            service.startForeground(212, notification)
        }
        val loader = initLibLoader()

        var index = mFFmpegIndex
        val clientBinder = intent?.getBundleExtra(KEY_CLIENT_BUNDLE)?.getBinder(KEY_CLIENT)
        val client = IVideoEditorClient.Stub.asInterface(clientBinder)
        // Prefixes are checked in the order ffmpeg, vesdk, media_editor. For example, "vesdk ..."
        // selects index 1. Any other prefix stops the service without calling the client.
        if (isFFmpegCmd(cmd)) {
            index = mFFmpegIndex
        } else if (isVESDKCmd(cmd)) {
            index = mVESDKIndex
        } else if (isMediaEditorCmd(cmd)) {
            index = mMediaEditorIndex
        } else {
            Timber.tag("screenrecord-debug").d("invalid cmd $cmd")
            service.stopForeground(true)
            service.stopSelf()
            return
        }

        // A cached handler already received the lib loader, so it is called directly.
        var handler = mEditorHandlerArray[index]
        if (handler != null) {
            // intent cannot be null here, because a null intent gives an empty cmd, which returned
            // earlier.
            handler.onHandleIntent(cmd, intent!!, client!!, service)
            return
        }
        try {
            var clazz = Class.forName(mEditorPathArray[index])
            if (clazz != null) {
                // Reads the static INSTANCE field, so each handler class must be a Kotlin object
                // that implements IEditorCmdHandler.
                val field = clazz.getDeclaredField("INSTANCE")
                handler = field.get(clazz) as IEditorCmdHandler
                if (loader != null) {
                    handler.setLibLoader(service, loader)
                }

                handler.onHandleIntent(cmd, intent!!, client!!, service)
                // Cached only after onHandleIntent returns. If anything above throws, the catch
                // stops the service and the slot stays empty, so the next command tries reflection
                // again.
                mEditorHandlerArray[index] = handler
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            Util.errorLog("Can't reflect " + mEditorPathArray[index] + " !")
            service.stopForeground(true)
            service.stopSelf()
        }
    }

    private fun isFFmpegCmd(cmd: String): Boolean {
        return cmd.startsWith("ffmpeg")
    }

    private fun isMediaEditorCmd(cmd: String): Boolean {
        return cmd.startsWith("media_editor")
    }

    private fun isVESDKCmd(cmd: String): Boolean {
        return cmd.startsWith("vesdk")
    }

}
