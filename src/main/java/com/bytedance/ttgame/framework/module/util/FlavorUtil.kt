@file:JvmName("FlavorUtilKt")

package com.bytedance.ttgame.framework.module.util

import com.bytedance.ttgame.core.impl.BuildConfig

/**
 * The SDK is built in two flavors: "cn" for the mainland and "i18n" for the rest of the world.
 */
fun isCnFlavor(): Boolean = "cn" == BuildConfig.FLAVOR

fun isI18nFlavor(): Boolean = "i18n" == BuildConfig.FLAVOR
