/*
 * Holds the helpers of the screen-record module: logging through Timber, building and sending
 * monitoring events, time formatting and cut-range maths for recorded video, and small file and
 * media queries. Each monitor method builds three JSON objects (category, metric, extra) and
 * passes them to ReplayManager.monitorEvent. Most monitor methods first ask an event filter
 * whether this event, status and code may be reported, then log either the values sent or a
 * refusal. The Timber tree is planted once, and only while ReplayManager.debug is set.
 * getFirstKeyFrameTimeStamp and getPictureSize return zero values instead of throwing when reading
 * fails.
 */
package com.bytedance.ttgame.module.screenrecord

import android.graphics.BitmapFactory
import android.media.MediaExtractor
import android.media.MediaFormat
import android.text.TextUtils
import android.util.Log

import com.bytedance.ttgame.module.screenrecord.lib.common.CommonUtil
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import com.bytedance.ttgame.module.screenrecord.log.ThreadAwareDebugTree
import com.bytedance.ttgame.module.screenrecord.process.FFmpegWorker

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.max
import kotlin.math.min

import org.json.JSONObject

import timber.log.Timber

object Util {

    /**
     * Makes a second initLog call after a successful setup do nothing; it stays false while debug
     * is off, so a later call can still plant the tree.
     */
    private var isInitLog = false

    /**
     * Runs on first access to Util, so logging is ready before any helper logs; if debug is not
     * yet set at that moment, nothing is planted.
     */
    init {
        initLog()
    }

    fun initLog() {
        if (!ReplayManager.debug) {
            return
        }
        if (isInitLog) {
            return
        }
        // Plants only when no tree exists yet, so a tree planted elsewhere is not duplicated and
        // lines are not logged twice.
        if (Timber.treeCount == 0) {
            Timber.plant(ThreadAwareDebugTree())
        }
        isInitLog = true
    }

    /**
     * 先本地统计，再上报slardar
     */
    @Deprecated(message = "don't not use in new log report")
    fun debugMonitor(
        event: String,
        status: Any,
        reason: String? = null,
        extra: String? = null,
        reasonCode: Int = 0,
        typeCode: Int? = null,
        duration: Long? = null
    ) {
        // The local summary gets every event, even ones that the filter below refuses to report.
        DebugLogSummary.add(event, status, reason, extra, reasonCode, typeCode)

        val eventFilter = SlardarEventReducer.getEventFilter("screenrecord-debug", event)
        // A null typeCode is passed to the filter as 0 but is left out of the category JSON.
        val isAllow = eventFilter.shouldReport(status, reasonCode, typeCode ?: 0)
        if (isAllow) {
            // 核心日志
            val categoryJson = JSONObject().apply {
                put(event, status)
                put("error_code", reasonCode)
                typeCode?.let {
                    put("type_code", typeCode)
                }
            }
            val extraJson = JSONObject().apply {
                reason?.let {
                    put("reason", reason)
                }
                extra?.let {
                    put("extra", extra)
                }
            }
            val metricJson = JSONObject().apply {
                put("reason_code", reasonCode)
                duration?.let {
                    put("duration", duration)
                }
            }
            ReplayManager.monitorEvent("screenrecord-debug", categoryJson, metricJson, extraJson)
            debugLog(
                "screenrecord-debug",
                "debugMonitor() called with: event = $event, status = $status, reason = $reason, extra = $extra, reasonCode = $reasonCode, typeCode = $typeCode"
            )
        } else {
            debugLog("screenrecord-debug", "not allow to report $event ")
        }
    }

