/*
 * Holds the replay process flag, which GPM sets to 1 on start and to 0 otherwise.
 */
package com.bytedance.ttgame.module.screenrecord

import java.util.concurrent.atomic.AtomicInteger

object GPMProcessManager {
    private val mProcessStatus = AtomicInteger(0)

    fun hasProcess(): Int {
        return mProcessStatus.get()
    }

    fun setProcessStatus(status: Int) {
        mProcessStatus.set(status)
        // Only a set to 1 is logged, on the record scene.
        if(status == 1) {
            GPM.gpmQualityInfo("gpm_collect_gsdk_replay_record", hasProcess = 1)
        }
    }
}
