/*
 * Attaches an e_2 extra-info object with a protect_timeout to requests, chosen by path: 10000 for
 * device register paths and 60000 for app log paths. Every other request passes through unchanged.
 */
package com.bytedance.ttgame.core.net;

import android.text.TextUtils;

import com.bytedance.frameworks.baselib.network.http.b;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttnet.http.e_2;

/**
 * Sets a protect timeout on device register and app log requests.
 */
class DeviceRegisterRequestTimeoutInterceptor implements Interceptor {

  @Override
  public SsResponse intercept(Chain chain) throws Exception {
    Request request = chain.request();

    String path = request.getPath();
    // A null or empty path skips tagging, and the request proceeds as it is.
    if (!TextUtils.isEmpty(path)) {
      b mContextProvider;
      // Checked first, so a path that contains both substrings gets 10000.
      if (path.contains("device_register")) {
        mContextProvider = new e_2();
        mContextProvider.protect_timeout = 10000;
        request.setExtraInfo(mContextProvider);
      } else if (path.contains("/service/2/app_log/")) {
        mContextProvider = new e_2();
        mContextProvider.protect_timeout = 60000;
        request.setExtraInfo(mContextProvider);
      }

    }
    return chain.proceed(request);
  }
}