    /**
     * Reports one processing step under gsdk_replay_process_info once the filter allows it;
     * nullable arguments are added only when set, so absent values produce no key at all.
     */
    fun debugProcessMonitor(
        event: String,
        status: Int,
        processType: Int,
        resultCode: Number,
        pauseTimes: Int,
        retryTimes: Int,
        roundId: String,
        duration: Long = 0L,
        totalSize: Long? = null,
        version: Int? = null,
        sliceNum: Int? = null,
        limitSpeed: Long? = null,
        extra: String = "",
        socketNum: Int? = null,
        optimize: Int? = null,
        concurrentFactor: Int? = null
    ) {
        val eventFilter = SlardarEventReducer.getEventFilter("gsdk_replay_process_info", event)
        // resultCode may be any Number; it is truncated to Int for the filter but written to the
        // JSON unchanged, so 3.7 is filtered as 3 and reported as 3.7.
        val isAllow = eventFilter.shouldReport(status, resultCode.toInt(), processType)
        if (isAllow) {
            val categoryJson = JSONObject().apply {
                put("event_name", event)
                put("status", status)
                put("process_type", processType)
                put("result_code", resultCode)
                version?.let { put("version", version) }
                socketNum?.let { put("socketNum", socketNum) }
                optimize?.let { put("optimize", optimize) }
                concurrentFactor?.let { put("concurrentFactor", concurrentFactor) }
            }
            val metricJson = JSONObject().apply {
                put("pause_times", pauseTimes)
                put("retry_times", retryTimes)
                put("duration", duration)
                totalSize?.let { put("total_size", totalSize) }
                sliceNum?.let { put("slice_num", sliceNum) }
                limitSpeed?.let { put("limit_speed", limitSpeed) }
            }
            val extraJson = JSONObject().apply {
                put("round_id", roundId)
                // An empty extra string adds no key.
                if (!TextUtils.isEmpty(extra)) {
                    put("extra", extra)
                }
            }
            ReplayManager.monitorEvent("gsdk_replay_process_info", categoryJson, metricJson, extraJson)
            debugLog(
                "screenrecord-debug",
                "debugProcessMonitor() called with: event = $event, status = $status, processType = $processType, resultCode = $resultCode, pauseTimes = $pauseTimes, retryTimes = $retryTimes, roundId = $roundId, duration = $duration, totalSize = $totalSize, version = $version, sliceNum = $sliceNum, limitSpeed = $limitSpeed, extra = $extra, socketNum = $socketNum, optimize = $optimize, concurrentFactor = $concurrentFactor"
            )
            // A "total" event with status 2 flushes the summary gathered by debugMonitor; a
            // "total" event the filter refuses does not flush it.
            if (event == "total" && status == 2) {
                DebugLogSummary.flush()
            }
        } else {
            debugLog("screenrecord-debug", "not allow to report $event")
        }
    }

    /**
     * Reports transfer rate data without any filter, so every call is sent. All values, dimensions
     * and numbers alike, go in the category JSON, and the metric JSON stays empty.
     */
    fun debugRateMonitor(
        version: Int,
        limitSpeed: Int,
        roundId: String,
        duration: Long = 0L,
        totalSize: Long = 0L,
        sliceNum: Int = 0,
        speed: Long = 0L,
        fileUpload: Int? = null,
        fileDownload: Int? = null
    ) {
        val categoryJson = JSONObject().apply {
            // 需要上报的维度
            put("version", version)
            put("limit_speed", limitSpeed)
            fileUpload?.let { put("file_upload", fileUpload) }
            fileDownload?.let { put("file_download", fileDownload) }
            // 需要上报的具体数值
            put("duration", duration)
            put("total_size", totalSize)
            put("slice_num", sliceNum)
            put("speed", speed)
        }
        val metricJson = JSONObject()
        val extraJson = JSONObject().apply {
            // 其他上报信息，比如有问题上报的原因细节等
            put("roundId", roundId)
        }

        ReplayManager.monitorEvent("gsdk_replay_rate", categoryJson, metricJson, extraJson)

        debugLog(
            "screenrecord-debug",
            "debugRateMonitor() called with: version = $version, limitSpeed = $limitSpeed, roundId = $roundId, duration = $duration, totalSize = $totalSize, sliceNum = $sliceNum, speed = $speed, fileUpload = $fileUpload, fileDownload = $fileDownload"
        )
    }

    /**
     * Follows the same filtered pattern as debugProcessMonitor, with recordType passed as the
     * filter's type code; the log line leaves out recordType.
     */
    fun debugRecordMonitor(
        event: String,
        status: Int,
        resultCode: Int = 0,
        roundId: String = "",
        duration: Long = 0L,
        extra: String = "",
        recordType: Int = 0
    ) {
        val eventFilter = SlardarEventReducer.getEventFilter("gsdk_replay_record_info", event)
        val isAllow = eventFilter.shouldReport(status, resultCode, recordType)
        if (isAllow) {
            val categoryJson = JSONObject().apply {
                put("event_name", event)
                put("status", status)
                put("result_code", resultCode)
                put("record_type", recordType)
            }
            val metricJson = JSONObject().apply {
                put("duration", duration)
            }
            val extraJson = JSONObject().apply {
                put("round_id", roundId)
                if (!TextUtils.isEmpty(extra)) {
                    put("extra", extra)
                }
            }

            ReplayManager.monitorEvent("gsdk_replay_record_info", categoryJson, metricJson, extraJson)

            debugLog(
                "screenrecord-debug",
                "debugRecordMonitor event: $event, status: $status, resultCode: $resultCode, roundId: $roundId, duration: $duration, extra: $extra"
            )
        } else {
            debugLog("screenrecord-debug", "not allow to report $event")
        }
    }

