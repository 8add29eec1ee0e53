package com.bytedance.news.common

import com.bytedance.news.common.service.manager.IService
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.news.common.service.manager.ext.impl
import com.bytedance.news.common.settings.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ServiceManagerTest {
    interface Greeter : IService
    interface Missing : IService

    @Test
    fun registeredServicesAreFoundAndOthersAreNull() {
        val greeter = object : Greeter {}
        ServiceManager.registerService(Greeter::class.java, greeter)
        assertSame(greeter, Greeter::class.impl())
        assertNull(Missing::class.impl())
    }

    @Test
    fun updateSettingsAsksTheSourcesForTheCurrentUser() {
        val asked = mutableListOf<String>()
        val source = SettingsManager.SettingsUpdateListener { uid, force -> asked.add("$uid $force") }
        SettingsManager.registerListener(source)
        SettingsManager.setUID("42")
        SettingsManager.updateSettings(true)
        SettingsManager.setUID(null)
        SettingsManager.updateSettings(false)
        SettingsManager.unregisterListener(source)
        assertEquals(listOf("42 true", " false"), asked)
    }
}
