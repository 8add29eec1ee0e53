/*
 * Times paired start and finish steps of screen recording, clipping, editing, uploading and status
 * queries, and reports each step as an analytics event through ReplayManager.sendLog with a
 * JSONObject payload. Each start function stores the current wall-clock time in a file-private
 * variable. The matching finish function turns that time into a duration, resets the variable to
 * zero and builds a payload with an error code, a message and fields specific to the step. The
 * helper functions turn numeric codes into fixed English messages for those payloads. Share events
 * carry no timing and take their fields from the share call's arguments.
 */
package com.bytedance.ttgame.module.screenrecord

import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import org.json.JSONObject

/**
 * Each of these holds a start time in epoch milliseconds, and zero means no step of that kind is
 * open. The matching finish function sets its variable back to zero after reading it.
 */
private var uploadVideoStartTime = 0L

/**
 * Only recordStart sets this, and unlike the other start functions it also sends an event of its
 * own.
 */
private var startRecordTime = 0L

private var cutVideoStartTime = 0L

private var remoteEditStartTime = 0L

private var clientEditStartTime = 0L

private var getCutInfoStartTime = 0L

private var getRemoteStatusStartTime = 0L

fun videoUploadStart() {
    uploadVideoStartTime = System.currentTimeMillis()
}

fun cutVideoStart() {
    cutVideoStartTime = System.currentTimeMillis()
}

fun remoteEditStart() {
    remoteEditStartTime = System.currentTimeMillis()
}

fun clientEditStart() {
    clientEditStartTime = System.currentTimeMillis()
}

fun getRemoteStatusStart() {
    getRemoteStatusStartTime = System.currentTimeMillis()
}

fun getCutInfoStart() {
    getCutInfoStartTime = System.currentTimeMillis()
}

/**
 * Duration is the current time minus the stored start, so a start at 1000 and a finish at 4500
 * give 3500. With no start recorded the duration is 0, so a second finish after one start reports
 * 0. The error code is sent as a string, while the count stays a number.
 */
fun videoUploadFinish(errorCode: Int, videoCount: Int) {
    val duration: Long =
        if (uploadVideoStartTime == 0L) 0L else System.currentTimeMillis() - uploadVideoStartTime
    uploadVideoStartTime = 0
    val logInfo = JSONObject()
    logInfo.put("error_code", errorCode.toString())
    logInfo.put("error_msg", getVideoUploadErrorMessage(errorCode))
    logInfo.put("duration", duration)
    logInfo.put("count", videoCount)
    ReplayManager.sendLog(EVENT_VIDEO_UPLOAD, logInfo)
}

/**
 * The caller's status is passed through unchanged as record_status, and the message comes from
 * getRecordErrorMessage.
 */
fun recordFinish(errorCode: Int, status: Int) {
    val duration: Long =
        if (startRecordTime == 0L) 0L else System.currentTimeMillis() - startRecordTime
    startRecordTime = 0
    val logInfo = JSONObject()
    logInfo.put("error_code", errorCode.toString())
    logInfo.put("error_msg", getRecordErrorMessage(errorCode))
    logInfo.put("record_status", status)
    logInfo.put("duration", duration)
    ReplayManager.sendLog(EVENT_RECORD_FINISH, logInfo)
}

fun cutVideoFinish(errorCode: Int, videoCount: Int) {
    val duration: Long =
        if (cutVideoStartTime == 0L) 0L else System.currentTimeMillis() - cutVideoStartTime
    cutVideoStartTime = 0
    val logInfo = JSONObject()
    logInfo.put("error_code", errorCode.toString())
    logInfo.put("error_msg", getCutVideoErrorMessage(errorCode))
    logInfo.put("duration", duration)
    logInfo.put("count", videoCount)
    ReplayManager.sendLog(EVENT_CUT_VIDEO, logInfo)
}

/**
 * Unlike the upload, clip and client-edit finishes, this one takes the message from the caller
 * instead of looking it up by code.
 */
fun remoteEditFinish(errorCode: Int, errorMsg: String) {
    val duration: Long =
        if (remoteEditStartTime == 0L) 0L else System.currentTimeMillis() - remoteEditStartTime
    remoteEditStartTime = 0
    val logInfo = JSONObject()
    logInfo.put("error_code", errorCode.toString())
    logInfo.put("error_msg", errorMsg)
    logInfo.put("duration", duration)
    ReplayManager.sendLog(EVENT_REMOTE_EDIT, logInfo)
}

fun clientEditFinish(errorCode: Int) {
    val duration: Long =
        if (clientEditStartTime == 0L) 0L else System.currentTimeMillis() - clientEditStartTime
    clientEditStartTime = 0
    val logInfo = JSONObject()
    logInfo.put("error_code", errorCode.toString())
    logInfo.put("error_msg", getClientEditErrorMessage(errorCode))
    logInfo.put("duration", duration)
    ReplayManager.sendLog(EVENT_CLIENT_EDIT, logInfo)
}

/**
 * This payload has no error code; the status string and count are sent as given.
 */
fun getRemoteStatusFinish(status: String, count: Int) {
    val duration: Long =
        if (getRemoteStatusStartTime == 0L) 0L else System.currentTimeMillis() - getRemoteStatusStartTime
    getRemoteStatusStartTime = 0
    val logInfo = JSONObject()
    logInfo.put("status", status)
    logInfo.put("count", count)
    logInfo.put("duration", duration)
    ReplayManager.sendLog(EVENT_REMOTE_STATUS, logInfo)
}

