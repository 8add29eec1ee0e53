/*
 * Finds the IService implementations for an interface class and caches them per class name in a
 * concurrent map. Three loaders are tried in turn, and the first result that is not null is kept.
 * getService loads on first use, or on every call when forceLoad is set. It then returns a new
 * list copied from the cached set.
 */
package com.bytedance.ttgame.library.module_manager.internal

import com.bytedance.ttgame.framework.module.spi.IService
import com.bytedance.ttgame.library.module_manager.ModuleManager
import java.util.concurrent.ConcurrentHashMap

internal object InstanceProvider {
    private val serviceCache = ConcurrentHashMap<String, Set<IService>>()

    private fun <T : IService> doLoadService(clazz: Class<T>) {
        // The elvis chain moves to the next loader only when the one before returns null.
        val cached: Set<IService>? = ASMMapServiceLoader.loadService(ModuleManager.getAppContext(), clazz)
            ?: AssetServiceLoader.loadService(ModuleManager.getAppContext(), clazz)
            ?: ResourceServiceLoader.loadService(clazz)

        // A failed load stores nothing, so the next non-forced call tries again; a failed forced
        // reload keeps the old entry.
        cached?.let {
            val key = clazz.name
            serviceCache[key] = it
        } ?: run {
            Logger.logError("Service: ${clazz.name} 装载失败！")
        }
    }

    fun <T : IService> getService(clazz: Class<T>, forceLoad: Boolean = false): List<IService> {
        if (forceLoad) {
            synchronized(clazz) {
                doLoadService(clazz)
            }
        } else {
            // This is double-checked locking on the class object, so concurrent first calls load
            // only once.
            if (!serviceCache.containsKey(clazz.name)) {
                synchronized(clazz) {
                    if (!serviceCache.containsKey(clazz.name)) {
                        doLoadService(clazz)
                    }
                }
            }
        }

        return serviceCache[clazz.name]?.toList() ?: emptyList()
    }
}
