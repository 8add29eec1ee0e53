/*
 * Owns the module's on-disk root directory and its SharedPreferences file. initDirs picks the root
 * once, under external files when debugging and internal files otherwise. It empties that root at
 * start, so recordings from earlier runs do not survive. The remaining methods read and write
 * replay settings as a JSON string, plus integer options, in the "screenrecord" preferences file.
 */
package com.bytedance.ttgame.module.screenrecord.lib.common

import android.content.Context
import java.io.File
import org.json.JSONObject

object StorageManager {
    const val ROOT_DIR = "g_screen_records"
    const val SP_FILE_NAME = "screenrecord"
    public const val SP_KEY_REPLAY_SETTINGS = "g_replay_settings"
    public const val SP_KEY_OPT_AUDIO_REALTIME = "optAudioRealTime"
    public const val SP_KEY_PENDING_QUERY_IDS = "pending-query-ids"
    public const val SP_KEY_PENDING_HL_URLS = "pending-HL-urls"

    const val RECORD_VIDEO_DIR = "record_video_dir"
    const val COVER_RES_DIR = "cover_res_dir"
    const val COVER_OUTPUT_DIR = "cover_output_dir"
    const val VE_RES_DIR = "ve_res_dir"
    const val VE_RES_DIR_TEMP = "ve_res_temp_dir"

    const val ORG_MP4_PREFIX = "org_screen_record"
    const val RECORD_VIDEO_PREFIX = "record_video"
    const val ORG_PCM_PREFIX = "deprecated_org_pcm"

    var rootDir: File? = null

    /**
     * Runs only while rootDir is null, so later calls keep the same directory without wiping it
     * again; any exception during selection or cleanup is logged and swallowed rather than thrown
     * to the caller.
     */
    fun initDirs(app: Context) {
        if (rootDir != null) return
        try {
            rootDir = if (ReplayManager.debug) {
                // 调试模式下使用外部文件目录
                app.getExternalFilesDir(ROOT_DIR)
            } else {
                File(app.filesDir, ROOT_DIR)
            }
            clearDir()
            rootDir!!.let {
                CommonUtil.removeDir(it.absolutePath)
                it.mkdirs()
            }
        } catch (e: Exception) {
            CommonUtil.debugLog("删除rootDir失败", e)
            e.printStackTrace()
        }
    }

    /**
     * Deletes files directly and subdirectories recursively, then recreates the root; a null root
     * is skipped.
     */
    private fun clearDir() {
        listOf(rootDir).forEach { p ->
            p?.listFiles()?.forEach { f ->
                if (f.isFile) f.delete() else CommonUtil.removeDir(f.absolutePath)
            }
            p?.mkdirs()
        }
    }

    /**
     * A missing or malformed stored string yields an empty JSONObject instead of an exception.
     */
    fun getSpSettings(context: Context): JSONObject {
        val sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
        val jsonStr = sp.getString(SP_KEY_REPLAY_SETTINGS, "").orEmpty()
        return try {
            JSONObject(jsonStr)
        } catch (t: Throwable) {
            t.printStackTrace()
            JSONObject()
        }
    }

    /**
     * apply() writes asynchronously, and the string is stored as given without parsing.
     */
    fun saveSpSettings(context: Context, settings: String) {
        val sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
        sp.edit().putString(SP_KEY_REPLAY_SETTINGS, settings).apply()
    }

    fun optInt(context: Context, key: String, default: Int): Int {
        val sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
        return sp.getInt(key, default)
    }

    /**
     * Only a stored 1 counts as enabled; an absent key reads as 0, so the option is off by
     * default.
     */
    fun optAudioRealTime(context: Context): Boolean {
        return optInt(context, SP_KEY_OPT_AUDIO_REALTIME, 0) == 1
    }

    fun saveInt(context: Context, key: String, value: Int) {
        context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(key, value)
            .apply()
    }
    fun saveAudioRealTime(context: Context, optAudioRealTime: Int) {
        saveInt(context, SP_KEY_OPT_AUDIO_REALTIME, optAudioRealTime)
    }
}
