/*
 * Instantiates every implementation class that the GSDKServiceMap registry lists for a service
 * interface. Each name is loaded reflectively and created through its no-arg constructor. A
 * failure on one class is logged and that class is skipped, so the rest still load. The context
 * argument is not used here.
 */
package com.bytedance.ttgame.library.module_manager.internal

import android.content.Context

import com.bytedance.ttgame.framework.module.spi.IService

import java.util.LinkedHashSet

class ASMMapServiceLoader {
    companion object {

        /**
         * 通过 ASM 生成的注册表（GSDKServiceMap）装载 Service 的所有实现类。
         *
         * 注册表中没有该接口或没有可实例化的实现时返回 null。
         */
        @Suppress("UNCHECKED_CAST")
        fun <T : IService> loadService(context: Context?, clazz: Class<T>): Set<IService>? {
            Logger.logVerbose("正在通过 ASM Map 装载 service: ${clazz.name}")
            val candidates = LinkedHashSet<IService>()
            // The registry is keyed by the interface's fully qualified name; an unknown interface
            // returns null right away.
            val serviceImplNames = GSDKServiceMap.getServicesByName(clazz.name) ?: return null
            for (serviceImpl in serviceImplNames) {
                try {
                    // The instance is cast to IService, not to T, so a class that does not
                    // implement T still ends up in the set.
                    candidates.add(Class.forName(serviceImpl).newInstance() as IService)
                } catch (e: Exception) {
                    Logger.logWarning(
                        "通过 ASM Map 装载 service $serviceImpl 失败，跳过。错误：" +
                                "${e::class.java.canonicalName}:${e.message}"
                    )
                }
            }
            if (candidates.isEmpty()) {
                Logger.logError("通过 ASM Map 没有发现服务: ${clazz.name}！")
            } else {
                Logger.logSuccess("通过 ASM Map 装载服务: ${clazz.name} 成功！")
                Logger.logVerbose("发现 service 的实现列表：")
                for (service in candidates) {
                    Logger.logVerbose("\t\t${service.javaClass.canonicalName}")
                }
            }
            // An empty set becomes null, matching the result when the interface was not registered
            // at all.
            return if (candidates.isEmpty()) null else candidates
        }
    }
}
