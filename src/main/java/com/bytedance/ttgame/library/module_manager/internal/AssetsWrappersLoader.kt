/*
 * Builds GSDKWrapper entries from the file names under the assets folder g/wrappers. Each name
 * holds three "@"-separated fields. The first getAllWrappers call scans the folder and stores the
 * map in cache, and later calls return that same map without rereading assets. getWrapper uses the
 * cached map and turns showLog off around the call, so only its single-entry messages appear.
 */
package com.bytedance.ttgame.library.module_manager.internal

import android.content.Context

import com.bytedance.ttgame.library.module_manager.GSDKWrapper

class AssetsWrappersLoader(private val appContext: Context) : WrappersLoader {

    private val configFolder = "g/wrappers"
    /**
     * Null until the first getAllWrappers call and never reset afterwards, so assets are listed at
     * most once per instance.
     */
    private var cache: MutableMap<String, GSDKWrapper>? = null

    /**
     * Switched off by getWrapper only for the duration of its lookup.
     */
    private var showLog : Boolean = true

    override fun getAllWrappers(): Map<String, GSDKWrapper> {
        if (showLog) {
            Logger.logInfo("正在通过 Assets 装载 all wrappers...")
        }

        if (cache == null) {
            val map = LinkedHashMap<String, GSDKWrapper>()
            // A null listing leaves the map empty, and that empty map is still cached.
            appContext.assets.list(configFolder)?.let {
                for (file in it) {
                    // 文件名格式：group@artifact@version
                    val strArray = file.split("@")
                    if (strArray.size == 3) {
                        val wrapper = GSDKWrapper(strArray[0], strArray[1], strArray[2])
                        map[strArray[0] + ":" + strArray[1]] = wrapper
                    } else {
                        Logger.logError("通过 Assets 装载 wrappers，发现了无法解析的 Wrapper 信息: $file")
                    }
                }
            }
            cache = map
        }
        if (showLog) {
            val list = cache!!
            if (list.isEmpty()) {
                Logger.logWarning("通过 Assets 装载 all wrappers 失败了！")
            } else {
                Logger.logSuccess("通过 Assets 装载 all wrappers 成功！数量：${list.size}")
            }
        }

        return cache!!
    }

    override fun getWrapper(mavenNotionId: String): GSDKWrapper? {
        Logger.logInfo("正在通过 Assets 装载 wrapper $mavenNotionId ...")

        showLog = false
        // The id must therefore be in "first:second" form, without the version.
        val wrapper = getAllWrappers()[mavenNotionId]
        showLog = true

        if (wrapper == null) {
            Logger.logWarning("通过 Assets 装载 wrapper $mavenNotionId 失败了！")
        } else {
            Logger.logSuccess("通过 Assets 装载 wrapper $mavenNotionId 成功！结果：${wrapper}")
        }
        return wrapper
    }
}
