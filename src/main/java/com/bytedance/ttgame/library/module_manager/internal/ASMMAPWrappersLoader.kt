/*
 * Turns the string entries of the GSDKWrappersMap registry into GSDKWrapper objects.
 * getAllWrappers converts every entry and keeps the registry's own key for it. getWrapper looks up
 * and converts a single key. Both go through fromString, skip any entry it cannot parse and log
 * the outcome; an empty registry gives an empty map.
 */
package com.bytedance.ttgame.library.module_manager.internal

import com.bytedance.ttgame.library.module_manager.GSDKWrapper

object ASMMAPWrappersLoader : WrappersLoader {

    /**
     * Requires exactly three colon-separated fields, e.g. "a:b:1.0" gives GSDKWrapper("a", "b",
     * "1.0"), while "a:b" or "a:b:c:d" logs an error and returns null.
     */
    private fun fromString(notionString: String): GSDKWrapper? {
        val list = notionString.split(":")
        if (list.size != 3) {
            Logger.logError("通过 ASM 装载 wrappers，发现了无法解析的 Wrapper " +
                    "MavenNotion 表达: $notionString")
            return null
        }
        return GSDKWrapper(list[0], list[1], list[2])
    }

    override fun getAllWrappers(): Map<String, GSDKWrapper> {
        Logger.logInfo("正在通过 ASM Map 装载 all wrappers...")
        // LinkedHashMap keeps the iteration order of the registry map in the result.
        val map = LinkedHashMap<String, GSDKWrapper>()
        for ((key, value) in GSDKWrappersMap.getAllWrappers()) {
            val wrapper = fromString(value)
            if (wrapper != null) {
                map[key] = wrapper
            }
        }
        if (map.isEmpty()) {
            Logger.logWarning("通过 ASM Map 装载 all wrappers 失败了！")
        } else {
            Logger.logSuccess("通过 ASM Map 装载 all wrappers 成功！数量：${map.size}")
        }
        return map
    }

    override fun getWrapper(mavenNotionId: String): GSDKWrapper? {
        Logger.logInfo("正在通过 ASM Map 装载 wrapper $mavenNotionId ...")

        val notionString = GSDKWrappersMap.getWrappersByName(mavenNotionId)
        // Null both when the key is absent and when its entry fails to parse, so both cases reach
        // the warning below.
        val wrapper = notionString?.let { fromString(it) }

        if (wrapper == null) {
            Logger.logWarning("通过 ASM Map 装载 wrapper $mavenNotionId 失败了！")
        } else {
            Logger.logSuccess("通过 ASM Map 装载 wrapper $mavenNotionId 成功！结果：${wrapper}")
        }
        return wrapper
    }
}
