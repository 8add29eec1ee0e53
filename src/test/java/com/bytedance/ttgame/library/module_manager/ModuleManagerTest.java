package com.bytedance.ttgame.library.module_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.ttgame.main.module.log.LogService;
import com.bytedance.ttgame.main.module.log.api.ILogService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Services and components are found through the registry the app ships in its assets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleManagerTest {

    @Test
    public void servicesAndComponentsComeFromTheShippedRegistry() {
        ModuleManager.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());

        ILogService service = ModuleManager.INSTANCE.getService(ILogService.class);
        assertTrue(service instanceof LogService);
        assertEquals(service, ModuleManager.INSTANCE.getPublicService(ILogService.class));
        assertNull(ModuleManager.INSTANCE.getService(ILogService.class, false, "other"));

        List<String> names = new ArrayList<>();
        for (Component component : ModuleManager.INSTANCE.getAllComponents()) {
            names.add(component.getName());
        }
        assertTrue(names.contains("push"));
        assertEquals("4.4.76", ModuleManager.INSTANCE.getComponent("webview").getImpls().get("DEFAULT").getVersion());
    }

    @Test
    public void lookupByNameOfAClassNotInTheBuildGivesNull() {
        ModuleManager.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());

        assertNull(ModuleManager.INSTANCE.getService("com.bytedance.ttgame.module.absent.api.IAbsentService"));
    }
}
