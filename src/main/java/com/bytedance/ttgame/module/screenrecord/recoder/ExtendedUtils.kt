/*
 * Extension helpers that read a positive bit-rate factor from screen-record settings, measure free
 * space on the data partition against a decimal gigabyte, and flatten a JSONObject into a string
 * map.
 */
package com.bytedance.ttgame.module.screenrecord.recoder

import android.annotation.SuppressLint
import android.os.Environment
import android.os.StatFs
import com.bytedance.ttgame.module.screenrecord.Util
import com.bytedance.ttgame.module.screenrecord.lib.common.CommonUtil
import com.bytedance.ttgame.module.screenrecord.lib.common.settings.ScreenRecordSettings
import java.util.HashMap
import org.json.JSONObject

private const val DEFAULT_BIT_RATE_FACTOR = 4

const val HIGH_BIT_RATE_FACTOR_1 = "screen_record_high_bit_rate_factor_1"

/**
 * The result falls back to 4 when settings are absent, the key is missing, the read throws, or the
 * value is not positive; for example 0 or -2 gives 4.
 */
fun ScreenRecordSettings.bitRateFactor(settingsKey: String): Int {
    return try {
        this.mSettings?.optInt(
            settingsKey, DEFAULT_BIT_RATE_FACTOR
        ) ?: DEFAULT_BIT_RATE_FACTOR
    } catch (exception: Exception) {
        exception.printStackTrace()
        DEFAULT_BIT_RATE_FACTOR
    }.let {
        if (it > 0) {
            it
        } else {
            DEFAULT_BIT_RATE_FACTOR
        }
    }
}

/**
 * 1 GB
 */
const val SIZE_1_GB = 1 * 1000L * 1000L * 1000L

fun Util.ensureAvailableSize1G(): Boolean {
    return Util.getRomAvailableSize() > SIZE_1_GB
}

@SuppressLint("NewApi")
fun Util.getRomAvailableSize(): Long {
    val file = Environment.getDataDirectory()
    val stat = StatFs(file.path)
    val blockSize = stat.blockSizeLong
    val availableBlocks = stat.availableBlocksLong
    return (blockSize * availableBlocks).also {
        CommonUtil.debugLog("getRomAvailableSize = ${it/1000000000.0} GB")
    }
}

/**
 * A null object returns null. Every value goes through optString, so nested objects and arrays
 * become their JSON text.
 */
fun JSONObject?.toStringMap(): Map<String, String>? {
    if (this == null) {
        return null
    }
    val result = HashMap<String, String>()
    for (key in keys()) {
        result[key] = optString(key)
    }

    return result
}
