package com.bytedance.frameworks.gpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.bytedance.frameworks.gpm.util.CPUUtil;
import com.bytedance.frameworks.gpm.util.GPUUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Where the device gives nothing (no GPU context, no gpm library), the app still gets answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoTest {

    @Test
    public void cpuAndGpuModelsWithoutTheDevicesHelp() {
        assertNotNull(CPUUtil.getCPUModel());
        assertEquals("", GPUUtil.getGPUModel());
        assertEquals("", GPUUtil.getGPUVendor());
    }
}
