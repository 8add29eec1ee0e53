package com.bytedance.ttgame.module.download.impl

import android.content.Context
import com.bytedance.hades.downloader.api.Downloader
import com.bytedance.hades.downloader.api.DownloaderDepend
import com.bytedance.hades.downloader.api.data.DownloadInfo
import com.bytedance.hades.downloader.api.listener.IDownloadListener as EngineListener
import com.bytedance.hades.downloader.impl.DownloaderImpl
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.download.api.DownloadConfig
import com.bytedance.ttgame.module.download.api.DownloadData
import com.bytedance.ttgame.module.download.api.DownloadMultiConfig
import com.bytedance.ttgame.module.download.api.DownloadState
import com.bytedance.ttgame.module.download.api.DownloadStatusInfo
import com.bytedance.ttgame.module.download.api.IDownloadListener
import com.bytedance.ttgame.module.download.api.IDownloadMultiTask
import com.bytedance.ttgame.module.download.api.IDownloadService
import com.bytedance.ttgame.module.download.api.IDownloadTask
import com.bytedance.ttgame.module.download.api.common.GSDKDownloadErrorCode
import java.util.concurrent.ConcurrentHashMap
import com.bytedance.hades.downloader.api.data.DownloadConfig as EngineConfig
import com.bytedance.hades.downloader.api.data.DownloadMultiConfig as EngineMultiConfig

/**
 * IDownloadService on the hades download engine: each task is an engine task, started on
 * demand; the engine's statuses (1 prepare, 2 start, 4 progress, -1 fail, -2 pause, -3 success,
 * -4 cancel) become DownloadState values.
 */
class DownloadService : IDownloadService {
    private val taskIds = ConcurrentHashMap<String, Int>()
    private var maxTaskCount = 0

    private fun engine(context: Context): Downloader {
        if (!DownloaderImpl.isInitialized()) {
            val main = ModuleManager.getService(IMainInternalService::class.java)
            DownloaderImpl.init(object : DownloaderDepend() {
                override fun getContext() = context.applicationContext
                override fun getAppId() = main?.sdkConfig?.appId ?: ""
                override fun getAppChannel() = main?.sdkConfig?.channel ?: ""
                override fun getDeviceId() = main?.deviceId ?: ""
                override fun getServerRegion() = main?.sdkConfig?.serverRegion ?: 0
                override fun getDownloadSetting() =
                    main?.sdkConfig?.rawConfig?.optJSONObject("download_setting")?.toString() ?: "{}"
            })
        }
        return Downloader.getInstance()
    }

    private fun toEngine(config: DownloadConfig): EngineConfig =
        EngineConfig(config.url)
            .setUrlList(config.urlList)
            .setSavePath(config.filePath)
            .setFileName(config.fileName)
            .setMd5(config.md5Value)
            .setExpectFileLength(config.expectFileLength)
            .setOnlyWifi(config.onlyWifi)
            .setThrottleNetSpeed(config.throttleNetSpeed)
            .setTaskKey(config.taskKey)
            .setPreCheckFileLength(config.preCheckFileLength)
            .setRetryCount(config.retryCount)
            .setAutoResume(config.autoResume)
            .setStartOffset(config.startOffset)
            .setEndOffset(config.endOffset)

    override fun obtainDownloadTask(downloadConfig: DownloadConfig): IDownloadTask {
        val engine = engine(downloadConfig.context)
        val id = engine.create(toEngine(downloadConfig))
        taskIds[downloadConfig.url] = id
        return Task(engine, id, downloadConfig.taskKey ?: downloadConfig.url)
    }

    override fun obtainDownloadMultiTask(downloadMultiConfig: DownloadMultiConfig): IDownloadMultiTask {
        val configs = downloadMultiConfig.configList
        val engine = engine(configs.first().context)
        engine.create(
            EngineMultiConfig(configs.map { toEngine(it) })
                .setShowNotification(downloadMultiConfig.showNotification)
                .setNotificationName(downloadMultiConfig.notificationName)
                .setAutoResume(downloadMultiConfig.autoResume)
        )
        return object : IDownloadMultiTask {}
    }

