/*
 * Reports the start, cancel and end of replay quality scenes through ReplayManager. It also keeps
 * the process and record flags in GPMProcessManager and GPMRecordManager in step. Setting either
 * flag to 1 makes that manager call back into gpmQualityInfo, which logs the flag on the other
 * scene.
 */
package com.bytedance.ttgame.module.screenrecord

import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

object GPM {

    val processGPMing = AtomicBoolean(false)

    /**
     * status is one of GpmCollectStatus. Any other value skips the ReplayManager calls but still
     * clears the flag for the two known scenes.
     */
    fun gpmQualityCollect(scene: String, status:Int) {
        when(status) {
            GpmCollectStatus.START -> {
                ReplayManager.logSceneStart(scene, "m_replay", LinkedHashMap())
                if(scene == "gpm_collect_gsdk_replay_record") {
                    ReplayManager.logSceneInfo("gpm_collect_gsdk_replay_process", "m_replay", "has_process", GPMProcessManager.hasProcess())
                }
                if (scene == "gpm_collect_gsdk_replay_record") {
                    // This reads the record flag before setRecordStatus below, so it logs the
                    // value from before this start, e.g. 0 on a first start.
                    ReplayManager.logSceneInfo(scene, "m_replay", "has_record", GPMRecordManager.hasRecord())
                }
            }
            GpmCollectStatus.CANCEL -> {
                ReplayManager.logSceneEnd(scene, "m_replay", false)
            }
            GpmCollectStatus.END -> {
                ReplayManager.logSceneEnd(scene, "m_replay", true)
            }
        }
        if (scene == "gpm_collect_gsdk_replay_process") {
            // CANCEL and END both clear the flag, e.g. END gives false and status 0.
            processGPMing.set(status == GpmCollectStatus.START)
            GPMProcessManager.setProcessStatus(if (status==GpmCollectStatus.START) 1 else 0)
        } else if (scene == "gpm_collect_gsdk_replay_record") {
            GPMRecordManager.setRecordStatus(if (status==GpmCollectStatus.START) 1 else 0)
        }
        Timber.tag("screenrecord-debug").d("gpmQualityCollect() called with: scene = $scene, status = $status")
    }

    fun gpmQualityInfo(scene: String,hasProcess:Int?=null,hasRecord:Int?=null) {
        hasProcess?.let { ReplayManager.logSceneInfo(scene, "m_replay", "has_process", it) }
        hasRecord?.let{ ReplayManager.logSceneInfo(scene, "m_replay", "has_record", it) }
        Timber.tag("screenrecord-debug").d("gpmQualityInfo() called with: scene = $scene, hasProcess = $hasProcess, hasRecord = $hasRecord")
    }
}
