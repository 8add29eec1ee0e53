package com.bytedance.ttgame.main.internal.applog;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

/**
 * AppLog's common parameters and custom headers for the modules that report with them.
 */
public interface IAppLogService extends IModuleApi {

    void putCommonParams(Map<String, String> params, boolean isApi);

    /**
     * isEmulator: 1 emulator, 0 real device.
     */
    void updateCustomHeadersEmulator(int isEmulator, String emulatorType);
}
