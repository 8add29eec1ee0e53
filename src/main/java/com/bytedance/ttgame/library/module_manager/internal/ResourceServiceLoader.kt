/*
 * Finds service implementations through java.util.ServiceLoader and logs what it finds. It is the
 * last fallback in InstanceProvider.
 */
package com.bytedance.ttgame.library.module_manager.internal

import com.bytedance.ttgame.framework.module.spi.IService
import java.util.ServiceLoader

internal class ResourceServiceLoader {
    companion object {
        fun <T : IService> loadService(clazz: Class<T>): Set<IService>? {
            Logger.logVerbose("正在通过 resource 装载 service: ${clazz.name}")
            // ServiceLoader creates providers lazily, so each next() call may create a new
            // instance.
            val iterator = ServiceLoader.load(clazz).iterator()
            // Using a set drops any provider that equals one already added.
            val result = mutableSetOf<IService>()
            while (iterator.hasNext()) {
                val service = iterator.next()
                result.add(service)
            }

            if (result.isEmpty()) {
                Logger.logError("通过 resources 没有发现服务: ${clazz.name}！")
            } else {
                Logger.logSuccess("通过 resources 装载服务: ${clazz.name} 成功！")
                Logger.logVerbose("发现 service 的实现列表：")
                result.forEach {
                    Logger.logVerbose("\t\t${it::class.java.canonicalName}")
                }
            }

            // An empty result becomes null so callers treat it as a failure, not as an empty
            // success.
            return if (result.isEmpty()) null else result
        }
    }
}
