/*
 * Holds the TikTok client key and, on init, runs AppContextHolder.checkMonitorService and
 * registers a TiktokAuthorizer under DynamicFeedBinding, the service BaseTiktokEntryActivity looks
 * up before handling a response. The context is not used.
 */
package com.bytedance.sdk.account.platform.tiktok;

import android.content.Context;

import com.bytedance.sdk.account.platform.api.DynamicFeedBinding;
import com.bytedance.sdk.account.platform.base.AppContextHolder;
import com.bytedance.sdk.account.platform.base.AppLogContextProvider;
import com.bytedance.sdk.account.platform.base.UserInfoConverter;

public class TiktokModule implements UserInfoConverter {
    private String clientKey;

    public TiktokModule(String clientKey) {
        this.clientKey = clientKey;
    }

    @Override
    public void init(Context context) {
        AppContextHolder.checkMonitorService();
        AppLogContextProvider.registerService(
                DynamicFeedBinding.class, new TiktokAuthorizer(clientKey));
    }
}
