/*
 * Reacts to remote config updates. It reads the gsdk_backtrack_module string from the
 * gsdk_middleware config object and passes each comma-separated entry to
 * GLogPathDB.uploadPathData. LogManager.init registers it.
 */
package com.bytedance.ttgame.main.internal.log

import com.bytedance.ttgame.core.log.GLogPathDB
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener

class BacktrackConfigListener : IRemoteConfigListener {
    override fun onUpdate() {
        val byteBlockConfig =
            ModuleManager.getService(ICacheService::class.java)
                ?.optJsonObject("gsdk_middleware")
        val moudlePaths =
            byteBlockConfig?.optString("gsdk_backtrack_module", "") ?: ""
        // A missing cache service, object or key all yield an empty string, so nothing is
        // uploaded. A value like "a,,b" passes an empty middle entry.
        if (moudlePaths.isNotEmpty()) {
            if (moudlePaths.contains(",")) {
                val moudlePathsArray = moudlePaths.split(",")
                moudlePathsArray.forEach {
                    GLogPathDB.uploadPathData(it)
                }
            } else {
                GLogPathDB.uploadPathData(moudlePaths)
            }
        }
    }
}
