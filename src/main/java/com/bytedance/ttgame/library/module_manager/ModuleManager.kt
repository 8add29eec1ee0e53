/*
 * Builds a registry of components, libraries and wrappers from key/value metadata, and looks up
 * service implementations by interface and variant. Component and library queries need
 * setAppContext first, which registers the metadata and asset-wrapper loaders; before that they
 * log an error and return empty or null. Metadata is loaded once into a shared map, and components
 * and libraries are parsed from it lazily and cached per name. Service calls go through
 * InstanceProvider and pick the first instance whose @ServiceVariant matches. getService unwraps
 * "Proxy__" instances via a reflective getProxy call, while getPublicService returns them as
 * found.
 */
package com.bytedance.ttgame.library.module_manager

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.library.api_common.annotations.ServiceVariant
import com.bytedance.ttgame.library.module_manager.internal.ASMMAPWrappersLoader
import com.bytedance.ttgame.library.module_manager.internal.AndroidManifestMetaDataLoader
import com.bytedance.ttgame.library.module_manager.internal.AssetSingleFileMetaDataLoader
import com.bytedance.ttgame.library.module_manager.internal.AssetsWrappersLoader
import com.bytedance.ttgame.library.module_manager.internal.InstanceProvider
import com.bytedance.ttgame.library.module_manager.internal.Logger
import com.bytedance.ttgame.library.module_manager.internal.MetaData
import com.bytedance.ttgame.library.module_manager.internal.MetaDataLoader
import com.bytedance.ttgame.library.module_manager.internal.WrappersLoader
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmOverloads

/**
 * 组件管理器
 */
object ModuleManager {
    /**
     * Lazily filled by getComponent and never cleared, so a component is parsed at most once per
     * name.
     */
    private val components = ConcurrentHashMap<String, Component>()
    private val libraries = ConcurrentHashMap<String, Library>()
    /**
     * Stays empty until setAppContext adds the asset loader and then the manifest loader, so
     * metadata lookups before that find nothing.
     */
    private val metaDataLoaders = ArrayList<MetaDataLoader>()
    /**
     * ASMMAPWrappersLoader is first, so its results win over the assets loader appended later by
     * setAppContext.
     */
    private val wrappersLoaders: MutableList<WrappersLoader> = mutableListOf(ASMMAPWrappersLoader)
    /**
     * Holds every loaded MetaData by its key; filled once by getMetaDataMap and never reloaded.
     */
    private val metaDataMap = ConcurrentHashMap<String, MetaData>()

    private var appContext: Context? = null
    private var isDebug: Boolean = false

    /**
     * The cast is unchecked; each element is trusted to implement T.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : IModuleApi> findServiceList(clazz: Class<T>, forceLoad: Boolean = false): List<T> {
        return InstanceProvider.getService(clazz, forceLoad) as List<T>
    }

    /**
     * Returns the first service, in InstanceProvider's order, whose variant equals the requested
     * one; unannotated implementations count as "default".
     */
    private fun <T : IModuleApi> findVariantService(
        clazz: Class<T>,
        forceLoad: Boolean,
        variant: String,
    ): T? {
        for (service in findServiceList(clazz, forceLoad)) {
            if (variant == getServiceVariant(service)) {
                return service
            }
        }
        if (isDebug) {
            Logger.logVerbose("Service ${clazz.name} 的 variant $variant 没找到！")
        }
        return null
    }

    /**
     * 获取所有的 MetaData 的 Map
     */
    private fun getMetaDataMap(): Map<String, MetaData> {
        // A loader runs only while the map is still empty, so the first loader that yields any
        // entry fills it and later loaders are skipped. If the asset loader returns entries,
        // manifest metadata is never read. If every loader returns nothing, they are all tried
        // again on the next call.
        synchronized(metaDataMap) {
            metaDataLoaders.forEach { loader ->
                if (metaDataMap.isEmpty()) {
                    for (data in loader.load()) {
                        metaDataMap[data.key] = data
                    }
                }
            }
        }
        return metaDataMap
    }

    /**
     * 从代理实例中取出真实的 Service
     *
     * @param proxyService 代理实例
     */
    private fun <T : IModuleApi> getProxy(proxyService: T): T {
        return getProxyByReflect(proxyService)
    }

    /**
     * 使用反射方式取出真实实例
     *
     * @param proxyService 代理实例
     */
    private fun <T: IModuleApi> getProxyByReflect(proxyService: T) : T {
        // getDeclaredMethod finds only a getProxy declared on the proxy's own class, not an
        // inherited one; if it is missing, a reflection exception is thrown.
        return proxyService.javaClass.getDeclaredMethod("getProxy")
            .invoke(proxyService) as T
    }

    private fun <T : IModuleApi> getServiceVariant(service: T): String {
        val impl = with(service.javaClass.simpleName) {
            // Proxies carry no variant annotation of their own, so the wrapped instance is checked
            // instead.
            if (this.startsWith("Proxy__")) {
                // 代理实例的 variant 要从真实实例中取出来
                getProxy(service)
            } else {
                service
            }
        }

        // A missing @ServiceVariant annotation is treated as the variant "default".
        return impl.javaClass.getAnnotation(ServiceVariant::class.java)?.variant
            ?: "default"
    }

