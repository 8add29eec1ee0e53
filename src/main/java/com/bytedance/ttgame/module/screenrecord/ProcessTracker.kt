/*
 * Records timing and outcome telemetry for the stages of one replay processing task, plus a
 * separate set of "tea" log events. Each stage has a Start method that stores the current
 * wall-clock millis in a field, and an End method that subtracts that field to get a duration.
 * Both build three JSON objects (category, metric, extra) from the shared task's fields and pass
 * them to onMonitorEvent. onMonitorEvent asks an event filter whether to forward them to
 * ReplayManager.monitorEvent. The tea methods build their payload from teaCommonParams and call
 * ReplayManager.sendLog with no filtering. Because the start fields begin at 0, an End called
 * without its Start reports a duration equal to the current epoch millis.
 */
package com.bytedance.ttgame.module.screenrecord

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import org.json.JSONObject
import timber.log.Timber

/**
 * task is read again on every event build, so process type, pause and retry counts, task id and
 * trace id reflect the task's state at the moment each event is sent, not when the tracker was
 * created.
 */
class ProcessTracker(private val task: IProcessTask) {

    companion object {
        /**
         * Status values written into the category's "status" key; totalStart and totalEnd take
         * their status from the caller instead of these constants.
         */
        private const val STATUS_START = 0
        private const val STATUS_END = 2

        /**
         * Sends only the common parameters; the event name alone tells the permission popup was
         * shown.
         */
        fun teaHLPermissionPopShow() {
            val jo = teaCommonParams()
            ReplayManager.sendLog("hl_permission_pop_show", jo)
            Timber.tag("screenrecord-debug").d("teaHLPermissionPopShow() called")
        }

        /**
         * result is a String, so callers pass the HL_RESULT_* strings below rather than numbers.
         */
        fun teaHLPermissionPopResult(result: String) {
            val jo = teaCommonParams()
            jo.put("result", result)
            ReplayManager.sendLog("hl_permission_pop_result", jo)
            Timber.tag("screenrecord-debug").d("teaHLPermissionPopResult() called with: result = $result")
        }

        /**
         * String result codes for the tea events, kept as strings to match the String result
         * parameters of the tea methods.
         */
        const val HL_RESULT_SUCCESS = "1"
        const val HL_RESULT_ERROR = "0"

        const val HL_RECORD_TYPE_SYSTEM = "system"
        const val HL_RECORD_TYPE_UILEN = "ulien"

        const val HL_MATERIAL_TYPE_PICTURE = "picture"
        const val HL_MATERIAL_TYPE_VIDEO = "video"

        /**
         * Only marks the start; no start time is stored here, so the caller must measure the
         * download itself and pass it to teaHLVideoDownloadResult.
         */
        fun teaHLVideoDownloadStart(aliasId: String) {
            val jo = teaCommonParams()
            jo.put("alias_id", aliasId)
            ReplayManager.sendLog("hl_video_download_start", jo)
            Timber.tag("screenrecord-debug").d("teaHLVideoDownloadStart() called with: aliasId = $aliasId")
        }

        /**
         * duration is taken as given from the caller and written unchanged; this method does no
         * timing of its own.
         */
        fun teaHLVideoDownloadResult(aliasId: String, result: String, duration: Long, errorCode: String) {
            val jo = teaCommonParams()
            jo.put("alias_id", aliasId)
            jo.put("result", result)
            jo.put("duration", duration)
            jo.put("error_code", errorCode)
            ReplayManager.sendLog("hl_video_download_result", jo)
            Timber.tag("screenrecord-debug").d("teaHLVideoDownloadResult() called with: result = $result, duration = $duration, errorCode = $errorCode, aliasId = $aliasId")
        }

        /**
         * errorCode defaults to "0" so a plain start can be logged with just the record type.
         */
        fun teaHLRecordStart(recordType: String, errorCode: String = "0") {
            val jo = teaCommonParams()
            jo.put("record_type", recordType)
            jo.put("error_code", errorCode)
            ReplayManager.sendLog("hl_record_start", jo)
            Timber.tag("screenrecord-debug").d("teaHLRecordStart() called with: recordType = $recordType, errorCode = $errorCode")
        }

        fun teaHLRecordEnd(recordType: String, result: String, errorCode: String = "0") {
            val jo = teaCommonParams()
            jo.put("record_type", recordType)
            jo.put("result", result)
            jo.put("error_code", errorCode)
            ReplayManager.sendLog("hl_record_end", jo)
            Timber.tag("screenrecord-debug").d("teaHLRecordEnd() called with: recordType = $recordType, result = $result, errorCode = $errorCode")
        }

        /**
         * A new object is built on every call, so each event can add its own keys without leaking
         * them into other events. A null innerConfig makes server_id the string "null" through
         * toString. role_id is passed to JSONObject.put as null, and put with a null value removes
         * the key instead of storing it.
         */
        private fun teaCommonParams(): JSONObject {
            return JSONObject().apply {
                put("sdk_type", "gsdk")
                put("target_app_id", "<TARGET_APP_ID>")
                put("server_id", ReplayManager.innerConfig?.serverId.toString())
                put("role_id", ReplayManager.innerConfig?.roleId)
            }
        }
    }

