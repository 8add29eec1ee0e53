package com.bytedance.ttgame.module.account.toutiao.account.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * Analytics events of the switch-account flow.
 */
public interface IAppLogTransfer extends IModuleApi {
    void sendSwitchLoginBegin();

    void sendSwitchLoginCheckResult(boolean passed);
}
