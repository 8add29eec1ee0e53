/*
 * Keeps one JSON settings object and turns its fields into typed screen-recording switches and
 * tuning numbers, using the keys in ScreenRecordSettingKeys. init must run first to store the
 * object; until then mSettings is null and every getter returns its own fallback. Each getter
 * reads with JSONObject.optInt, then maps the raw number. Flags are on only when the value is
 * exactly 1, and counts or factors that fall out of range revert to a default. mSettings and
 * useByteREC are shared mutable state with no synchronisation.
 */
package com.bytedance.ttgame.module.screenrecord.lib.common.settings

import org.json.JSONObject

/**
 * 录屏业务侧，Settings 相关配置
 **/
object ScreenRecordSettings {
    /**
     * Shared fallback for the low, base and high bit-rate factors when the key is missing or the
     * value is not positive.
     */
    private const val DEFAULT_BIT_RATE_FACTOR = 4

    var mSettings: JSONObject? = null

    /**
     * Set from code as a second way to turn ByteREC on, next to the settings flag.
     */
    var useByteREC = false

    /**
     * Replaces any earlier settings object; getters read whatever object is stored at call time.
     */
    fun init(settings: JSONObject) {
        this.mSettings = settings

    }

    fun isUseUploadSdkV2(): Boolean {
        return (mSettings?.optInt(ScreenRecordSettingKeys.IS_USE_UPLOAD_SDK_V2, 0) ?: 0) == 1
    }

    fun isUseByteREC(): Boolean {
        // True if either the setting equals 1 or useByteREC is set, so the field can force ByteREC
        // on but cannot turn off a setting of 1.
        return (mSettings?.optInt(ScreenRecordSettingKeys.IS_USE_BYTE_REC, 0) ?: 0) == 1 || useByteREC
    }