/**
 * Like remoteEditFinish, this uses the caller's message text as it is.
 */
fun getCutInfoFinish(errorCode: Int, errorMsg: String) {
    val duration: Long =
        if (getCutInfoStartTime == 0L) 0L else System.currentTimeMillis() - getCutInfoStartTime
    getCutInfoStartTime = 0
    val logInfo = JSONObject()
    logInfo.put("error_code", errorCode.toString())
    logInfo.put("error_msg", errorMsg)
    logInfo.put("duration", duration)
    ReplayManager.sendLog(EVENT_GET_CUT_INFO, logInfo)
}

/**
 * Builds the fields that both share events use. The channel string depends only on isSilent.
 * is_psnal is 0 when shareId contains a colon, because the split gives more than one part ("a:b"
 * gives 2), and 1 otherwise, as for "abc".
 */
private fun shareCommonParams(isSilent: Boolean, shareId: String): JSONObject {
    val params = JSONObject()
    val channel = if (isSilent) "douyin_silent" else "douyin"
    params.put("channel", channel)
    val isPublic = if (shareId.split(":").size > 1) 0 else 1
    params.put("is_psnal", isPublic)
    return params
}

/**
 * This event has no timing; replayShareResult adds outcome fields on top of the same base fields.
 */
fun replayShare(isSilent: Boolean, shareId: String) {
    val logInfo = shareCommonParams(isSilent, shareId)
    ReplayManager.sendLog(EVENT_REPLAY_SHARE, logInfo)
}

fun replayShareResult(
    isSilent: Boolean,
    shareId: String,
    errorCode: Int,
    errorMsg: String,
    status: Int
) {
    val logInfo = shareCommonParams(isSilent, shareId)
    logInfo.put("error_code", errorCode.toString())
    logInfo.put("error_msg", errorMsg)
    logInfo.put("share_status", status)
    ReplayManager.sendLog(EVENT_REPLAY_SHARE_RESULT, logInfo)
}

/**
 * Codes are matched against PostProcessError entries through toCode, and any other code gets the
 * generic error text.
 */
fun getVideoUploadErrorMessage(errorCode: Int): String {
    return when (errorCode) {
        PostProcessError.NO_ERROR.toCode() -> {
            "replay upload success"
        }
        PostProcessError.UPLOAD_TO_VCLOUD_TOO_FREQUENTLY.toCode() -> {
            "replay upload busy"
        }
        PostProcessError.UPLOAD_TO_VCLOUD_AUTH_INVALID.toCode() -> {
            "replay upload authorizationInvalid"
        }
        else -> {
            "replay upload error"
        }
    }
}

/**
 * This matches raw integer literals instead of enum entries, and any value other than 0 and 80 to
 * 82 gets the unknown-error text.
 */
fun getCutVideoErrorMessage(errorCode: Int): String {
    return when (errorCode) {
        0 -> {
            "replay clip success"
        }
        80 -> {
            "replay clip no cut info"
        }
        81 -> {
            "replay clip timeout"
        }
        82 -> {
            "replay clip process error"
        }
        else -> {
            "replay clip unknown error"
        }
    }
}

/**
 * Same lookup pattern over RecordError codes; recordFinish uses it for its message.
 */
fun getRecordErrorMessage(errorCode: Int): String {
    return when (errorCode) {
        RecordError.NO_ERROR.toCode() -> {
            "stop record success"
        }
        RecordError.RECORD_ERROR.toCode() -> {
            "stop record record error"
        }
        RecordError.EXIT_OR_OUT_OF_MEMORY.toCode() -> {
            "stop record exit or memory error"
        }
        else -> {
            "stop record error others"
        }
    }
}

/**
 * Mixes PostProcessError entries with one literal code, and every unlisted code gets the generic
 * editor error text.
 */
fun getClientEditErrorMessage(errorCode: Int): String {
    return when (errorCode) {
        PostProcessError.NO_ERROR.toCode() -> {
            "client edit videos success"
        }
        // timeout code reported by the editor
        101 -> {
            "client edit VESDK timeout"
        }
        PostProcessError.VESDK_AUTH_ERROR.toCode() -> {
            "client edit videos VESDK token invalid"
        }
        else -> {
            "client edit videos VESDK error"
        }
    }
}

/**
 * Sends its event with an empty payload right away, and recordFinish later reports the elapsed
 * time measured from this timestamp.
 */
fun recordStart() {
    startRecordTime = System.currentTimeMillis()
    ReplayManager.sendLog(EVENT_RECORD_START, JSONObject())
}

/**
 * Event names passed as the first argument to sendLog; each reporting function above sends exactly
 * one of them.
 */
const val EVENT_VIDEO_UPLOAD: String = "video_upload"

const val EVENT_CUT_VIDEO: String = "cut_video"

const val EVENT_REMOTE_EDIT: String = "remote_video_edit_client"

const val EVENT_REPLAY_SHARE: String = "gmreplay_share"

const val EVENT_REPLAY_SHARE_RESULT: String = "gmreplay_share_result"

const val EVENT_CLIENT_EDIT: String = "local_video_edit"

const val EVENT_GET_CUT_INFO: String = "get_cut_info_client"

const val EVENT_REMOTE_STATUS: String = "remote_edit_status"

const val EVENT_RECORD_START: String = "gmreplay_start_record"

const val EVENT_RECORD_FINISH: String = "gmreplay_finish_record"
