package com.bytedance.ttgame.core.applog;

import com.bytedance.ttgame.main.internal.applog.IAppLogService;
import com.ss.android.common.applog.NetUtil;

import java.util.Map;

/**
 * IAppLogService over AppLog, for the modules (crash, game protection) that report with its
 * parameters.
 */
public class AppLogService implements IAppLogService {

    @Override
    public void putCommonParams(Map<String, String> params, boolean isApi) {
        NetUtil.putCommonParams(params, isApi);
    }

    @Override
    public void updateCustomHeadersEmulator(int isEmulator, String emulatorType) {
        ApplogUtils.updateCustomHeadersEmulator(isEmulator, emulatorType);
    }
}