    /**
     * Start timestamps in epoch milliseconds, each set by its Start method and read by the
     * matching End method; 0 until that Start runs.
     */
    private var mCheckStartTime: Long = 0
    private var mCheckPictureStartTime: Long = 0
    private var mCheckCollectionStartTime: Long = 0
    private var mDownloadStartTime: Long = 0
    private var mCutStartTime: Long = 0
    private var mMixStartTime: Long = 0
    private var mConcatStartTime: Long = 0
    private var mTotalStartTime: Long = 0
    private var mProcessStartTime: Long = 0
    private var mUploadStartTime: Long = 0

    /**
     * result_code is added only when errorCode is non-null. Start methods pass none, so their
     * events carry no result_code; End methods always pass reasonCode, whose default is 0.
     */
    private fun commonCategory(event: String, status: Int, errorCode: Int? = null): JSONObject {
        return JSONObject().apply {
            put("event_name", event)
            put("status", status)
            put("process_type", task.mProcessType)
            errorCode?.let {
                put("result_code", it)
            }
        }
    }

    /**
     * Start events pass null, so they carry pause and retry counts but no duration key.
     */
    private fun commonMetric(duration: Long?): JSONObject {
        return JSONObject().apply {
            put("pause_times", task.mPauseTimes)
            put("retry_times", task.mRetryTimes)
            duration?.let {
                put("duration", duration)
            }
        }
    }

    /**
     * A null extraInfo becomes "", so extra_info is always present in the payload.
     */
    private fun commonExtra(extraInfo: String?): JSONObject {
        return JSONObject().apply {
            put("extra_info", extraInfo ?: "")
            put("round_id", task.mTaskId)
            put("replay_trace_id", task.mReplayTraceId)
        }
    }

    /**
     * Reads the routing fields back out of the category. optInt returns 0 for a missing key, so
     * Start events, which have no result_code, are filtered as error code 0.
     */
    private fun onMonitorEvent(category: JSONObject, metric: JSONObject, logExtr: JSONObject) {
        val eventName = category.optString("event_name")
        val status = category.optInt("status")
        val errorCode = category.optInt("result_code")
        val processType = category.optInt("process_type")
        // Events are filtered per event name under the "gsdk_replay_process_info" group, using
        // status, error code and process type. A rejected event is only written to the debug log
        // and is never sent.
        val allowReport = SlardarEventReducer.getEventFilter("gsdk_replay_process_info", eventName).shouldReport(status, errorCode, processType)
        if (allowReport) {
            Timber.tag("screenrecord-debug").d("onMonitorEvent: category = $category, metric = $metric, logExtr = $logExtr")
            ReplayManager.monitorEvent("gsdk_replay_process_info", category, metric, logExtr)
        } else {
            Timber.tag("screenrecord-debug").d("not allow to report $eventName")
        }
    }

    /**
     * Every xxxStart method follows this pattern: store the time, then send a STATUS_START event
     * with no duration and empty extra_info.
     */
    fun processStart() {
        mProcessStartTime = System.currentTimeMillis()
        onMonitorEvent(
            commonCategory("process", STATUS_START),
            commonMetric(null), commonExtra(null)
        )
    }

    fun checkStart() {
        mCheckStartTime = System.currentTimeMillis()
        onMonitorEvent(
            commonCategory("check", STATUS_START),
            commonMetric(null), commonExtra(null)
        )
    }

    fun checkPictureStart() {
        mCheckPictureStartTime = System.currentTimeMillis()
        onMonitorEvent(
            commonCategory("check_picture", STATUS_START),
            commonMetric(null), commonExtra(null)
        )
    }

