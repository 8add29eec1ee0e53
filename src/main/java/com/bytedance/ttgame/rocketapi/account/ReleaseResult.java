package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Result of releasing a guest account; needLogout tells the game to log the user out.
 */
@Keep
public class ReleaseResult {
    public GSDKError gsdkError;
    public boolean needLogout;

    @Override
    public String toString() {
        return "ReleaseResult{gsdkError=" + gsdkError + ", needLogout=" + needLogout + '}';
    }
}
