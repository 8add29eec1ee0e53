/*
 * Holds a batch of upload log events, which may be null, tagged with a LogType.
 */
package com.bytedance.ttgame.module.screenrecord.uploader

import org.json.JSONArray

data class LogEvent(val events: JSONArray?, val logType: LogType)
