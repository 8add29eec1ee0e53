// Stand-in for the Kakao SDK: the application settings an adapter hands the SDK.
package com.kakao.auth;

import android.content.Context;

public interface IApplicationConfig {
    Context getApplicationContext();
}