    fun checkCollectionStart() {
        mCheckCollectionStartTime = System.currentTimeMillis()
        onMonitorEvent(
            commonCategory("check_collection", STATUS_START),
            commonMetric(null), commonExtra(null)
        )
    }

    fun cutStart() {
        mCutStartTime = System.currentTimeMillis()
        onMonitorEvent(
            commonCategory("cut", STATUS_START),
            commonMetric(null), commonExtra(null)
        )
    }

    fun mixStart() {
        mMixStartTime = System.currentTimeMillis()
        onMonitorEvent(
            commonCategory("mix", STATUS_START),
            commonMetric(null), commonExtra(null)
        )
    }

    fun concatStart() {
        mConcatStartTime = System.currentTimeMillis()
        onMonitorEvent(
            commonCategory("concat", STATUS_START),
            commonMetric(null), commonExtra(null)
        )
    }

    /**
     * Stores no start time; coverEnd takes its duration from the caller as durationMs instead of
     * computing one.
     */
    fun coverStart(extra: String = "") {
        onMonitorEvent(
            commonCategory("cover", STATUS_START),
            commonMetric(null), commonExtra(extra)
        )
    }

    fun uploadStart() {
        mUploadStartTime = System.currentTimeMillis()
        onMonitorEvent(
            commonCategory("upload", STATUS_START),
            commonMetric(null), commonExtra(null)
        )
    }

    /**
     * Resets the total timer and sends the caller's status instead of STATUS_START.
     */
    fun totalStart(status: Int, extra: String? = null) {
        mTotalStartTime = System.currentTimeMillis()
        onMonitorEvent(
            commonCategory("total", status),
            commonMetric(null), commonExtra(extra)
        )
    }

    /**
     * The duration is measured from mProcessStartTime. For example, a processStart at 1,000 ms
     * followed by processEnd at 4,500 ms reports 3,500.
     */
    fun processEnd(
        reasonCode: Int = 0,
        gsdkError: GSDKError? = null
    ) {
        val duration = System.currentTimeMillis() - mProcessStartTime
        // The error's toString text goes into extra_info; with no error, commonExtra turns the
        // null into "".
        val extra = gsdkError?.toString()
        onMonitorEvent(
            commonCategory("process", STATUS_END, reasonCode),
            commonMetric(duration), commonExtra(extra)
        )
    }

    fun checkEnd(
        result: Boolean,
        reasonCode: Int = 0,
        gsdkError: GSDKError? = null
    ) {
        val duration = System.currentTimeMillis() - mCheckStartTime
        // The boolean result goes into the category as 1 or 0, alongside result_code.
        val category = commonCategory("check", STATUS_END, reasonCode).apply {
            put("result", if (result) 1 else 0)
        }
        val extra = gsdkError?.toString()
        onMonitorEvent(category, commonMetric(duration), commonExtra(extra))
    }

    fun checkPictureEnd(
        result: Boolean,
        reasonCode: Int = 0,
        gsdkError: GSDKError? = null
    ) {
        val duration = System.currentTimeMillis() - mCheckPictureStartTime
        val category = commonCategory("check_picture", STATUS_END, reasonCode).apply {
            put("result", if (result) 1 else 0)
        }
        val extra = gsdkError?.toString()
        onMonitorEvent(category, commonMetric(duration), commonExtra(extra))
    }

    fun checkCollectionEnd(
        result: Boolean,
        reasonCode: Int = 0,
        gsdkError: GSDKError? = null
    ) {
        val duration = System.currentTimeMillis() - mCheckCollectionStartTime
        val category = commonCategory("check_collection", STATUS_END, reasonCode).apply {
            put("result", if (result) 1 else 0)
        }
        val extra = gsdkError?.toString()
        onMonitorEvent(category, commonMetric(duration), commonExtra(extra))
    }

    fun cutEnd(
        reasonCode: Int = 0,
        gsdkError: GSDKError? = null
    ) {
        val duration = System.currentTimeMillis() - mCutStartTime
        val extra = gsdkError?.toString()
        onMonitorEvent(
            commonCategory("cut", STATUS_END, reasonCode),
            commonMetric(duration), commonExtra(extra)
        )
    }

    fun mixEnd(
        reasonCode: Int = 0,
        gsdkError: GSDKError? = null
    ) {
        val duration = System.currentTimeMillis() - mMixStartTime
        val extra = gsdkError?.toString()
        onMonitorEvent(
            commonCategory("mix", STATUS_END, reasonCode),
            commonMetric(duration), commonExtra(extra)
        )
    }

