package com.bytedance.ttgame.module.gpm

import android.app.Application
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.gpm.api.IGPMService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GPMServiceTest {

    /** The module's task starts the service; without the device's sampler library the SDK goes on. */
    @Test
    fun theTaskStartsTheServiceAndItsCallsHoldWithoutTheNativeSampler() {
        val app = RuntimeEnvironment.getApplication()
        ModuleManager.setAppContext(app)
        Task(SubModuleContext(app, SdkConfig())).doInit()
        val service = ModuleManager.getService(IGPMService::class.java)
        assertTrue(service is GPMService)
        service!!.monitorCostStart("login_cost", "m_login", "", mapOf("way" to "guest"))
        service.monitorCostEnd("login_cost", "m_login", "", null)
        service.logSceneStart("record", "screenrecord", null)
        service.logSceneEnd("record", "screenrecord", true)
    }
}
