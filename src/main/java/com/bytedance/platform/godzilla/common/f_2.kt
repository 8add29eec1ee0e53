package com.bytedance.platform.godzilla.common

/** The crash portrait under its other name. */
typealias f_2 = CrashPortrait
