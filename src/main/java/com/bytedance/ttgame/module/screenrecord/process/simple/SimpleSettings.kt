/*
 * Reads the is_optimize_create_dcim flag on every access. It is true only for the value 1 and
 * false when the settings are missing.
 */
package com.bytedance.ttgame.module.screenrecord.process.simple

import com.bytedance.ttgame.module.screenrecord.lib.common.settings.ScreenRecordSettings

internal object SimpleSettings {
    val isOptimizeCreateDCIM get() = ScreenRecordSettings.mSettings?.optInt("is_optimize_create_dcim", 0) == 1
}
