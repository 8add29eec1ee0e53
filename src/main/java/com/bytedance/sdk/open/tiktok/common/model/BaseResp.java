// Stand-in for the TikTok OpenSDK: an answer the TikTok app sends back.
package com.bytedance.sdk.open.tiktok.common.model;

import android.os.Bundle;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;
    public Bundle extras;
}
