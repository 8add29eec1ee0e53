/*
 * Integer edit-status constants 0 through 5 for remote, local and mixed local-remote edit states.
 */
package com.bytedance.ttgame.module.screenrecord.api

object EditStatus {
    const val REMOTE_EDIT = 0
    const val LOCAL_EDIT = 1
    const val MIX_LOCAL_EDIT_REMOTE_NO_ONLINE = 2
    const val MIX_LOCAL_EDIT_REMOTE_ONLINE = 3
    const val MIX_LOCAL_EDIT_GENERATING_REMOTE = 4
    const val MIX_REMOTE_EDIT = 5
}
