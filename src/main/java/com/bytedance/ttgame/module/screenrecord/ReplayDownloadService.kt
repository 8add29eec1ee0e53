/*
 * Provides replay video downloads by wrapping a task from the download module, but only when an
 * IDownloadService is registered and the screen-record setting for that downloader is on.
 * isSupportDownload reports this two-part check. obtainHandler repeats the check, builds one
 * download task from the VideoFileInfo, and returns an anonymous IVideoDownloadHandler that
 * forwards start, delete, query and subscription calls to that task. Task events are converted to
 * VideoStatusInfo for the caller's IDownloadCallback, and unless innerResDownload is set, start
 * and outcomes are also reported with elapsed time. Both public methods are wrapped in
 * ModuleApiMonitor enter and exit calls that use matching signature strings.
 */
package com.bytedance.ttgame.module.screenrecord

import android.content.Context
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.download.api.DownloadConfig
import com.bytedance.ttgame.module.download.api.DownloadStatusInfo
import com.bytedance.ttgame.module.download.api.IDownloadListener
import com.bytedance.ttgame.module.download.api.IDownloadService
import com.bytedance.ttgame.module.screenrecord.api.IDownloadCallback
import com.bytedance.ttgame.module.screenrecord.api.IReplayDownloadService
import com.bytedance.ttgame.module.screenrecord.api.IVideoDownloadHandler
import com.bytedance.ttgame.module.screenrecord.api.VideoFileInfo
import com.bytedance.ttgame.module.screenrecord.api.VideoStatusInfo
import com.bytedance.ttgame.module.screenrecord.lib.common.settings.ScreenRecordSettings
import timber.log.Timber

class ReplayDownloadService : IReplayDownloadService {
  @JvmField
  val moduleApiMonitor = ModuleApiMonitor()
  override fun isSupportDownload(): Boolean {
    moduleApiMonitor.onApiEnter(
      "screenrecord:impl:DEFAULT",
      "com.bytedance.ttgame.module.screenrecord.api.IReplayDownloadService",
      "com.bytedance.ttgame.module.screenrecord.ReplayDownloadService", "isSupportDownload", arrayOf<String>(),
      "boolean"
    )
    // Stays false unless both conditions below hold, so a missing service or a disabled setting
    // each makes this return false.
    var checkResult = false
    val downloadService = ModuleManager.getService(IDownloadService::class.java)
    val useGSDKDownloader = ScreenRecordSettings.isUseGSDKDownloader()
    Timber.tag("screenrecord-debug").d("downloadService = $downloadService , isUseGSDKDownloader = $useGSDKDownloader")
    if (downloadService != null && useGSDKDownloader) {
      checkResult = true
    }
    moduleApiMonitor.onApiExit(
      "screenrecord:impl:DEFAULT",
      "com.bytedance.ttgame.module.screenrecord.api.IReplayDownloadService",
      "com.bytedance.ttgame.module.screenrecord.ReplayDownloadService", "isSupportDownload", arrayOf<String>(),
      "boolean"
    )
    return checkResult
  }

