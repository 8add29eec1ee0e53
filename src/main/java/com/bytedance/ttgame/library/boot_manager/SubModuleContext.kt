/*
 * Bundles the application Context and SdkConfig; each BootTask constructor stores one in a shared
 * companion field.
 */
package com.bytedance.ttgame.library.boot_manager

import android.content.Context
import androidx.annotation.Keep
import com.bytedance.ttgame.core.SdkConfig

@Keep
data class SubModuleContext(@JvmField val appContext: Context, @JvmField val sdkConfig: SdkConfig)
