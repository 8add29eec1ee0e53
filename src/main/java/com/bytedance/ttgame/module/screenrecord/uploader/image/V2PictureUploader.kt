/*
 * Uploads a list of local image files through BDImageXUploader and turns its callbacks into
 * numbered messages for an IUploadHandler. init must run before start, because start and the
 * listener read the handler, paths, config and server parameters that init stores. start
 * configures the uploader, attaches a listener, records the start time and begins the upload. The
 * listener stores the latest file path, key and error code it was given, and reports progress,
 * per-file results, logs and completion to the handler. Afterwards callers can read per-file
 * success, the total duration and the total byte size.
 */
package com.bytedance.ttgame.module.screenrecord.uploader.image

import com.bytedance.ttgame.module.screenrecord.Util
import com.bytedance.ttgame.module.screenrecord.uploader.ErrorEvent
import com.bytedance.ttgame.module.screenrecord.uploader.IBaseUploader
import com.bytedance.ttgame.module.screenrecord.uploader.IUploadHandler
import com.bytedance.ttgame.module.screenrecord.uploader.LogEvent
import com.bytedance.ttgame.module.screenrecord.uploader.LogType
import com.bytedance.ttgame.module.screenrecord.uploader.ProgressEvent
import com.bytedance.ttgame.module.screenrecord.uploader.SingleFinishEvent
import com.bytedance.ttgame.module.screenrecord.uploader.UploaderFinishEvent
import com.bytedance.ttgame.module.screenrecord.uploader.model.PictureUploadConfig
import com.ss.bduploader.BDImageXInfo
import com.ss.bduploader.BDImageXUploader
import com.ss.bduploader.BDImageXUploaderListener
import com.ss.bduploader.UploadEventManager
import timber.log.Timber
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class V2PictureUploader: IBaseUploader {

    companion object {
        private const val TAG = "V1PictureUploader"
    }

    private lateinit var uploadHandler: IUploadHandler
    private lateinit var fileList: List<String>
    private lateinit var config: PictureUploadConfig
    private var mUploader: BDImageXUploader? = null
    private lateinit var serverParams: String
    override var isClosed = false
    private var mStartTime = 0L
    private var mDuration = 0L

    /**
     * Keyed by the exact path strings from fileList. A value becomes true only on the single-file
     * success callback, so a path that is never reported stays false. getFileStatusMap hands out
     * this live map.
     */
    private var mFileStatusMap = ConcurrentHashMap<String, Boolean>()

    override fun init(
        uploadHandler: IUploadHandler,
        fileList: List<String>,
        config: PictureUploadConfig,
        serverParams: String
    ) {
        this.uploadHandler = uploadHandler
        this.fileList = fileList
        this.config = config
        this.serverParams = serverParams

        // 记录初始文件状态
        fileList.forEach {
            // If a path appears twice in fileList, it gets only one entry.
            mFileStatusMap[it] = false
        }
    }

    override fun start() {
        try {
            mUploader = BDImageXUploader().apply {
                // The array keeps fileList order, so the file indexes the SDK reports can be used
                // to look up paths in fileList.
                setFilePath(fileList.size, fileList.toTypedArray())
                setServerParameter(serverParams)
                setTopAccessKey(config.accessKeyIdV2)
                setTopSecretKey(config.secretAccessKeyV2)
                setTopSessionToken(config.sessionTokenV2)
                setServiceID(config.serviceIdV2)
                setUploadDomain(config.hostNameV2)
                setSliceRetryCount(config.sliceRetryCount)
                setSocketNum(config.socketNumber)
                setMaxFailTime(config.maxFailTime)
                setFileRetryCount(config.fileRetryCount)
                setListener(object : BDImageXUploaderListener {
                    // These fields persist across callbacks. If a callback has null info or index
                    // -1, it reuses the path from the previous one, and errorCode stays -1 until
                    // info arrives.
                    private var filePath: String = ""
                    private var tosKey: String = ""
                    private var errorCode: Long = -1
                    override fun onLog(what: Int, code: Int, info: String?) {
                        Timber.tag("screenrecord-debug").d("$TAG onLog() called with: what = $what, code = $code, info = $info")
                    }

                    override fun onNotify(what: Int, parameter: Long, bdImageXInfo: BDImageXInfo?) {
                        bdImageXInfo?.let {
                            if (it.mFileIndex > -1) {
                                filePath = fileList[it.mFileIndex]
                            }
                            tosKey = it.mImageTosKey ?: ""
                            errorCode = it.mErrorCode
                        }
                        when (what) {
                            // 全部上传成功
                            0 -> {
                                // Duration is set only on this branch, so getDuration returns 0
                                // after a failed or unfinished upload.
                                mDuration = System.currentTimeMillis() - mStartTime
                                // Handler codes used here: 1 progress, 2 single finish, 3 error, 4
                                // log, 5 all finished. The log is sent before the finish event.
                                uploadHandler.sendMsg(4, LogEvent(UploadEventManager.instance.popAllEvents(), LogType.APPLOG_V3))
                                uploadHandler.sendMsg(5, UploaderFinishEvent(this@V2PictureUploader))
                                close()
                            }
                            // 上传中
                            1 -> {
                                // Scaled by 100, so parameter 50 gives 0.5f progress. That is the
                                // same scale as the 1.0f sent on single success.
                                uploadHandler.sendMsg(1, ProgressEvent(filePath, parameter / 100.0f))
                            }
                            // 上报日志
                            2 -> {
                                uploadHandler.sendMsg(4, LogEvent(UploadEventManager.instance.popAllEvents(), LogType.APPLOG_V3))
                                close()
                            }
                            // 单个文件上传成功
                            6 -> {
                                mFileStatusMap[filePath] = true
                                uploadHandler.sendMsg(1, ProgressEvent(filePath, 1.0f))
                                uploadHandler.sendMsg(2, SingleFinishEvent(filePath, tosKey))
                            }
                            // 上传失败
                            7 -> {
                                // Per-file errors carry the SDK's error code and the file path,
                                // but an empty message.
                                uploadHandler.sendMsg(3, ErrorEvent(errorCode, "", filePath))
                            }
                            else -> {

                            }
                        }
                    }

                    override fun imageXUploadCheckNetState(errorCode: Int, tryCount: Int): Int {
                        // Returns 1 whatever error code or try count it is given.
                        return 1
                    }
                })
            }
            // The clock starts after configuration and just before start, so setup time is not
            // counted in mDuration.
            mStartTime = System.currentTimeMillis()
            mUploader?.start()
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.tag("screenrecord-debug").d("V1PictureUploader create BDImageXUploader failed: ")
            Timber.tag("screenrecord-debug").e(e)
            // A setup failure is reported as code -999 with an empty path. Per-file errors, by
            // contrast, always carry a path.
            uploadHandler.sendMsg(3, ErrorEvent(-999, "V1PictureUploader create BDImageXUploader failed: ${Util.throwableToMsg(e)}", ""))
        }
    }

    override fun limitSpeed() {}

    override fun close() {
        // Repeat calls, such as the ones from the listener branches, do nothing once the flag is
        // set.
        if (isClosed) return
        try {
            mUploader?.close()
            mUploader?.stop()
            // The flag is set only if both calls return normally. An exception leaves isClosed
            // false, so a later close tries again.
            isClosed = true
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun getDuration(): Long {
        return mDuration
    }

    override fun getFileStatusMap(): Map<String, Boolean> {
        return mFileStatusMap
    }

    override fun getTotalFileSize(): Long {
        // A path that throws counts as 0 bytes, so the sum still covers the remaining files.
        return fileList.map {
            try {
                File(it).length()
            } catch (e: Throwable) {
                Timber.tag("screenrecord-debug").d("get file length error: ")
                Timber.tag("screenrecord-debug").e(e)
                0L
            }
        }.sum()
    }


}
