/*
 * On first access, reads a registry that maps service interface names to arrays of implementation
 * class names. It gets it reflectively from the static serviceMap field of a generated class. Any
 * Exception while finding or reading that field is logged and leaves the registry empty.
 */
package com.bytedance.ttgame.library.module_manager.internal

internal object GSDKServiceMap {

    private val serviceMap: Map<String, Array<String>>

    init {
        serviceMap = try {
            Class.forName("com.bytedance.ttgame.library.module_manager.servicemap.__GSDKServiceMap__")
                .getDeclaredField("serviceMap").get(null) as Map<String, Array<String>>
        } catch (e: Exception) {
            Logger.logWarning(
                "查找 ASM Service Map 注册表失败，将无法通过 ASM Map 加速装载 service！" +
                        "错误: ${e::class.java.canonicalName}:${e.message}"
            )
            emptyMap()
        }
    }

    fun getAllServiceNames() : List<String> = serviceMap.keys.toList()

    /**
     * Returns a fresh List copy of the array, or null when the name is not registered.
     */
    fun getServicesByName(serviceName: String): List<String>? = serviceMap[serviceName]?.toList()
}
