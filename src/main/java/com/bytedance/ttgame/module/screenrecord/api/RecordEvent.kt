/*
 * Lists the kinds of recording event a listener receives; currently just SYNC_TIME.
 */
package com.bytedance.ttgame.module.screenrecord.api

enum class RecordEvent {
    SYNC_TIME
}
