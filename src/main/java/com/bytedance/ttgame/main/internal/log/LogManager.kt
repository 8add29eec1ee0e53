/*
 * Central SDK logging entry. init sets up IGLogService, registers the crash callback and the
 * remote-config listener, and must run before log or upload do anything. The setters fill two
 * lists of external paths, one of files and one of directories. When a crash is reported, the
 * directory contents are merged into the file list and the whole list is handed to
 * CrashLogCallback. upload queues a job on the scheduler executor that uploads the log directory
 * recorded at init and then removes .hot files.
 */
package com.bytedance.ttgame.main.internal.log

import android.app.Application
import android.content.Context
import android.util.Log
import com.bytedance.apm.alog.AlogUploader
import com.bytedance.crash.CrashType
import com.bytedance.crash.NpthCore
import com.bytedance.framwork.core.monitor.MonitorHeader
import com.bytedance.ttgame.core.scheduler.SchedulerService
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import java.io.File
import timber.log.Timber

object LogManager {
    private const val TAG = "LogManager"
    /**
     * Set on the first init even when IGLogService is absent, so log and upload gate only on init
     * having been called.
     */
    private var initSuccess = false
    /**
     * Keeps repeated init calls from registering CrashLogCallback more than once.
     */
    private var crashCallbackRegistered = false
    /**
     * Reassigned on every init, from the application context or from the context itself.
     */
    var application: Application? = null

    private val uploadWorker =
        SchedulerService.getInstance().getExecutor(1)

    /**
     * Filled from IGLogService during the first init, and stays empty if the service was missing.
     */
    private var logDirPath = ""
    /**
     * Holds explicit paths plus files found in registered directories. Entries are never removed,
     * so they persist across later crash callbacks.
     */
    private val externalLogFilePathList: MutableList<String> = mutableListOf()
    /**
     * Directories are read only when a crash callback arrives, so files created after registration
     * are still picked up.
     */
    private val externalLogFileDirList : MutableList<String> = mutableListOf()

    /**
     * Expands the directories first, then copies the full file list into the caller's list, which
     * must therefore accept additions.
     */
    internal fun addExternalLogFilePath(list: MutableList<String>) {
        addExternalLogFilePathFromDirList()
        addExternalLogFilePathFromPathList(list)
    }

    private fun addExternalLogFilePathFromDirList() {
        externalLogFileDirList.forEach { path ->
            val dir = File(path)
            // Paths that don't exist or aren't directories are only logged and skipped.
            if (dir.exists() && dir.isDirectory) {
                dir.listFiles()?.let { files ->
                    if (files.isEmpty()) {
                        Log.d(TAG, "dir is null or empty: $dir")
                        return@forEach
                    }
                    files.forEach file@{ file ->
                        if (file.exists() && file.isFile) {
                            // The absolute-path check stops repeated crash callbacks from adding
                            // the same directory file twice. Paths from the explicit setter are
                            // not checked this way.
                            if (!externalLogFilePathList.contains(file.absolutePath)) {
                                externalLogFilePathList.add(file.absolutePath)
                            }
                        } else {
                            Log.d(TAG, "file don't exist or isn't a file: $file")
                            // Moves on to the next file in the same directory.
                            return@file
                        }
                    }
                } ?: Log.d(TAG, "dir is null or empty: $dir")
            } else {
                Log.d(TAG, "dir don't exist or isn't a directory: $dir")
            }
        }
    }

    private fun addExternalLogFilePathFromPathList(list: MutableList<String>) {
        Log.d(TAG, "-------ExternalLogFilePathList: $externalLogFilePathList")
        // Every stored path is appended, even if the list already contains it.
        externalLogFilePathList.forEach {
            list.add(it)
        }
    }

