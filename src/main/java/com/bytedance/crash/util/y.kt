package com.bytedance.crash.util

/** The crash log helper under its other name. */
typealias y = LogUtils
