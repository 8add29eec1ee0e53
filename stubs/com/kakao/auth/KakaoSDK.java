// Stand-in for the Kakao SDK: keeps the adapter it is initialised with and opens the session.
package com.kakao.auth;

public final class KakaoSDK {
    private static KakaoAdapter adapter;

    private KakaoSDK() {
    }

    public static synchronized void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
        Session.initialize(kakaoAdapter.getApplicationConfig().getApplicationContext());
    }

    public static KakaoAdapter getAdapter() {
        return adapter;
    }
}
