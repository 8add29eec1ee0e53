package com.bytedance.crash.entity

/** The crash entity under its other name. */
typealias b = CrashEntity
