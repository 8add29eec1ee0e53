/*
 * Entry activity for responses from the TikTok SDK: it hands any authorization response to
 * TiktokAuthHelper and then finishes. If no DynamicFeedBinding service is registered, it sends a
 * "not init" failure event with status 0 and finishes without reading the intent. An error intent
 * passes a null response, so the pending callback gets a "response null" error.
 */
package com.bytedance.sdk.account.platform.tiktok;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.account.platform.api.DynamicFeedBinding;
import com.bytedance.sdk.account.platform.base.AppContextHolder;
import com.bytedance.sdk.account.platform.base.AppLogContextProvider;
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.common.model.BaseReq;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

public class BaseTiktokEntryActivity extends Activity implements IApiEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is handled only once TiktokModule's DynamicFeedBinding service has been
        // registered; in the other branch the pending callback, if any, is not notified.
        if (AppLogContextProvider.getService(DynamicFeedBinding.class) == null) {
            AppContextHolder.onPlatformAuthEvent(
                    "tiktok", 0, "not init", "not init", false, null);
            finish();
        } else {
            TikTokOpenApi tikTokOpenApi = TikTokOpenApiFactory.create(this);
            tikTokOpenApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onErrorIntent(Intent intent) {
        TiktokAuthHelper.authorizeCallback(null);
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A response of any other type finishes the activity without notifying, so the stored
        // callback stays pending until it is reset or replaced.
        if (baseResp instanceof Authorization.Response) {
            TiktokAuthHelper.authorizeCallback((Authorization.Response) baseResp);
        }

        finish();
    }
}
