package com.bytedance.ttgame.module.compliance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateService;
import com.bytedance.ttgame.module.compliance.api.protocol.IProtocolService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J21 without UI (age gate status kept) and J23 (protocol update flag cleared once agreed). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComplianceServicesTest {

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

    @Test
    public void protocolUpdateIsPendingUntilTheUserAgrees() {
        ModuleManager.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        IProtocolService service = ModuleManager.INSTANCE.getService(IProtocolService.class);
        assertFalse(service.checkProtocolVersion());

        SpUtil.setSharedPreferences("updateProtocolTag", true, RuntimeEnvironment.getApplication());
        assertTrue(service.checkProtocolVersion());
        service.setUserHasAgreedProtocolsUpdate();
        assertFalse(service.checkProtocolVersion());
    }
}
