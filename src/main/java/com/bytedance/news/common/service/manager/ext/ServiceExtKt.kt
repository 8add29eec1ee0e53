/*
 * Looks up IService implementations through ServiceManager, either from a Java Class or as a
 * KClass extension. Both can return null.
 */
package com.bytedance.news.common.service.manager.ext

import com.bytedance.news.common.service.manager.IService
import com.bytedance.news.common.service.manager.ServiceManager
import kotlin.jvm.java
import kotlin.reflect.KClass

fun <T : IService> getService(clazz: Class<T>): T? {
    return ServiceManager.getService(clazz)
}

fun <T : IService> KClass<T>.impl(): T? {
    return ServiceManager.getService(this.java)
}