    fun concatEnd(
        reasonCode: Int = 0,
        gsdkError: GSDKError? = null
    ) {
        val duration = System.currentTimeMillis() - mConcatStartTime
        val extra = gsdkError?.toString()
        onMonitorEvent(
            commonCategory("concat", STATUS_END, reasonCode),
            commonMetric(duration), commonExtra(extra)
        )
    }

    /**
     * type_code is added only when typeCode is non-null. The download figures go into the metric
     * next to the caller-supplied duration.
     */
    fun coverEnd(
        durationMs: Long,
        downloadCount: Int,
        downloadSize: Long,
        downloadDuration: Long,
        reasonCode: Int = 0,
        typeCode: Int? = null,
        gsdkError: GSDKError? = null
    ) {
        val category = commonCategory("cover", STATUS_END, reasonCode).apply {
            typeCode?.let {
                put("type_code", it)
            }
        }
        val metric = commonMetric(durationMs).apply {
            put("download_count", downloadCount)
            put("download_size", downloadSize)
            put("download_duration", downloadDuration)
        }
        val extra = gsdkError?.toString()
        onMonitorEvent(category, metric, commonExtra(extra))
    }

    /**
     * Shares mUploadStartTime with uploadPictureEnd, so one uploadStart times whichever upload end
     * follows it. Transfer settings go into the category and sizes into the metric, under
     * camelCase keys.
     */
    fun uploadVideoEnd(
        reasonCode: Int,
        totalSize: Long,
        version: Int,
        sliceNum: Int,
        limitSpeed: Long,
        socketNum: Int,
        optimize: Int,
        concurrentFactor: Int,
        gsdkError: GSDKError? = null
    ) {
        val duration = System.currentTimeMillis() - mUploadStartTime
        val category = commonCategory("upload", STATUS_END, reasonCode).apply {
            put("version", version)
            put("socketNum", socketNum)
            put("optimize", optimize)
            put("concurrentFactor", concurrentFactor)
        }
        val metric = commonMetric(duration).apply {
            put("total_size", totalSize)
            put("slice_num", sliceNum)
            put("limit_speed", limitSpeed)
        }
        val extra = gsdkError?.toString()
        onMonitorEvent(category, metric, commonExtra(extra))
    }

    /**
     * The version is 1 for V2 and 0 otherwise; pictureUploadResult maps the same flag to 3 or 2.
     */
    fun uploadPictureEnd(
        reasonCode: Int = 0,
        totalSize: Long,
        isV2: Boolean,
        gsdkError: GSDKError? = null
    ) {
        val duration = System.currentTimeMillis() - mUploadStartTime
        val category = commonCategory("upload", STATUS_END, reasonCode).apply {
            put("version", if (isV2) 1 else 0)
        }
        val metric = commonMetric(duration).apply {
            put("total_size", totalSize)
        }
        val extra = gsdkError?.toString()
        onMonitorEvent(category, metric, commonExtra(extra))
    }

    /**
     * Skips onMonitorEvent and its filter and sends straight to the "gsdk_replay_rate" group.
     * There is no common category or metric, so status, process type, pause and retry counts are
     * not included.
     */
    fun pictureUploadResult(
        isV2: Boolean,
        duration: Long,
        totalSize: Long,
        totalPicNum: Int,
        successPicNum: Int
    ) {
        val category = JSONObject().apply {
            put("version", if (isV2) 3 else 2)
            put("limit_speed", 0)
            put("speed", 0)
            // total_image_success is 1 only when every picture succeeded, meaning the counts are
            // equal.
            put("total_image_success", if (totalPicNum == successPicNum) 1 else 0)
        }
        val metric = JSONObject().apply {
            put("duration", duration)
            put("total_size", totalSize)
            put("total_image_count", totalPicNum)
            put("success_image_count", successPicNum)
            // bytes/ms × 1000 / 1024 gives KiB per second. For example, 2,048,000 bytes in 1,000
            // ms gives 2,048,000 × 1000 / (1,000 × 1024) = 2,000. A zero duration reports 0
            // instead of dividing by zero.
            put("avg_speed", if (duration == 0L) 0f else (totalSize.toFloat() * 1000) / (duration * 1024f))
        }
        val logExtr = commonExtra(null)
        ReplayManager.monitorEvent("gsdk_replay_rate", category, metric, logExtr)
    }

