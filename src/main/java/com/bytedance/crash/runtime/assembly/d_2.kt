package com.bytedance.crash.runtime.assembly

/** The crash assembler under its other name. */
typealias d_2 = CrashAssembler
