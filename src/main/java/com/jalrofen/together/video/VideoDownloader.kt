/*
 * Downloads a video URL into a fixed folder under the public Downloads directory, giving each file
 * a name built from the current time in milliseconds. The downloader library reports its events to
 * VideoDownloadListener, which passes them on to the caller's VideoTaskListener. After a
 * successful download, it asks the media scanner to index the new file. cancelDownload finds the
 * task again from its URL and the same savePath.
 */
package com.jalrofen.together.video

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import com.jalrofen.together.Constants
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.HamletLogUtil
import com.ss.android.socialbase.downloader.depend.IDownloadListener
import com.ss.android.socialbase.downloader.downloader.Downloader
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo
import com.ss.android.socialbase.downloader.model.DownloadTask
import java.io.File

class VideoDownloader {

  private val tag: String = CommonUtil.addAppPrefix("VideoDownload")
  private val downloadDir: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
  /**
   * Both onDownloadFile and cancelDownload use this path, so the download id that cancelDownload
   * looks up matches the task that was started.
   */
  val savePath: String = File(downloadDir, Constants.COMMON_DIR).absolutePath

  class VideoDownloadListener(private val listener: VideoTaskListener?, private val downloader: VideoDownloader) : IDownloadListener {
    override fun onPrepare(info: DownloadInfo?) {
    }

    override fun onStart(info: DownloadInfo?) {
      listener?.onStart()
    }

    override fun onProgress(entity: DownloadInfo) {
      // Multiplying curBytes by 100 before dividing keeps the percentage from being cut to 0 by
      // integer division; for example, 512 of 2048 bytes gives 51200 / 2048 = 25.
      val progress = ((entity.curBytes * 100) / entity.totalBytes).toInt()
      listener?.onProgress(progress)
    }

    override fun onPause(info: DownloadInfo?) {
      listener?.onStart()
    }

    override fun onRetry(info: DownloadInfo?, e: BaseException?) {
    }

    override fun onRetryDelay(info: DownloadInfo?, e: BaseException?) {
    }

    override fun onSuccessed(info: DownloadInfo?) {
      listener?.onSuccess()
      // Scans the downloaded file after a successful download so the new video is picked up by the
      // media store.
      val scanPath = if (info != null) File(info.savePath, info.name).absolutePath else downloader.savePath
      // The scan completion callback only writes a debug log line. No result goes back to the
      // VideoTaskListener.
      MediaScannerConnection.scanFile(
        HamletApplication.getInstance(), arrayOf(scanPath),
        arrayOf("video/*")
      ) { s: String?, uri: Uri? -> logScanCompleted(downloader, s, uri) }
    }

    override fun onFailed(info: DownloadInfo?, e: BaseException?) {
      listener?.onFailed(e)
    }

    override fun onCanceled(info: DownloadInfo?) {
      listener?.onCanceled()
    }

    override fun onFirstStart(info: DownloadInfo?) {
    }

    override fun onFirstSuccess(info: DownloadInfo?) {
    }

    companion object {
      private fun logScanCompleted(downloader: VideoDownloader, s: String?, uri: Uri?) {
        HamletLogUtil.d(downloader.tag, "saveFileToAlbum, onScanCompleted")
      }
    }
  }

  fun cancelDownload(downloadUrl: String) {
    val downloader = Downloader.getInstance(HamletApplication.getInstance())
    val id = downloader.getDownloadId(downloadUrl, savePath)
    downloader.cancel(id)
  }

  fun onDownloadFile(url: String?, listener: VideoTaskListener?) {
    // Names the file from the current time in milliseconds, for example 1700000000000.mp4, so each
    // new download gets its own file in savePath.
    val fileName = "${System.currentTimeMillis()}.mp4"
    val downloadTask: DownloadTask = Downloader.with(HamletApplication.getInstance())
      .url(url)
      .name(fileName)
      .savePath(savePath)
      .retryCount(1)
      .mainThreadListener(VideoDownloadListener(listener, this))
    // The task is allowed one retry and reports its events through a new VideoDownloadListener
    // that holds this downloader.
    downloadTask.download()
  }

}
