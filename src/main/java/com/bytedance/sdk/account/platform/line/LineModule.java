/*
 * Holds a LINE channel id and, on init, registers a LineAuthorizer for that id under
 * ActivityCounter; the context passed to init is not used.
 */
package com.bytedance.sdk.account.platform.line;

import android.content.Context;

import com.bytedance.sdk.account.platform.api.ActivityCounter;
import com.bytedance.sdk.account.platform.base.AppLogContextProvider;
import com.bytedance.sdk.account.platform.base.UserInfoConverter;

public class LineModule implements UserInfoConverter {
  String channelId;

  public LineModule(String channelId) {
    this.channelId = channelId;
  }

  @Override
  public void init(Context context) {
    AppLogContextProvider.registerService(ActivityCounter.class, new LineAuthorizer(channelId));
  }
}
