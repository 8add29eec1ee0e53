/*
 * On first access, reads a registry that maps wrapper ids to colon-separated wrapper strings. It
 * gets it reflectively from the static wrappersMap field of a generated class. Any Exception while
 * doing so is logged and leaves an empty map.
 */
package com.bytedance.ttgame.library.module_manager.internal

internal object GSDKWrappersMap {

    private val wrappersMap: Map<String, String>

    init {
        wrappersMap = try {
            Class.forName("com.bytedance.ttgame.library.module_manager.wrappersmap.__GSDKWrappersMap__")
                .getDeclaredField("wrappersMap").get(null) as Map<String, String>
        } catch (e: Exception) {
            Logger.logWarning(
                "查找 ASM Wrappers Map 注册表失败，将无法通过 ASM Map 加速装载 wrappers！" +
                        "错误: ${e::class.java.canonicalName}:${e.message}"
            )
            emptyMap()
        }
    }

    /**
     * Returns the registry map itself rather than a copy.
     */
    fun getAllWrappers() : Map<String, String> = wrappersMap

    fun getWrappersByName(serviceName: String) : String? = wrappersMap[serviceName]
}
