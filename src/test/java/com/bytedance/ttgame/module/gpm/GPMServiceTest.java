package com.bytedance.ttgame.module.gpm;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bytedance.frameworks.gpm.GPMMonitor;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.library.boot_manager.SubModuleContext;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.gpm.api.IGPMService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sampler is native (the device's library); the test stands in for it and records what the
 * service hands it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.bytedance.frameworks.gpm",
        shadows = GPMServiceTest.Sampler.class)
public class GPMServiceTest {

    @Implements(GPMMonitor.class)
    public static class Sampler {
        static final List<String> reports = new ArrayList<>();

        @Implementation
        protected static void cxxLogSceneReport(String category, String sceneName, String params) {
            reports.add(sceneName + " " + params);
        }
    }

    /** Started by the module's task, the service times a login and reports it as a scene with its module. */
    @Test
    public void costOfALoginReachesTheSamplerAsASceneReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ModuleManager.INSTANCE.setAppContext(app);
        new Task(new SubModuleContext(app, new SdkConfig())).doInit();
        IGPMService service = ModuleManager.INSTANCE.getService(IGPMService.class);

        service.monitorCostStart("login_cost", "m_login", "", Collections.singletonMap("way", "guest"));
        service.monitorCostEnd("login_cost", "m_login", "", Collections.singletonMap("way", "guest"));
        service.monitorCostEnd("login_cost", "m_login", "", null);

        assertEquals(1, Sampler.reports.size());
        JSONObject params = new JSONObject(Sampler.reports.get(0).substring("login_cost ".length()));
        assertEquals("m_login", params.getString("module"));
        assertEquals("guest", params.getString("way"));
        params.getLong("duration");
    }
}
