// Stand-in for the TikTok OpenSDK: a request sent to the TikTok app.
package com.bytedance.sdk.open.tiktok.common.model;

import android.os.Bundle;

public abstract class BaseReq {
    public String callerLocalEntry;
    public Bundle extras;
}
