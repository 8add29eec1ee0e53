/*
 * Reads recording tuning values from the remote settings object ScreenRecordSettings.mSettings,
 * using fixed defaults when it is null or lacks a key. The delay, interval and count getters each
 * cache their first result in a nullable field, so later changes to mSettings are not seen until
 * the process restarts. disableAngle instead compares a remote version with one stored through
 * StorageManager, so each remote version is acted on only once.
 */
package com.bytedance.ttgame.module.screenrecord.recoder

import android.content.Context
import com.bytedance.ttgame.module.screenrecord.lib.common.StorageManager
import com.bytedance.ttgame.module.screenrecord.lib.common.settings.ScreenRecordSettings

object RecordSettings {

    /**
     * Returns the remote "ulien_patch_disable_angle" value only when the remote version is newer
     * than the stored one, saving the new version first; otherwise it returns -1. Example: remote
     * 3 and local 2 return the flag and save 3, so the next call sees 3 > 3 as false and returns
     * -1.
     */
    fun disableAngle(context: Context): Int {
        val version = ScreenRecordSettings.mSettings?.optInt("ulien_patch_disable_angle_ver", 0) ?: 0
        val localVersion = StorageManager.optInt(context, "ulien_patch_disable_angle_ver", 0)
        val remoteVersion = version
        return if (remoteVersion > localVersion) {
            StorageManager.saveInt(context,"ulien_patch_disable_angle_ver", remoteVersion)
            ScreenRecordSettings.mSettings?.optInt("ulien_patch_disable_angle", 0) ?: 0
        } else {
            -1
        }
    }

    private var mFirstFrameSyncEventDelayMs: Long? = null
    fun firstFrameSyncEventDelayMs(): Long {
        if (mFirstFrameSyncEventDelayMs == null) {
            mFirstFrameSyncEventDelayMs = ScreenRecordSettings.mSettings?.optLong("first_frame_sync_event_delay_ms", 1000L) ?: 1000L
        }
        return mFirstFrameSyncEventDelayMs!!
    }

    private var mResumeSyncEventDelayMs: Long? = null
    fun resumeSyncEventDelayMs(): Long {
        if (mResumeSyncEventDelayMs == null) {
            mResumeSyncEventDelayMs = ScreenRecordSettings.mSettings?.optLong("resume_sync_event_delay_ms", 500L) ?: 500L
        }
        return mResumeSyncEventDelayMs!!
    }


    private var mSendSyncEventIntervalS: Int? = null
    fun sendSyncEventIntervalS(): Int {
        if (mSendSyncEventIntervalS == null) {
            mSendSyncEventIntervalS = ScreenRecordSettings.mSettings?.optInt("send_sync_event_interval_s", -1) ?: -1
        }
        return mSendSyncEventIntervalS!!
    }


    private var mUlienSuspendCount: Int? = null
    fun ulienSuspendCount(): Int {
        if (mUlienSuspendCount == null) {
            mUlienSuspendCount = ScreenRecordSettings.mSettings?.optInt("ulien_suspend_count", 0) ?: 0
        }
        return mUlienSuspendCount!!
    }
}
