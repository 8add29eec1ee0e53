/*
 * Wraps a BDVideoUploader behind IVideoUploader. init builds and configures the BDVideoUploader
 * for one file and registers this object as its listener. start, stop and close pass straight
 * through to it. onNotify turns its callbacks into progress, success and error calls on the
 * IVideoUploaderListener. On success or error, queued events are first drained from
 * UploadEventManager and forwarded to ReplayManager.sendLog. init must run first, because the
 * other calls do nothing while delegate is null.
 */
package com.bytedance.ttgame.module.screenrecord.uploader

import androidx.annotation.Keep
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import com.bytedance.ttgame.module.screenrecord.lib.common.settings.ScreenRecordSettings
import com.bytedance.ttgame.module.screenrecord.uploader.model.VideoUploadConfig
import com.ss.bduploader.BDVideoInfo
import com.ss.bduploader.BDVideoUploader
import com.ss.bduploader.BDVideoUploaderListener
import com.ss.bduploader.UploadEventManager
import org.json.JSONException
import timber.log.Timber
import java.io.File

/**
 * V2.0版本上传器
 */
@Keep
class V2VideoUploader: IVideoUploader, BDVideoUploaderListener {

    private var delegate: BDVideoUploader? = null
    /**
     * Receives the results translated in onNotify; while it is null, those results are dropped.
     */
    private var uploadListener: IVideoUploaderListener? = null

    override fun init(
        config: VideoUploadConfig,
        serverParams: String,
        uploadMaxSpeed: Int,
        file: File,
        callback: IVideoUploaderListener?
    ) {
        this.uploadListener = callback
        // Each optional config value falls back to a default when it is null. For example, a null
        // sliceSize gives 512 * 1024 = 524288.
        delegate = BDVideoUploader()?.apply {
            setServerParameter(serverParams)
            setTopAccessKey(config.accessKeyIdV2)
            setTopSecretKey(config.secretAccessKeyV2)
            setTopSessionToken(config.sessionTokenV2)
            setSpaceName(config.spaceNameV2)
            setPathName(file.absolutePath)
            // Registering this object routes the uploader's onNotify, onLog and other listener
            // callbacks here.
            setListener(this@V2VideoUploader)
            // This sets the initial speed limit; setUploadSpeed can change it later on the same
            // delegate.
            setMaxUploadSpeedThresh(uploadMaxSpeed)
            setUploadDomain(config.hostNameV2)
            setSliceSize(config.sliceSize?: 512 * 1024)
            setNetworkType(403, 0)
            setNetworkType(404, 1)
            setAliveMaxFailTime(config.aliveMaxFailTime?: 6)
            setDataTransportProtocol(config.enableQuic?: 0)
            setSliceReTryCount(config.sliceRetryCount?: 2)
            setRWTimeout(config.sliceTimeout?: 40)
            setEnableExternDNS(config.enableExternDNS?: 0)
            // The socket count comes from ScreenRecordSettings, not from the config.
            setSocketNum(ScreenRecordSettings.uploaderSocketNum())
            setTcpOpenTimeOutMilliSec(config.openTimeOut?: 5000)
            setEnableFiletryHttps(config.fileTryHttpsEnable?: 0)
            setMaxFailTime(config.maxFailTime?: 30)
            setEnableHttps(config.enableHttps?: 1)
            setFileRetryCount(config.fileRetryCount?: 1)
        }
    }

    override fun start() {
        delegate?.start()
    }

    override fun stop() {
        delegate?.stop()
    }

    override fun close() {
        delegate?.close()
    }

    /**
     * Returns null for every key.
     */
    override fun getStringFromExtern(key: Int): String? {
        return null
    }

    /**
     * Drains all pending events from UploadEventManager and sends each one to
     * ReplayManager.sendLog, named by its "event" field. A null array sends nothing.
     */
    private fun logUpload() {
        val jsonArray = UploadEventManager.instance.popAllEvents()
        Timber.tag("screenrecord-debug").d("2.0 logUpload: ${jsonArray}")

        jsonArray?.let {
            // On an empty array the range 0..-1 is empty, so the loop body never runs.
            for (i in 0 .. it.length() - 1) {
                // A malformed entry only skips itself; the remaining entries are still sent.
                try {
                    val jsonObject = it.getJSONObject(i)
                    jsonObject?.let {
                        val event = it["event"].toString()
                        ReplayManager.sendLog(false, event, it)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns 1 regardless of the error code or try count.
     */
    override fun videoUploadCheckNetState(errorCode: Int, tryCount: Int): Int {
        return 1
    }

    // 关键信息callback
    override fun onNotify(what: Int, parameter: Long, info: BDVideoInfo?) {
        if (ReplayManager.debug) {
            Timber.tag("screenrecord-debug").d("video uploader onNotify what: $what")
        }
        // Codes other than 0, 1 and 2 are only logged, and only in debug mode.
        when(what) {
            // Treated as success: logs are drained first, then progress is set to 1 before
            // onSuccess receives the video id.
            0 -> {
                // 拉取上传日志
                logUpload()
                uploadListener?.onProgress(1F)
                uploadListener?.let {
                    it.onSuccess(info!!.mVideoId)
                }
            }
            1 -> {
                uploadListener?.let {
                    // Scales the reported progress by 0.01, so 50 becomes 0.5.
                    it.onProgress(info!!.mProgress * 0.01F)
                }
            }
            2 -> {
                // 拉取上传日志
                logUpload()
                uploadListener?.let {
                    // A missing info or error code is reported as 0.
                    it.onError(info?.mErrorCode?.toLong() ?: 0)
                }
            }
        }
    }

    override fun onUploadVideoStage(stage: Int, timestamp: Long) {
        Timber.tag("screenrecord-debug").d("upload video progress: $stage, ts: $timestamp")
    }

    /**
     * Changes the speed limit on the existing delegate; before init this has no effect.
     */
    override fun setUploadSpeed(speed: Int) {
        delegate?.setMaxUploadSpeedThresh(speed)
    }

    override fun onLog(loglevel: Int, logkey: Int, logstring: String?) {
        if (ReplayManager.debug) {
            Timber.tag("screenrecord-debug").d("video uploader onLog $loglevel, $logkey, $logstring")
        }
    }
}
