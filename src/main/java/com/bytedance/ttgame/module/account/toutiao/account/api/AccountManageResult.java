package com.bytedance.ttgame.module.account.toutiao.account.api;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Outcome carried by an AccountManageEvent: AccountManageEvent.SUCCESS or FAILED, with a message.
 */
@Keep
public class AccountManageResult implements Serializable {
    public int status;
    public String message;
}
