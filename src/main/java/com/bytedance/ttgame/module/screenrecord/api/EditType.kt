/*
 * Two integer edit-type constants, valued 1 and 2.
 */
package com.bytedance.ttgame.module.screenrecord.api

object EditType {
    const val LOCAL_EDIT = 0x01
    const val REMOTE_LOCAL = 0x02
}
