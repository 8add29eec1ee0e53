package com.bytedance.ttgame.module.account.toutiao.account.api;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;

/**
 * Result of a succession-code call at the account level.
 */
@Keep
public class TTSuccessionCodeResult {
    public GSDKError gsdkError;
    public TTSuccessionCodeInfo data;

    public SuccessionCodeResult toSuccessionCodeResult() {
        SuccessionCodeResult result = new SuccessionCodeResult();
        result.gsdkError = gsdkError;
        if (data != null) {
            result.data = new SuccessionCodeInfo(data.succession_id, data.succession_code);
        }
        return result;
    }
}
