package com.bytedance.ttgame.library.module_manager.internal

import android.content.Context

import com.bytedance.ttgame.framework.module.spi.IService

import java.io.IOException
import java.util.LinkedHashSet

class AssetServiceLoader {
    companion object {

        /**
         * 通过Asset装载Service。
         *
         * 假设service接口为com.bytedance.ttgame.examples.servicelogin.ILoginService，
         * 然后有俩个assets文件：
         *
         * 1.ModuleA：assets/g/services/com.bytedance.ttgame.examples.servicelogin.ILoginService/
         * com.bytedance.ttgame.examples.servicelogin_demo.third_sdk_ModuleA.implement.LoginServiceNormal2
         *
         * 2.ModuleB：assets/g/services/com.bytedance.ttgame.examples.servicelogin.ILoginService/
         * com.bytedance.ttgame.examples.servicelogin_demo.third_sdk_ModuleB.implement.LoginService
         *
         *
         * 则会装在两个服务实现：LoginServiceNormal2、LoginService
         *
         * @param context 宿主Context
         * @param clazz 需要装载的服务接口类
         * @param T Service类型
         *
         * @return 返回Set<Service>，无服务则返回null
         */
        @Suppress("UNCHECKED_CAST")
        fun <T : IService> loadService(context: Context?, clazz: Class<T>): Set<IService>? {
            Logger.logVerbose("正在通过 asset 装载 service: ${clazz.name}")
            // Assets cannot be read without a Context, so this returns null rather than an empty
            // set.
            if (context == null) {
                Logger.logWarning("无法通过 asset 进行 service ${clazz.name} 装载，因为 context 为空。")
                return null
            }
            val candidates = LinkedHashSet<IService>()
            try {
                // Each file name under g/services/<interface name>/ is taken as an implementation
                // class name. The file contents are never read.
                val serviceImplNames =
                        context.assets.list("g/services/".plus(clazz.name))//获取配置的实现类
                // A class missing from the build is skipped with a warning, so the remaining
                // implementations still load.
                serviceImplNames?.forEach { serviceImpl ->
                    try {
                        candidates.add(Class.forName(serviceImpl).newInstance() as IService)
                    } catch (e: ClassNotFoundException) {
                        Logger.logWarning("未找到 service ${clazz.name} 的实现类: $serviceImpl")
                    }
                }
            } catch (e: Exception) {
                // IOException is swallowed without a log, keeping
                // whatever was added before. Any other failure, such as instantiation or a cast,
                // propagates to the caller.
                if (e is IOException || e is ClassNotFoundException) {
                } else {
                    throw e
                }
            }
            if (candidates.isEmpty()) {
                Logger.logError("通过 assets 没有发现服务: ${clazz.name}！")
            } else {
                Logger.logSuccess("通过 assets 装载服务: ${clazz.name} 成功！")
                Logger.logVerbose("发现 service 的实现列表：")
                for (service in candidates) {
                    Logger.logVerbose("\t\t${service.javaClass.canonicalName}")
                }
            }

            // Null, never an empty set, when nothing was loaded.
            return if (candidates.isEmpty()) null else candidates
        }
    }
}
