/*
 * On init, runs AppContextHolder.checkMonitorService and registers a KakaoAuthProvider under
 * TeaConfigProvider; building that provider sets up the Kakao SDK with the given context.
 */
package com.bytedance.sdk.account.platform.kakao;

import android.content.Context;

import com.bytedance.sdk.account.platform.api.TeaConfigProvider;
import com.bytedance.sdk.account.platform.base.AppContextHolder;
import com.bytedance.sdk.account.platform.base.AppLogContextProvider;
import com.bytedance.sdk.account.platform.base.UserInfoConverter;

public class KakaoModule implements UserInfoConverter {
    @Override
    public void init(Context context) {
        AppContextHolder.checkMonitorService();
        AppLogContextProvider.registerService(
                TeaConfigProvider.class, new KakaoAuthProvider(context));
    }
}
