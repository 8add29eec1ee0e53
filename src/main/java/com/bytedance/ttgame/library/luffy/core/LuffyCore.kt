package com.bytedance.ttgame.library.luffy.core

import android.content.Context
import com.bytedance.ttgame.library.luffy.LuffyConfig

/**
 * Start and refresh of the remote settings.
 */
interface LuffyCore {
    fun init(context: Context?, config: LuffyConfig?)

    /** Requests the remote settings again. */
    fun update()
}