    /**
     * Sent on every call, because unlike the record and process monitors it is not checked against
     * an event filter.
     */
    fun debugShareMonitor(
        event: String,
        shareType: Int,
        status: Int,
        sourceType: Int,
        resultCode: Int = 0,
        aliasId: String,
        duration: Long = 0L,
        extra: String = ""
    ) {
        val categoryJson = JSONObject().apply {
            put("event_name", event)
            put("share_type", shareType)
            put("status", status)
            put("source_type", sourceType)
            put("result_code", resultCode)
        }
        val metricJson = JSONObject().apply {
            put("duration", duration)
        }
        val extraJson = JSONObject().apply {
            put("alias_id", aliasId)
            if (!TextUtils.isEmpty(extra)) {
                put("extra", extra)
            }
        }

        ReplayManager.monitorEvent("gsdk_replay_share_info", categoryJson, metricJson, extraJson)

        debugLog(
            "screenrecord-debug",
            "debugShareMonitor event: $event, shareType: $shareType, status: $status, sourceType: $sourceType, resultCode: $resultCode, aliasId: $aliasId, duration: $duration, extra: $extra"
        )
    }

    /**
     * The message is logged at verbose level under the given tag, while the throwable always goes
     * to the fixed screenrecord-debug tag at error level.
     */
    fun verboseLog(tag: String, msg: String, e: Throwable? = null) {
        Timber.tag(tag).v(msg)
        if (e != null) {
            Timber.tag("screenrecord-debug").e(e)
        }
    }

    fun debugLog(msg: String, e: Throwable? = null) {
        debugLog("screenrecord-debug", msg, e = e)
    }

    /**
     * Unlike verboseLog, this logs the throwable under the same tag as the message.
     */
    fun debugLog(tag: String, msg: String, e: Throwable? = null) {
        Timber.tag(tag).d(msg)
        if (e != null) {
            Timber.tag(tag).e(e)
        }
    }

    fun debugWarning(msg: String) {
        Timber.tag("screenrecord-debug").w(msg)
    }

    /**
     * With no throwable this delegates to the single-argument overload, so both paths end in an
     * error-level line under screenrecord-debug.
     */
    fun errorLog(msg: String, e: Throwable?) {
        if (e == null) {
            errorLog(msg)
        } else {
            Timber.tag("screenrecord-debug").e(e, msg)
        }
    }

    fun errorLog(msg: String) {
        Timber.tag("screenrecord-debug").e(msg)
    }

    /**
     * Formats seconds as hours:minutes:seconds with millisecond precision; hours and minutes come
     * from the truncated integer, and the seconds part keeps the fraction. Example: 3725.5 gives
     * 1, 2 and "05.500", so "1:02:05.500".
     */
    fun formatFloatTime(time: Float) =
        String.format(
            Locale.US,
            "%d:%02d:%s",
            *arrayOf(
                time.toInt() / (60 * 60),
                time.toInt() % (60 * 60) / 60,
                String.format(Locale.US, "%06.3f", time % 60)
            )
        )