    /**
     * 获取所有的组件
     */
    fun getAllComponents(): List<Component> {
        // Without a context no metadata loader is registered, so nothing could be found.
        if (appContext == null) {
            Logger.logError("没有设置 context，因此无法装载 components.")
            return emptyList()
        }

        val result = ArrayList<Component>()
        getMetaDataMap()
            .keys
            .filter {
                // Component keys have the form prefix + component + "__" + type + "__" + module;
                // one component owns several keys.
                it.startsWith("__gsdk_manifest_component__")
            }
            .map {
                // For example, "__gsdk_manifest_component__pay__api__payApi" becomes "pay"; toSet
                // then keeps one entry per component.
                it.removePrefix("__gsdk_manifest_component__")
                    .split("__")[0]
            }
            .toSet()
            .forEach {
                // Cannot be null here, because the context was checked above and getComponent
                // always stores a component for a known context.
                result.add(getComponent(it)!!)
            }
        return result
    }

    /**
     * 获取所有的 Libraries
     */
    fun getAllLibraries(): List<Library> {
        if (appContext == null) {
            Logger.logError("没有设置 context，因此无法装载 libraries.")
            return emptyList()
        }

        val result = ArrayList<Library>()
        getMetaDataMap()
            .keys
            .filter {
                // Library keys are the prefix followed directly by the library name.
                it.startsWith("__gsdk_manifest_library__")
            }.forEach {
                result.add(
                    getLibrary(it.removePrefix("__gsdk_manifest_library__"))!!
                )
            }
        return result
    }

    /**
     * 获取所有的 modules （Api、Impl、Bridge、Demo）
     */
    fun getAllModules(): List<Module> {
        val result = arrayListOf<Module>()
        // Modules are collected per component in the order api, impl, bridge, demo.
        getAllComponents().forEach { component ->
            result.addAll(component.apis.values)
            result.addAll(component.impls.values)
            result.addAll(component.bridges.values)
            result.addAll(component.demos.values)
        }
        return result
    }

    /**
     * 获取所有的 wrapper
     */
    fun getAllWrappers(): Map<String, GSDKWrapper> {
        // Returns the whole map of the first loader that has any wrapper; maps from different
        // loaders are not merged.
        wrappersLoaders.forEach {
            val wrappers = it.getAllWrappers()
            if (wrappers.isNotEmpty()) {
                return wrappers
            }
        }
        return emptyMap()
    }

    /**
     * 获取应用 context
     */
    fun getAppContext(): Context? {
        return appContext
    }

    /**
     * 获取 component
     */
    fun getComponent(componentName: String): Component? {
        if (appContext == null) {
            Logger.logError("没有设置 context，因此无法装载 component $componentName")
            return null
        }

        // Double-checked: the unlocked check skips the lock on cache hits, and the locked recheck
        // keeps two threads from both parsing the same component.
        if (!components.containsKey(componentName)) {
            synchronized(components) {
                if (!components.containsKey(componentName)) {
                    val apiModules = linkedMapOf<String, ApiModule>()
                    val implModules = linkedMapOf<String, ImplModule>()
                    val bridgeModules = linkedMapOf<String, BridgeModule>()
                    val demoModules = linkedMapOf<String, DemoModule>()
                    getMetaDataMap()
                        .keys
                        .filter {
                            // The trailing "__" keeps a name such as "pay" from matching keys of
                            // "payExt".
                            it.startsWith("__gsdk_manifest_component__${componentName}__")
                        }
                        .forEach {
                            // After removing the prefix, segment 0 is the component, 1 the module
                            // type and 2 the module name. Types other than the four below are
                            // ignored.
                            val id = it.removePrefix("__gsdk_manifest_component__").split("__")
                            val type = id[1]
                            val moduleName = id[2]
                            when (type) {
                                "api" ->
                                    apiModules[moduleName] = ApiModule.parse(getMetaDataMap()[it]!!.value)
                                "impl" ->
                                    implModules[moduleName] = ImplModule.parse(getMetaDataMap()[it]!!.value)
                                "bridge" ->
                                    bridgeModules[moduleName] = BridgeModule.parse(getMetaDataMap()[it]!!.value)
                                "demo" ->
                                    demoModules[moduleName] = DemoModule.parse(getMetaDataMap()[it]!!.value)
                            }
                        }

                    // Stored even when no key matched, so with a context set every name yields a
                    // Component, possibly with four empty maps.
                    components[componentName] = Component(
                        componentName,
                        apiModules,
                        implModules,
                        bridgeModules,
                        demoModules
                    )
                }
            }
        }
        return components[componentName]
    }

