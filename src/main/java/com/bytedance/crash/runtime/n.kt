package com.bytedance.crash.runtime

/** The runtime executor under its other name. */
typealias n = RuntimeExecutor