    fun init(context: Context) {
        // An Application still attaching has no application context yet; it is its own.
        application = (context.applicationContext ?: context) as Application
        // Service setup happens once, while the flavor, crash and listener steps below run on
        // every init call.
        if (!initSuccess) {
            val byteBlockConfig = ModuleManager.getService(ICacheService::class.java)
                ?.optJsonObject("gsdk_middleware")
            // Defaults to false when the service, object or key is absent.
            val disableLog = byteBlockConfig?.optBoolean("alog_close_i18n", false) ?: false

            val isDebug = ModuleManager.getService(IMainInternalService::class.java)?.isDebug()
                ?: false
            val service = ModuleManager.getService(IGLogService::class.java)
            if (service != null) {
                val maxLogLevel = if (isDebug) {
                    2
                } else {
                    4
                }
                // The third argument is true unless alog_close_i18n is set; then it is true only
                // outside the i18n flavor. For example, disableLog true on i18n gives false.
                service.init(
                    context,
                    isDebug,
                    if (disableLog) !isI18nFlavor() else true,
                    maxLogLevel
                )
                logDirPath = service.getLogDirPath()
                val sdkVersion =
                    ModuleManager.getService(IGameSdkConfigService::class.java)?.getSdkVersion()
                service.i("${TAG}", "GLog init success, GSDK Version is $sdkVersion")
            }
            initSuccess = true
        }

        if (isCnFlavor()) { //国内版使用CloudCollect收集日志
            // Routes ReleaseTree output back through LogContextBridge into log.
            ReleaseTree.setALogContext(LogContextBridge())
            val service = ModuleManager.getService(IGLogService::class.java)
            service?.cloudCollect()
        }

        val byteBlockConfig = ModuleManager.getService(ICacheService::class.java)
            ?.optJsonObject("gsdk_middleware")
        // Defaults to true, so the callback is registered unless the key is explicitly false.
        val crashAllAlog = byteBlockConfig?.optBoolean(
            "alog_crash_all", true) ?: true
        Log.d(TAG, "------alog_crash_all value : $crashAllAlog")
        if (crashAllAlog && !crashCallbackRegistered) {
            NpthCore.registerCrashInfoCallback(CrashLogCallback(), CrashType.ALL)
            crashCallbackRegistered = true
        }

        // Runs on every init call, so BacktrackConfigListener reacts to later gsdk_middleware
        // updates.
        ModuleManager.getService(ICacheService::class.java)?.addRemoteUpdateListener(
            "gsdk_middleware", BacktrackConfigListener(), false
        )
    }

    /**
     * Returns 1 until init has run, otherwise 0 once the level's function object has been called
     * with tag and content.
     */
    fun log(level: IMainInternalService.LogLevel, tag: String, content: String): Int {
        if (!initSuccess) {
            return 1
        }
        val call = when (level) {
            IMainInternalService.LogLevel.DEBUG -> DebugLogFunction
            IMainInternalService.LogLevel.INFO -> InfoLogFunction
            IMainInternalService.LogLevel.WARN -> WarnLogFunction
            IMainInternalService.LogLevel.ERROR -> ErrorLogFunction
        }
        return if (call != null) {
            call(tag, content)
            0
        } else {
            2
        }
    }

     /**
      * Appends without deduplication and without checking that the paths exist.
      */
     fun setExternalLogFileDirPathList(externalLogFileDirPathList: List<String>){
        externalLogFileDirPathList.forEach {
            externalLogFileDirList.add(it)
        }
        Log.d(TAG, "setExternalLogFileDir: $externalLogFileDirPathList")
    }

    /**
     * The parameter shadows the field, hence this. Paths are stored as given, unchecked.
     */
    fun setExternalLogFilePathList(externalLogFilePathList: List<String>){
        externalLogFilePathList.forEach {
            this.externalLogFilePathList.add(it)
        }
        Log.d(TAG, "setExternalLogFilePathList: $externalLogFilePathList")
    }

    /**
     * 主动触发创建日志文件
     * 执行上传
     */
    fun upload(): Boolean {
        // Needs init and a MonitorHeader instance. It returns true once the job is queued, not
        // when the upload finishes.
        if (!initSuccess || MonitorHeader.getInstance() == null) {
            return false
        }
        uploadWorker.execute {
            AlogUploader.tryUploadAlog(
                logDirPath,
                0L,
                System.currentTimeMillis() / 1000 + 60,
                "gm_dev_log",
                {
                    // The callback calls a.asyncFlush and then blocks the worker thread for one
                    // second. Any exception from the sleep is only logged.
                    com.ss.android.agilelogger.a.asyncFlush()
                    try {
                        Thread.sleep(1000)
                    } catch (e: Exception) {
                        Timber.tag(TAG).d(e.toString())
                    }
                },
                null
            )

            // After the upload call returns, files ending in .hot are deleted. A missing directory
            // gives a null listing, so nothing is deleted.
            File(logDirPath).listFiles()?.filter {
                it.name.endsWith(".hot")
            }?.forEach {
                it.delete()
            }
        }
        return true
    }

}
