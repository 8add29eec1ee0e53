/*
 * Callback for recording events; param defaults to a fresh Any when omitted.
 */
package com.bytedance.ttgame.module.screenrecord.api

interface RecordEventListener {
    fun onEvent(event: RecordEvent, param : Any = Any())
}
