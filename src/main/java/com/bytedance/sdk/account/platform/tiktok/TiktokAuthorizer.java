/*
 * DynamicFeedBinding service for TikTok login: the constructor sets up the TikTok SDK with the
 * client key, and each call creates an API for the given activity and delegates to
 * TiktokAuthHelper. A null activity or any exception gives false instead of an error callback.
 * After onDestroy, a late response reaches no callback.
 */
package com.bytedance.sdk.account.platform.tiktok;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.account.platform.api.DynamicFeedBinding;
import com.bytedance.sdk.account.platform.base.ActivityCounter;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;

public class TiktokAuthorizer implements DynamicFeedBinding {

    public TiktokAuthorizer(String clientKey) {
        // With a null or empty key, the SDK is not set up here.
        if (!TextUtils.isEmpty(clientKey)) {
            TikTokOpenApiFactory.init(new TikTokOpenConfig(clientKey));
        }
    }

    private TikTokOpenApi createApi(Activity activity) {
        if (activity != null) {
            return TikTokOpenApiFactory.create(activity);
        }

        return null;
    }

    @Override
    public boolean authorize(Activity activity, final ActivityCounter request,
                                final AuthorizeCallback callback) {
        try {
            TikTokOpenApi tiktokOpenApi = createApi(activity);
            // A null activity gives a null API, so false is returned and the callback is never
            // called.
            if (tiktokOpenApi != null) {
                return TiktokAuthHelper.authorize(tiktokOpenApi, request, callback);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isAppSupportAuthorization(Activity activity) {
        boolean appSupportAuthorization = false;
        final TikTokOpenApi tiktokOpenApi = createApi(activity);
        // A null activity reports no support.
        if (tiktokOpenApi != null) {
            appSupportAuthorization = tiktokOpenApi.isAppSupportAuthorization();
        }
        return appSupportAuthorization;
    }

    @Override
    public void onDestroy() {
        // 页面销毁时，重置掉授权接口回调
        TiktokAuthHelper.resetCallBack();
    }
}
