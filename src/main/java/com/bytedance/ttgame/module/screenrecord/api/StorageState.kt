/*
 * Int codes for where a recording file ends up: remote, local or both.
 */
package com.bytedance.ttgame.module.screenrecord.api

object StorageState {
    /**
     * 录屏文件被上传到远端存储
     */
    const val REMOTE = 0

    /**
     * 录屏文件被保存到本地
     */
    const val LOCAL = 1

    /**
     * 录屏文件被保存到远端和本地
     */
    const val REMOTE_AND_LOCAL = 2
}
