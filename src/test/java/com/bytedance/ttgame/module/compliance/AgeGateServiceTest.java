package com.bytedance.ttgame.module.compliance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J21 without UI: the age gate result the game sets is the one it reads back, kept across calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgeGateServiceTest {

    @Test
    public void modifiedAgeGateStatusIsQueriedBack() {
        ModuleManager.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        IAgeGateService service = ModuleManager.INSTANCE.getService(IAgeGateService.class);

        assertFalse(service.queryAgeGateStatus());
        service.modifyAgeGateStatus(true);
        assertTrue(service.queryAgeGateStatus());
        service.modifyAgeGateStatus(false);
        assertFalse(service.queryAgeGateStatus());
    }
}