    override fun queryDownloadInfo(url: String): DownloadData? {
        val id = taskIds[url] ?: return null
        val info = Downloader.getInstance().getDownloadInfo(id) ?: return null
        return DownloadData(url, toState(info.status), info.fileName ?: "", info.curBytes, info.totalBytes)
    }

    override fun deleteDownload(url: String): Int {
        val id = taskIds.remove(url) ?: return GSDKDownloadErrorCode.ERROR_UNKNOWN
        Downloader.getInstance().cancel(id, true)
        return 0
    }

    override fun setThrottleNetSpeed(url: String, throttleNetSpeed: Long) {
        taskIds[url]?.let { Downloader.getInstance().setThrottleNetSpeed(it, throttleNetSpeed.toInt()) }
    }

    override fun setDownlodingTaskCountMax(maxTaskCount: Int): Boolean {
        if (!DownloaderImpl.isInitialized()) return false
        val applied = DownloaderImpl.getInstance().updateGlobalSetting("{\"max_downloading_task_count\":$maxTaskCount}")
        if (applied) this.maxTaskCount = maxTaskCount
        return applied
    }

    override fun getDownlodingTaskCountMax(): Int = maxTaskCount

    override fun startDownload(configInfo: DownloadConfig, callback: IDownloadListener?): Int {
        val task = obtainDownloadTask(configInfo)
        callback?.let { task.subscribe(it) }
        task.start()
        return 0
    }

    override fun pauseDownload(url: String): Int {
        val id = taskIds[url] ?: return GSDKDownloadErrorCode.ERROR_UNKNOWN
        Downloader.getInstance().pause(id)
        return DownloadState.DOWNLOAD_PAUSE
    }

    override fun resumeDownload(url: String): Int {
        val id = taskIds[url] ?: return GSDKDownloadErrorCode.ERROR_UNKNOWN
        Downloader.getInstance().start(id)
        return DownloadState.DOWNLOAD_ING
    }

    private class Task(val engine: Downloader, val id: Int, val taskKey: String) : IDownloadTask {
        override fun start() = engine.start(id)

        override fun delete(deleteFile: Boolean) = engine.cancel(id, deleteFile)

        override fun queryDownloadInfo(): DownloadStatusInfo? = engine.getDownloadInfo(id)?.let { toStatus(it, taskKey) }

        override fun subscribe(listener: IDownloadListener) {
            engine.registerDownloadListener(id, object : EngineListener {
                override fun OnPrepare(info: DownloadInfo) {}
                override fun OnStart(info: DownloadInfo) = listener.onStart(toStatus(info, taskKey))
                override fun OnPause(info: DownloadInfo) = listener.onPause(toStatus(info, taskKey))
                override fun OnProgress(info: DownloadInfo) = listener.onProgress(toStatus(info, taskKey))
                override fun OnFail(info: DownloadInfo) = listener.onFailed(toStatus(info, taskKey))
                override fun OnSuccess(info: DownloadInfo) = listener.onSuccess(toStatus(info, taskKey))
                override fun OnCancel(info: DownloadInfo) = listener.onDelete(toStatus(info, taskKey))
            })
        }

        override fun unSubscribe() = engine.unRegisterDownloadListener(id)
    }

    companion object {
        fun toState(engineStatus: Int): Int = when (engineStatus) {
            2, 4 -> DownloadState.DOWNLOAD_ING
            -1 -> DownloadState.DOWNLOAD_FAILED
            -2 -> DownloadState.DOWNLOAD_PAUSE
            -3 -> DownloadState.DOWNLOAD_SUCCESS
            -4 -> DownloadState.DOWNLOAD_DELETE
            else -> DownloadState.DOWNLOAD_INIT
        }

        fun toStatus(info: DownloadInfo, taskKey: String) = DownloadStatusInfo().apply {
            url = info.url
            currentUrl = info.url
            status = toState(info.status)
            filePath = info.savePath
            fileName = info.fileName
            downloadedSize = info.curBytes
            totalSize = info.totalBytes
            progress = if (info.totalBytes > 0) info.curBytes * 100F / info.totalBytes else 0F
            downloadSpeed = info.transientSpeed.toLong()
            taskId = taskKey
            if (info.status == -1) gsdkError = GSDKError(GSDKDownloadErrorCode.ERROR_UNKNOWN, info.errorMsg, info.errorCode, info.errorMsg)
        }
    }
}
