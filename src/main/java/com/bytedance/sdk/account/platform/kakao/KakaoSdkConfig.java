/*
 * Kakao SDK adapter installed by KakaoAuthProvider: its application config returns the stored
 * context and its session config supplies fixed login settings.
 */
package com.bytedance.sdk.account.platform.kakao;

import android.content.Context;

import com.kakao.auth.ApprovalType;
import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;

public class KakaoSdkConfig extends KakaoAdapter {

    private Context context;

    protected KakaoSdkConfig(Context context) {
        this.context = context;
    }

    @Override
    public IApplicationConfig getApplicationConfig() {
        // Returns exactly the context that was passed in; it is not converted to the application
        // context here.
        return new IApplicationConfig() {
            @Override
            public Context getApplicationContext() {
                return context;
            }
        };
    }

    @Override
    public ISessionConfig getSessionConfig() {
        // Each call builds a new anonymous config with constant answers, so nothing is shared
        // between calls: no webview timer, secure mode off, individual approval, and form data
        // saved.
        return new ISessionConfig() {
            @Override
            public AuthType[] getAuthTypes() {
                // Login may go through KakaoTalk, KakaoStory or a Kakao account.
                return new AuthType[]{AuthType.KAKAO_TALK, AuthType.KAKAO_STORY, AuthType.KAKAO_ACCOUNT};
            }

            @Override
            public boolean isUsingWebviewTimer() {
                return false;
            }

            @Override
            public boolean isSecureMode() {
                return false;
            }

            @Override
            public ApprovalType getApprovalType() {
                return ApprovalType.INDIVIDUAL;
            }

            @Override
            public boolean isSaveFormData() {
                return true;
            }
        };
    }
}