    /**
     * 获取 library
     */
    fun getLibrary(libraryName: String): Library? {
        if (appContext == null) {
            Logger.logError("没有设置 context，因此无法装载 library $libraryName")
            return null
        }

        if (!libraries.containsKey(libraryName)) {
            synchronized(libraries) {
                if (!libraries.containsKey(libraryName)) {
                    // Only found libraries are cached; an unknown name returns null and is looked
                    // up again on every call.
                    val data = getMetaDataMap()["__gsdk_manifest_library__$libraryName"]
                    if (data != null) {
                        libraries[libraryName] = Library.parse(data.value)
                        // Returns while still holding the lock, with the value just stored.
                        return libraries[libraryName]
                    }
                }
            }
        }

        return libraries[libraryName]
    }

    /**
     * 获取公共的 service
     */
    @JvmOverloads
    fun <T : IModuleApi> getPublicService(clazz: Class<T>, variant: String = "default"): T? {
        // Unlike getService, a "Proxy__" instance is returned as is, without unwrapping.
        val s = findVariantService(clazz, false, variant)
        if (isDebug) {
            Logger.logVerbose("Get public service: ${clazz.name} -> ${if (s != null) "${s.javaClass.name}@${s.hashCode()}" else "null"}")
        }
        return s
    }

    /**
     * 获取 Service 的实例
     *
     * @param clazz 接口的 class
     * @param forceLoad 是否强制加载
     */
    @JvmOverloads
    fun <T : IModuleApi> getService(
        clazz: Class<T>,
        forceLoad: Boolean = false,
        variant: String = "default",
    ): T? {
        var service = findVariantService(clazz, forceLoad, variant)
        if (service == null) {
            if (isDebug) {
                Logger.logVerbose("Get internal service: ${clazz.name} -> null")
            }
            return null
        }

        // The variant match above already used the real instance, and the caller also receives the
        // real instance instead of the proxy.
        if (service.javaClass.simpleName.startsWith("Proxy__")) {
            service = getProxy(service)
        }

        if (isDebug) {
            Logger.logVerbose("Get internal service: ${clazz.name} -> ${service.javaClass.name}@${service.hashCode()}")
        }

        return service
    }

    /**
     * 获取 Service 的实例
     *
     * @param className 接口的 class 的全路径名
     * @param forceLoad 是否强制加载
     */
    @Suppress("UNCHECKED_CAST", "IMPLICIT_CAST_TO_ANY")
    @JvmOverloads
    fun getService(
        className: String,
        forceLoad: Boolean = false,
        variant: String = "default",
    ): IModuleApi? {
        try {
            // Class.forName also initializes the class, so loading or linkage Errors are caught
            // alongside ClassNotFoundException; both are logged and end in null.
            val clazz = Class.forName(className) as Class<IModuleApi>
            return getService(clazz, forceLoad, variant)
        } catch (e: Error) {
            Logger.logError("API 定义类: $className 找不到，error: ${e.message}")
            if (isDebug) {
                e.printStackTrace()
            }
        } catch (e: ClassNotFoundException) {
            Logger.logError("API 定义类: $className 找不到，error: ${e.message}")
            if (isDebug) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * 获取当前 wrapper
     */
    fun getWrapper(mavenNotionId: String): GSDKWrapper? {
        // Loaders are asked in list order, and the first non-null wrapper is returned.
        wrappersLoaders.forEach { loader ->
            val wrapper = loader.getWrapper(mavenNotionId)
            if (wrapper != null) {
                return wrapper
            }
        }
        return null
    }

    /**
     * 检查是否有 component
     */
    fun hasComponent(componentName: String): Boolean {
        // Because getComponent stores a component for any name, this is true for every name once a
        // context is set.
        return getComponent(componentName) != null
    }

    /**
     * 检查是否有 library
     */
    fun hasLibrary(libraryName: String): Boolean {
        // Unlike hasComponent, this is false for names that have no library metadata entry.
        return getLibrary(libraryName) != null
    }

    /**
     * 获取是否是 debug 模式
     */
    fun isDebug(): Boolean {
        return isDebug
    }

    /**
     * 设置应用 context
     */
    fun setAppContext(value: Context?) {
        // Only the first non-null context is accepted, so the loaders are registered once and
        // later calls are ignored.
        if (appContext == null && value != null) {
            // An Application still attaching has no application context yet; it is its own.
            val app = value.applicationContext ?: value
            appContext = app
            // Order matters: because getMetaDataMap stops once the map has entries, the manifest
            // loader is used only when the asset file yields nothing.
            metaDataLoaders.add(AssetSingleFileMetaDataLoader(app))
            metaDataLoaders.add(AndroidManifestMetaDataLoader(app))
            wrappersLoaders.add(AssetsWrappersLoader(app))
        }
    }

    /**
     * 设置是否是 debug 模式
     */
    fun setDebug(value: Boolean) {
        this.isDebug = value
        // Debug mode also raises logging to VERBOSE; otherwise only IMPORTANT messages are logged.
        if (value) {
            Logger.level = Logger.LEVEL.VERBOSE
        } else {
            Logger.level = Logger.LEVEL.IMPORTANT
        }
    }
}
