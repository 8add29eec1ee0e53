/*
 * Report scene names as string constants, one each for login, payment and sharing.
 */
package com.bytedance.ttgame.module.gameprotect.api;

import androidx.annotation.Keep;

@Keep
public class SecureConstants {
    public static final String REPORT_LOGIN = "login";
    public static final String REPORT_PAY = "pay";
    public static final String REPORT_SHARE = "share";
}
