package com.bytedance.ttgame.module.account.toutiao.account.api;

import androidx.annotation.Keep;

/**
 * The passport's own error code and message behind a failed account switch.
 */
@Keep
public class TTDetailErrorInfo {
    public int detailErrorCode;
    public String detailErrorMsg;
}
