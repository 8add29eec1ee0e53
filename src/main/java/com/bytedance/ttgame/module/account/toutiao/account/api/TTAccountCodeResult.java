/*
 * Pairs a GSDKError with an account code string. The one-argument constructor sets the code to an
 * empty string instead of null, and toAccountCodeResult copies both fields into a new
 * AccountCodeResult.
 */
package com.bytedance.ttgame.module.account.toutiao.account.api;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.rocketapi.account.AccountCodeResult;

/**
 * @Description: <鉴权结果>
 */
@Keep
public class TTAccountCodeResult {

    public GSDKError gsdkError;
    public String accountCode;

    public TTAccountCodeResult(GSDKError error) {
        this(error, "");
    }

    public TTAccountCodeResult(GSDKError error, String code) {
        this.gsdkError = error;
        this.accountCode = code;
    }

    public AccountCodeResult toAccountCodeResult() {
        return new AccountCodeResult(gsdkError, accountCode);
    }
}
