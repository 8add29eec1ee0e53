/*
 * When GRecorder.enableCPUTurbo is set, asks CpuTurbo to bind to the little CPU cores; any
 * Throwable, Errors included, is printed and not propagated.
 */
package com.bytedance.grecorder.base.utils;

import com.bytedance.gamerecord.game_turbo.CoreType;
import com.bytedance.gamerecord.game_turbo.CpuTurbo;
import com.bytedance.grecorder.base.GRecorder;

public class CpuTurboUtils {

    public static void checkEnableCPUReduce() {
        if (GRecorder.enableCPUTurbo) {
            try {
                CpuTurbo.bindCpuCore(CoreType.LITTLE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