  override fun obtainHandler(
    app: Context,
    url: String,
    coverUrl: String,
    videoFileInfo: VideoFileInfo,
    innerResDownload: Boolean
  ): IVideoDownloadHandler? {
    moduleApiMonitor.onApiEnter(
      "screenrecord:impl:DEFAULT",
      "com.bytedance.ttgame.module.screenrecord.api.IReplayDownloadService",
      "com.bytedance.ttgame.module.screenrecord.ReplayDownloadService", "obtainHandler",
      arrayOf(
        "android.content.Context", "java.lang.String", "java.lang.String",
        "com.bytedance.ttgame.module.screenrecord.api.VideoFileInfo", "boolean"
      ),
      "com.bytedance.ttgame.module.screenrecord.api.IVideoDownloadHandler"
    )
    val downloadService = ModuleManager.getService(IDownloadService::class.java)
    val useGSDKDownloader = ScreenRecordSettings.isUseGSDKDownloader()
    Timber.tag("screenrecord-debug").d("downloadService = $downloadService , " +
        "isUseGSDKDownloader = $useGSDKDownloader")

    // When either gate fails this stays null, so callers must handle a null handler even for valid
    // input.
    val downloadHandler: IVideoDownloadHandler?
    if (downloadService != null
        && useGSDKDownloader) {

      // Each obtainHandler call builds its own task. The task keeps the requested name and folder,
      // retries up to 3 times, throttles to maxSpeed widened to Long, and is keyed by aliasId.
      val task = downloadService.obtainDownloadTask(
        DownloadConfig.Builder(app, url)
          .setFileName(videoFileInfo.fileName)
          .setFilePath(videoFileInfo.parentPath)
          .setRetryCount(3)
          .setThrottleNetSpeed(videoFileInfo.maxSpeed.toLong())
          .setTaskKey(videoFileInfo.aliasId)
          .build()
      )

      downloadHandler = object : IVideoDownloadHandler {
        // Guards queryDownloadInfo so that no status is reported before start has been called on
        // this handler.
        var mIsClickStart = false
        var mDownloadCallback: IDownloadCallback? = null

        // Set only on non-inner downloads, which are the only case whose outcome reports subtract
        // it to get an elapsed time.
        var mBeginDownloadTime = 0L

        override fun start() {
          Util.debugMonitor("download_video", -1, null, "videoFileInfo: $videoFileInfo")
          // Inner resource downloads skip the process report and start-time capture; the debug
          // monitor call above runs either way.
          if (!innerResDownload) {
            mBeginDownloadTime = System.currentTimeMillis()
            Util.debugProcessMonitor(
                "download", 0,
                0, 0, 0, 0, videoFileInfo.aliasId, 0L, null, 1)
          }
          Timber.tag("screenrecord-debug").d("IVideoDownloadHandler call start")
          mIsClickStart = true
          task.start()
        }

        override fun delete() {
          Timber.tag("screenrecord-debug").d("IVideoDownloadHandler call delete")
          // Forwards true to the task's delete; the resulting onDelete event reaches the callback
          // only if subscribe was called.
          task.delete(true)
        }

        override fun queryDownloadInfo(): VideoStatusInfo? {
          // Returns null before start, and also when the task itself has no status.
          if (!mIsClickStart) return null
          val statusInfo = task.queryDownloadInfo()

          // A null task status short-circuits here, so convertInfo is never given null.
          val convertedInfo = statusInfo?.let {
            convertInfo(videoFileInfo.aliasId, coverUrl, statusInfo)
          }
          Timber.tag("screenrecord-debug").d("IVideoDownloadHandler queryDownloadInfo: $convertedInfo")
          return convertedInfo
        }

        override fun subscribe(downloadCallback: IDownloadCallback) {
          Timber.tag("screenrecord-debug").d("IVideoDownloadHandler call subscribe")
          mDownloadCallback = downloadCallback
          // The listener captures this call's downloadCallback directly, so events reach it until
          // unSubscribe detaches the task listener.
          task.subscribe(object : IDownloadListener {
            // Start events are not forwarded; the caller first hears from the task on progress.
            override fun onStart(statusInfo: DownloadStatusInfo) {
              // donothing
            }

            override fun onProgress(statusInfo: DownloadStatusInfo) {
              downloadCallback.onProgress(
                  convertInfo(videoFileInfo.aliasId, coverUrl, statusInfo)
              )
            }

            // Pause events are dropped, so callers see no state change on pause.
            override fun onPause(statusInfo: DownloadStatusInfo) {
            }

            override fun onFailed(statusInfo: DownloadStatusInfo) {
              Util.debugMonitor("download_video", 1, "videoFileInfo: $videoFileInfo")
              if (!innerResDownload) {
                // The task's error code is passed, falling back to -1 when gsdkError is null.
                Util.debugProcessMonitor(
                    "download", 2,
                    0, statusInfo.gsdkError?.code
                    ?: -1, 0, 0, videoFileInfo.aliasId,
                    System.currentTimeMillis() - mBeginDownloadTime, null, 1, null, videoFileInfo.maxSpeed.toLong()
                )
              }
              Timber.tag("screenrecord-debug").d("IVideoDownloadHandler subscribe onFailed, statusInfo=$statusInfo")
              downloadCallback.onFailed(
                  convertInfo(videoFileInfo.aliasId, coverUrl, statusInfo)
              )
            }

            override fun onSuccess(statusInfo: DownloadStatusInfo) {
              Util.debugMonitor("download_video", 0, "videoFileInfo: $videoFileInfo")
              if (!innerResDownload) {
                // Unlike the failure report, success passes the task's totalSize.
                Util.debugProcessMonitor(
                    "download", 2,
                    0, 0, 0, 0, videoFileInfo.aliasId, System.currentTimeMillis() -
                    mBeginDownloadTime, statusInfo.totalSize, 1, null, videoFileInfo.maxSpeed.toLong()
                )
              }
              Timber.tag("screenrecord-debug").d("IVideoDownloadHandler subscribe onSuccess, statusInfo=$statusInfo")
              downloadCallback.onSuccess(
                  convertInfo(videoFileInfo.aliasId, coverUrl, statusInfo)
              )
            }

            override fun onDelete(statusInfo: DownloadStatusInfo) {
              Util.debugMonitor(
                  "download_video",
                  1,
                  "user delete downloadTask, videoFileInfo: $videoFileInfo"
              )
              if (!innerResDownload) {
                // Deletion is reported with its own stage value and, like failure and success, the
                // time since start.
                Util.debugProcessMonitor(
                    "download", 4,
                    0, 0, 0, 0, videoFileInfo.aliasId,
                    System.currentTimeMillis() - mBeginDownloadTime, null, 1, null, videoFileInfo.maxSpeed.toLong()
                )
              }
              Timber.tag("screenrecord-debug").d("IVideoDownloadHandler subscribe onDelete, statusInfo=$statusInfo")
              downloadCallback.onDeleted(
                  convertInfo(videoFileInfo.aliasId, coverUrl, statusInfo)
              )
            }
          })
        }

        private fun convertInfo(
          aliasId: String,
          coverUrl: String,
          statusInfo: DownloadStatusInfo
        ): VideoStatusInfo {
          // Map the download task's status code to the video status code
          val status: Int
          // Codes 0 to 3 pass through, task code 5 becomes 4, and any other code, including 4,
          // becomes 0; for example a task status of 5 is reported as 4.
          status = when (statusInfo.status) {
            0 -> 0
            1 -> 1
            2 -> 2
            3 -> 3
            5 -> 4
            else -> 0
          }
          // The local path joins folder and name with a slash, such as "/sdcard/rec" and "a.mp4"
          // giving "/sdcard/rec/a.mp4". A null error is replaced by WrapperGSDKError.toSuccess(),
          // so the error field is never null.
          return VideoStatusInfo(
              aliasId, status, statusInfo.progress, coverUrl,
              statusInfo.currentUrl, "${statusInfo.filePath}/${statusInfo.fileName}",
              statusInfo.gsdkError
                  ?: WrapperGSDKError.toSuccess(),
              statusInfo.downloadedSize, statusInfo.totalSize
          )
        }

        override fun unSubscribe() {
          Timber.tag("screenrecord-debug").d("IVideoDownloadHandler unSubscribe")
          // Detaches the task listener first, then drops the stored callback reference.
          task.unSubscribe()
          mDownloadCallback = null
        }
      }
    } else {
      downloadHandler = null
    }
    // Reached on both branches, so every enter call is paired with an exit call whether or not a
    // handler was built.
    moduleApiMonitor.onApiExit(
      "screenrecord:impl:DEFAULT",
      "com.bytedance.ttgame.module.screenrecord.api.IReplayDownloadService",
      "com.bytedance.ttgame.module.screenrecord.ReplayDownloadService", "obtainHandler",
      arrayOf(
        "android.content.Context", "java.lang.String", "java.lang.String",
        "com.bytedance.ttgame.module.screenrecord.api.VideoFileInfo", "boolean"
      ),
      "com.bytedance.ttgame.module.screenrecord.api.IVideoDownloadHandler"
    )
    return downloadHandler
  }
}
