/*
 * Declares the module API that each third-party authorization provider implements, plus string
 * constants shared with its callers. Only init and isParamsConfigured have to be implemented. The
 * other methods default to doing nothing, reporting no support or returning null, so a provider
 * overrides only what it offers.
 */
package com.bytedance.ttgame.sdk.module.account.platform.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.account.platform.base.ActivityResultHandler;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

public interface IThirdAuthorizeService extends IModuleApi {

    String TAG = "gsdk_account_third_auth_service";

    /**
     * Param and DataKey share the scope and optional-scope strings, so the same value serves as a
     * parameter name and as a data key.
     */
    interface Param {
        String Scope = "scope";
        String AuthType = "auth_type";
        String OptionalScopeSelected = "optional_scope_selected";
        String OptionalScopeNotSelected = "optional_scope_not_selected";
        String OperationType = "operation_type";
        String Extra = "extra";
    }

    interface AuthType {
        String AuthToken = "auth_token";
        String PhoneInfo = "phone_info";
    }

    /**
     * LoginPlatformUtil.getThirdVariantNameByPassportPlatformName returns these values for eight
     * passport names.
     */
    interface ThirdVariant {
        String Douyin = "douyin";
        String Toutiao = "toutiao";
        String Taptap = "taptap";
        String GooglePlay = "google_play";
        String Google = "google";
        String Phone = "phone";
        String Facebook = "facebook";
        String Kakao = "kakao";
        String Twitter = "twitter";
        String Line = "line";
        String Vk = "vk";
        String Tiktok = "tiktok";
        String Onekey = "onekey";
    }

    interface OperationType {
        String Logout = "logout";
    }

    interface DataKey {
        String Scope = "scope";
        String Carrier = "carrier";
        String OptionalScopeSelected = "optional_scope_selected";
        String OptionalScopeNotSelected = "optional_scope_not_selected";
        String GRANTED_PERMISSION = "granted_permission";
    }

    void init(Context context);

    default void onDestroy(){

    }

    boolean isParamsConfigured();

    default boolean isSupportQuickLogin(Activity activity){
        return false;
    }

    default boolean isAppInstalledAndSupportAuthorization(Activity activity){
        return false;
    }

    /**
     * Null by default, so callers must handle a provider that offers no data.
     */
    default Bundle getData(){
        return null;
    }

    /**
     * The default returns null without calling listener, so a provider that does not override it
     * never reports a result.
     */
    default ActivityResultHandler sendAuth(Activity activity, @Nullable Map<String, Object> params, @NonNull AuthorizeCallback listener) {
        return null;
    }
}