    fun totalEnd(
        status: Int,
        reasonCode: Int = 0,
        durationMs: Long? = null,
        resultDurationMs: Long? = null,
        fragmentNum: Int? = null,
        fragmentDurationMs: Long? = null,
        videoPair: Pair<Int, Long>? = null,
        audioPair: Pair<Int, Long>? = null,
        imagePair: Pair<Int, Long>? = null,
        textPair: Pair<Int, Long>? = null,
        gsdkError: GSDKError? = null
    ) {
        // An explicit durationMs wins. Otherwise the cost is measured from the last totalStart.
        val cost = durationMs ?: (System.currentTimeMillis() - mTotalStartTime)
        val metric = commonMetric(cost).apply {
            // Skipped when resultDurationMs is null or 0 to avoid dividing by zero.
            // cost_per_result is the processing ms per second of result. For example, a cost of
            // 30,000 ms for a 15,000 ms result gives 2,000.
            if (resultDurationMs != null && resultDurationMs != 0L) {
                put("result_duration", resultDurationMs)
                put("cost_per_result", (cost * 1000f) / resultDurationMs)
            }
            // Fragment fields are written only for positive values, so 0 or negative counts and
            // durations are left out.
            if (fragmentNum != null && fragmentNum > 0) {
                put("fragment_num", fragmentNum)
            }
            if (fragmentDurationMs != null && fragmentDurationMs > 0) {
                put("fragment_duration", fragmentDurationMs)
            }
            // Each pair holds (count, total duration) for one asset kind. A null pair leaves out
            // both of its keys.
            videoPair?.let {
                put("video_asset_num", it.first)
                put("video_asset_duration", it.second)
            }
            audioPair?.let {
                put("audio_asset_num", it.first)
                put("audio_asset_duration", it.second)
            }
            imagePair?.let {
                put("image_sticker_num", it.first)
                put("image_sticker_duration", it.second)
            }
            textPair?.let {
                put("text_sticker_num", it.first)
                put("text_sticker_duration", it.second)
            }
        }
        val extra = gsdkError?.toString()
        onMonitorEvent(
            commonCategory("total", status, reasonCode),
            metric,
            commonExtra(extra)
        )
    }

    /**
     * Always reports status STATUS_END with reason 0, and uses the caller's durationMs without
     * reading mTotalStartTime.
     */
    fun totalLightEnd(
        videoPair: Pair<Int, Long>,
        audioPair: Pair<Int, Long>,
        imagePair: Pair<Int, Long>,
        textPair: Pair<Int, Long>,
        durationMs: Long,
        resultDurationMs: Long?,
        fragmentNum: Int?,
        fragmentDurationMs: Long?,
        gsdkError: GSDKError? = null
    ) {
        // The cost_per_result and fragment rules match totalEnd: zero or null result duration and
        // non-positive fragment values are left out.
        val metric = commonMetric(durationMs).apply {
            if (resultDurationMs != null && resultDurationMs != 0L) {
                put("result_duration", resultDurationMs)
                put("cost_per_result", (durationMs * 1000f) / resultDurationMs)
            }
            if (fragmentNum != null && fragmentNum > 0) {
                put("fragment_num", fragmentNum)
            }
            if (fragmentDurationMs != null && fragmentDurationMs > 0) {
                put("fragment_duration", fragmentDurationMs)
            }
        }
        onMonitorEvent(
            commonCategory("total", STATUS_END, 0),
            metric,
            commonExtra(gsdkError?.toString())
        )
    }

    /**
     * Unlike the companion tea methods, this adds the task's trace id. It is sent through sendLog
     * with no event filter.
     */
    fun teaHLCollectionResult(result: String, type: String) {
        val jo = teaCommonParams()
        jo.put("trace_id", task.mReplayTraceId)
        jo.put("result", result)
        jo.put("type", type)
        ReplayManager.sendLog("hl_collection_result", jo)
        Timber.tag("screenrecord-debug").d("teaHLCollectionResult() called with: trace_id = ${task.mReplayTraceId}, result = $result, type = $type")
    }

    /**
     * Same payload shape as teaHLCollectionResult, logged under the template event name.
     */
    fun teaHLTemplateResult(result: String, type: String) {
        val jo = teaCommonParams()
        jo.put("trace_id", task.mReplayTraceId)
        jo.put("result", result)
        jo.put("type", type)
        ReplayManager.sendLog("hl_template_result", jo)
        Timber.tag("screenrecord-debug").d("teaHLTemplateResult() called with: trace_id = ${task.mReplayTraceId}, result = $result, type = $type")
    }
}
