package com.bytedance.ttgame.module.screenrecord.api

import android.content.Context

/**
 * The simple process service as the stand-alone replay SDK looks it up (ReplayServiceManager).
 */
interface IIndieSimpleService {
    fun indieInit(context: Context)
}