    /**
     * Opens the file, selects the first track whose MIME type starts with "video/", reads one
     * sample and returns that sample's time in seconds. It returns 0 when anything throws, and the
     * extractor is released in every case.
     */
    fun getFirstKeyFrameTimeStamp(filePath: String, buffer: ByteBuffer): Float {
        var result = 0.0F
        val mediaExtractor = MediaExtractor()
        try {
            mediaExtractor.setDataSource(filePath)

            var maxInputSizeTmp = 0
            // 遍历track
            for (i in 0 until mediaExtractor.trackCount) {
                val trackFormat = mediaExtractor.getTrackFormat(i)
                val mime = trackFormat.getString(MediaFormat.KEY_MIME)!!
                if (mime.startsWith("video/")) {
                    mediaExtractor.selectTrack(i)
                    // Remembers the track's maximum sample size for the retry below; without that
                    // key it stays 0.
                    if (trackFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE))
                        maxInputSizeTmp = trackFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
                    break
                }
            }

            // Resets position and limit so that the caller's buffer is written from its start.
            buffer.clear()
            buffer.rewind()

            try {
                mediaExtractor.readSampleData(buffer, 0)
            } catch (e: Throwable) {
                // If the caller's buffer cannot take the sample, the read is retried into a fresh
                // buffer of the track's maximum input size; only the sample time is used, so that
                // data is dropped.
                mediaExtractor.readSampleData(ByteBuffer.allocate(maxInputSizeTmp).order(ByteOrder.nativeOrder()), 0)
            }
            // sampleTime is in microseconds, so 2_500_000 becomes 2.5 seconds.
            result = (mediaExtractor.sampleTime / 1000000.toFloat())

        } catch (e: Exception) {
            debugLog("getFirstKeyFrameTimeStamp failed: ", e)
        } finally {
            mediaExtractor.release()
        }
        return result
    }

    fun getLocalVideoDuration(videoPath: String?): Long {
        if (videoPath == null) {
            return 0
        }
        // Missing video info or a missing duration yields 0.
        return FFmpegWorker.getVideoInfo(videoPath)?.duration?.toLong() ?: 0L
    }

    /**
     * Rounds down to a multiple of factor using integer division; for example, 1087 with 16 gives
     * 67 * 16 = 1072. A factor of 0 throws ArithmeticException.
     */
    fun alignDown(width: Int, factor: Int) = width / factor * factor

    /**
     * Joins two overlapping entries: the result takes st from the first and ed from the second,
     * and keeps the outPath and priority of the higher-priority entry, with the first winning a
     * tie.
     */
    private fun mergeTwoCropInfo(trimInfo1: CutInfo, trimInfo2: CutInfo): CutInfo {
        return CutInfo(
            trimInfo1.st,
            trimInfo2.ed,
            if (trimInfo1.priority < trimInfo2.priority) trimInfo2.outPath else trimInfo1.outPath,
            Math.max(trimInfo1.priority, trimInfo2.priority)
        )
    }

    /**
     * Turns key moments into cut ranges in seconds, then merges ranges that touch or overlap. A
     * null moments list throws at cutInfoList!!, and muxedVideoInfo must be non-null whenever
     * there are moments. The merge walks the list in the given order, so only neighbours are
     * compared.
     */
    fun buildCutInfoList(
        firstTimeStampUs: Long,
        durationBefore: Int,
        durationAfter: Int,
        cropDir: File,
        cropFileSuffix: String,
        moments: List<KeyMoment>?,
        muxedVideoInfo: MuxedVideoInfo?
    ): ArrayList<CutInfo> {
        val executableCropList = ArrayList<CutInfo>()
        // One timestamp is shared by every output name from this call, while the start and end
        // times keep the names apart.
        val curStamp = System.currentTimeMillis()

        var cutInfoList = moments?.run {
            ArrayList<CutInfo>(moments.size)
        }

        moments?.forEach {
            // Moment times are in microseconds relative to the first frame. For example,
            // 30_000_000 with durationBefore 10 and durationAfter 5 in a 60_000 ms video gives a
            // start of 20_000_000 and an end of min(35_000_000, 60_000_000), that is 20.0 and 35.0
            // seconds.
            val keyMomentStamp = it.timeStampUs - firstTimeStampUs
            val durationTimeMill = muxedVideoInfo!!.durationTimeMill
            // Clamped at 0 so that a moment near the beginning does not produce a negative start.
            val keyMomentStartStamp = max(keyMomentStamp - durationBefore * 1000 * 1000, 0L)
            // The Long division happens before toFloat, so start and end are whole seconds:
            // 20_700_000 becomes 20.0.
            val startTime = keyMomentStartStamp.div(1000 * 1000).toFloat()
            // The end is capped at the video length, which is converted from milliseconds to
            // microseconds.
            val endTime = min(keyMomentStamp + durationAfter * 1000 * 1000, durationTimeMill * 1000)
                .div(1000 * 1000).toFloat()
            val prefix = "${curStamp}_${startTime}_${endTime}"
            val newCropItem = CutInfo(
                startTime,
                endTime,
                File(cropDir, "${prefix}.$cropFileSuffix").absolutePath,
                it.priority
            )
            cutInfoList!!.add(newCropItem)
        }

        // Holds the range being grown; null means the next entry starts a new range.
        var executingCutInfo: CutInfo? = null

        for (i in 0 until cutInfoList!!.size) {
            if (executingCutInfo == null) {
                executingCutInfo = cutInfoList[i]
            }

            // The last entry always closes the current range, whether or not it was merged into
            // it.
            val isLastCropInfo = (i + 1) >= cutInfoList.size
            if (isLastCropInfo) {
                executableCropList.add(executingCutInfo)
                continue
            }

            val nextCutInfo = cutInfoList[i + 1]
            // Touching counts as overlapping: [20,35] and [35,40] merge, while [20,35] and [36,40]
            // stay separate. For example, [20,35], [30,45] and [50,55] yield [20,45] and [50,55].
            if (executingCutInfo.ed >= nextCutInfo.st) {
                executingCutInfo = mergeTwoCropInfo(executingCutInfo, nextCutInfo)
            } else {
                executableCropList.add(executingCutInfo)
                executingCutInfo = null
            }
        }
        return executableCropList
    }

    fun getTraceId(serverId: Int = 0, roleId: String? = "", appId: String? = "", did: String? = ""): String {
        // The random UUID hex, the current time and the ids are hashed into a name-based UUID, so
        // the result is a 32-character hex string; null ids enter the text as "null". If hashing
        // throws, the random UUID hex is returned instead.
        var traceId = UUID.randomUUID().toString().replace("-", "")
        val environment = traceId + System.currentTimeMillis() + serverId + roleId + appId + did
        try {
            val bytes = environment.toByteArray()
            val uuid = UUID.nameUUIDFromBytes(bytes)
            traceId = uuid.toString().replace("-", "")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return traceId
    }

    /**
     * Sends a category holding only the status, with the device id in extra; reason is always
     * written into the metric JSON, as an empty string when it is not given.
     */
    fun monitor(service: String, status: Any, metricMap: Map<String, Any>? = null, reason: String = "") {
        val category = JSONObject().apply {
            put("status", status)
        }
        val extra = JSONObject().apply {
            put("device_id", ReplayManager.deviceId)
        }
        val metricJson = JSONObject(metricMap ?: mapOf<String, Any>())
        metricJson.put("reason", reason)

        ReplayManager.monitorEvent(service, category, metricJson, extra)
    }

    /**
     * Map-based variant; device_id is added to extra and overwrites any device_id key passed in
     * extraMap.
     */
    fun monitor(
        service: String,
        categoryMap: Map<String, Any>,
        metricMap: Map<String, Any>? = null,
        extraMap: Map<String, Any>? = null
    ) {
        val categoryJson = JSONObject(categoryMap)
        val metricJson = JSONObject(metricMap ?: mapOf<String, Any>())
        val extraJson = JSONObject(extraMap ?: mapOf<String, Any>()).apply {
            put("device_id", ReplayManager.deviceId)
        }
        ReplayManager.monitorEvent(service, categoryJson, metricJson, extraJson)
    }

    fun getPictureSize(picturePath: String): Pair<Int, Int> {
        try {
            val options = BitmapFactory.Options()
            // inJustDecodeBounds reads only the image header, so no pixel data is allocated.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(picturePath, options)
            val nmWidth = options.outWidth
            val nmHeight = options.outHeight
            // BitmapFactory leaves -1 in outWidth and outHeight when decoding fails; this is
            // turned into 0, so an unreadable file yields (0, 0).
            val width = if (nmWidth == -1) 0 else nmWidth
            val height = if (nmHeight == -1) 0 else nmHeight
            return Pair(width, height)
        } catch (e: Exception) {
            e.printStackTrace()
            Util.debugLog("Util.getPictureSize() error : ", e)
            return Pair(0, 0)
        }
    }

    fun saveDeleteFile(targetF: File?){
        // Only regular files are removed; directories and null are ignored, and the result of
        // delete is dropped.
        if(targetF != null && targetF.isFile && targetF.exists()){
            targetF.delete()
        }
    }

    /**
     * A single background thread named video-worker; tasks submitted here run one at a time in the
     * order they were submitted.
     */
    val worker: ExecutorService = Executors.newSingleThreadExecutor {
        Thread(null, it, "video-worker")
    }


    /**
     * Builds "case: <message> , <stack trace>" and cuts it to at most 2048 characters; a null
     * throwable gives an empty string.
     */
    fun throwableToMsg(throwable: Throwable?): String {
        if (throwable == null) {
            return ""
        }
        val sb = StringBuilder()
        sb.append("case: ")
        sb.append(throwable.message ?: "")
        sb.append(" , ")
        sb.append(Log.getStackTraceString(throwable))
        if (sb.length < 2048) {
            return sb.toString()
        } else {
            return sb.substring(0, 2048)
        }
    }

    fun removeDir(dir: String) {
        CommonUtil.removeDir(dir)
    }
}

/**
 * Formats a millisecond count as hours:minutes:seconds.millis; for example, 3_725_500 gives
 * "1:02:05.500".
 */
fun Long.offsetStr(): String {
    val seconds = this / 1_000
    return String.format(Locale.US, "%d:%02d:%02d.%03d",
            seconds / 3600,
            seconds % 3600 / 60,
            seconds % 60,
            this % 1000)
}