    /**
     * 实时音频优化配置，默认 0
     */
    fun optAudioRealTime(): Int {
        var result = 0
        try {
            result = mSettings?.optInt(ScreenRecordSettingKeys.OPT_AUDIO_REAL_TIME, 0) ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * 是否强制关闭新版系统音频录制方案
     */
    fun forceDisableAudioHook(): Boolean {
        return optInt(ScreenRecordSettingKeys.KEY_FORCE_DISABLE_AUDIO_HOOK, 0) == 1
    }

    /**
     * 是否开启新版系统音频录制方案
     */
    fun enableAudioHook(): Boolean {
        return optInt(ScreenRecordSettingKeys.KEY_ENABLE_AUDIO_HOOK, 0) == 1
    }

    /**
     * 服务端视频处理状态轮询间隔
     */
    fun processPollingInterval(): Long {
        var interval = 5
        try {
            interval = mSettings?.optInt(ScreenRecordSettingKeys.SERVER_PROCESS_POLLING_INTERVAL, 5) ?: 5
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Non-positive intervals fall back to 5, for example 0 or -3 gives 5, while 10 stays 10.
        return if (interval <= 0) 5L else interval.toLong()
    }

    /**
     * 这个方法默认配置值是 -1。
     * 因此可以通过配置 Settings 进行不同的配置
     *
     * 合法取值为 1 ~ 3，其余值按 -1 处理
     */
    fun screenRecordQuality(): Int {
        var quality = -1
        try {
            quality = mSettings?.optInt(ScreenRecordSettingKeys.SCREEN_RECORD_QUALITY, -1) ?: -1
            // Only 1, 2 or 3 pass through; 0, 4 or a missing key all yield -1.
            if (quality < 1 || quality > 3) {
                quality = -1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return quality
    }

    fun lowBitRateFactor(): Int {
        var factor = DEFAULT_BIT_RATE_FACTOR
        try {
            factor = mSettings?.optInt(ScreenRecordSettingKeys.LOW_BIT_RATE_FACTOR, DEFAULT_BIT_RATE_FACTOR)
                ?: DEFAULT_BIT_RATE_FACTOR

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A configured 0 or -2 becomes 4; any positive value such as 6 is used as is.
        return if (factor > 0) factor else DEFAULT_BIT_RATE_FACTOR
    }

    fun baseBitRateFactor(): Int {
        var factor = DEFAULT_BIT_RATE_FACTOR
        try {
            factor = mSettings?.optInt(ScreenRecordSettingKeys.BASE_BIT_RATE_FACTOR, DEFAULT_BIT_RATE_FACTOR)
                ?: DEFAULT_BIT_RATE_FACTOR

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return if (factor > 0) factor else DEFAULT_BIT_RATE_FACTOR
    }

    fun highBitRateFactor(): Int {
        var factor = DEFAULT_BIT_RATE_FACTOR
        try {
            factor = mSettings?.optInt(ScreenRecordSettingKeys.HIGH_BIT_RATE_FACTOR, DEFAULT_BIT_RATE_FACTOR)
                ?: DEFAULT_BIT_RATE_FACTOR
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return if (factor > 0) factor else DEFAULT_BIT_RATE_FACTOR
    }

    /**
     * 上传器并发因子
     */
    fun uploaderConcurrentFactor(): Int {
        var factor = 0
        try {
            factor = mSettings?.optInt(ScreenRecordSettingKeys.UPLOADER_CONCURRENT_FACTOR, 0) ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Negative values clamp to 0, but 0 itself is kept, for example -2 gives 0.
        if (factor < 0) {
            factor = 0
        }
        return factor
    }

    /**
     * 上传socket个数
     */
    fun uploaderSocketNum(): Int {
        var num = 2
        try {
            num = mSettings?.optInt(ScreenRecordSettingKeys.SOCKET_NUM, 2) ?: 2
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Values below 1 reset to the default of 2, not to 1, so 0 gives 2.
        if (num < 1) {
            num = 2
        }
        return num
    }

    fun isUsePictureUploadSdkV2(): Boolean {
        var isUse = false
        try {
            // With no settings object the comparison is null == 1, which is false.
            isUse = mSettings?.optInt(ScreenRecordSettingKeys.IS_USE_IMAGE_UPLOAD_SDK_V2, 0) == 1
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isUse
    }


    fun imageUploadParallelNum(): Int {
        var num = 1
        try {
            // The local starts at 1, but a missing key or null settings yields 10. The 1 survives
            // only if the read throws, and any value below 1 is then raised to 1.
            num = mSettings?.optInt(ScreenRecordSettingKeys.IMAGE_UPLOAD_PARALLEL_NUM, 10) ?: 10
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (num < 1) {
            num = 1
        }

        return num
    }

    fun imageUploadCountPerTask(): Int {
        var num = 1
        try {
            num = mSettings?.optInt(ScreenRecordSettingKeys.IMAGE_UPLOAD_COUNT_PER_TASK, 1) ?: 1
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (num < 1) {
            num = 1
        }

        return num
    }

    fun optV1SpeedOptimize(): Boolean {
        var result = 0
        try {
            result = mSettings?.optInt(ScreenRecordSettingKeys.OPT_V1_SPEED_OPTIMIZE, 0) ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result == 1
    }

    /**
     * 是否复用授权结果
     */
    fun checkReuseAuthResult(): Boolean {
        var result = false
        try {
            // Defaults to 1, so reuse is on unless the key is set to something other than 1. If
            // the read throws, the result is false.
            result = (mSettings?.optInt(ScreenRecordSettingKeys.CHECK_REUSE_AUTH_RESULT, 1) ?: 1) == 1
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 是否开启 V2 速度优化
     */
    fun optV2SpeedOptimize(): Boolean {
        var result = 0
        try {
            result = mSettings?.optInt(ScreenRecordSettingKeys.OPT_V2_SPEED_OPTIMIZE, 0) ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result == 1
    }

    /**
     * 是否使用新版上传下载器
     */
    fun isUseGSDKDownloader():Boolean{
        // Unlike its siblings, this getter has no try block. A missing key or null settings
        // selects the new downloader.
        val result = mSettings?.optInt(ScreenRecordSettingKeys.IS_USE_GSDK_DOWNLOADER, 1) ?: 1
        // 1 新版，0 旧版
        return result == 1
    }

    /**
     * 是否使用时OpenGL ES 渲染
     */
    fun enableEGLRender() :Boolean {
        var result = false
        try {
            result = (mSettings?.optInt(ScreenRecordSettingKeys.ENABLE_EGL_RENDER, 0) ?: 0) == 1
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Generic reader used by the audio-hook flags: it returns defaultValue when settings are null
     * or the read throws, and records nothing.
     */
    fun optInt(key: String, defaultValue: Int): Int {
        var result = defaultValue
        try {
            result = mSettings?.optInt(key, defaultValue) ?: defaultValue
        } catch (ignore: Exception) {
        }

        return result;
    }


}
