// Stand-in for the Kakao SDK: the app's settings for the SDK.
package com.kakao.auth;

public abstract class KakaoAdapter {
    public abstract ISessionConfig getSessionConfig();

    public abstract IApplicationConfig getApplicationConfig();
}
