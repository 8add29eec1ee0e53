package com.bytedance.crash.upload

/** The crash uploader under its other name. */
typealias f_2 = CrashUploader
