/*
 * Holds the replay record flag, which GPM sets to 1 on start and to 0 otherwise.
 */
package com.bytedance.ttgame.module.screenrecord

import java.util.concurrent.atomic.AtomicInteger

object GPMRecordManager {
    private val mRecordStatus = AtomicInteger(0)

    fun hasRecord(): Int = mRecordStatus.get()

    fun setRecordStatus(status: Int) {
        mRecordStatus.set(status)
        // Only a set to 1 is logged, on the process scene.
        if(status == 1) {
            GPM.gpmQualityInfo("gpm_collect_gsdk_replay_process", hasRecord = 1)
        }
    }
}
