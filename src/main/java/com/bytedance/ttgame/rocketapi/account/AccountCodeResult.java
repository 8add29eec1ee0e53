/*
 * Holds the outcome of an account-code request as a GSDKError plus the account code string. Both
 * fields are public and can be changed after construction.
 */
package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.GSDKError;

@Keep
public class AccountCodeResult {
    public GSDKError gsdkError;
    public String accountCode;

    /**
     * Delegates to the two-argument constructor with an empty account code rather than null, so
     * error-only results still carry a non-null code.
     */
    public AccountCodeResult(GSDKError gsdkError){
        this(gsdkError, "");
    }

    public AccountCodeResult(GSDKError gsdkError, String accountCode){
        this.gsdkError = gsdkError;
        this.accountCode = accountCode;
    }

    @Override
    public String toString() {
        return "AccountCodeResult{" +
                "gsdkError=" + gsdkError +
                ", accountCode='" + accountCode +
                '}';
    }
}
