/*
 * Pairs an AccountManageResult with an int event type and implements Serializable. The class
 * constants name the event type values and two status values, but the constructor and setEventType
 * accept any int.
 */
package com.bytedance.ttgame.module.account.toutiao.account.api;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class AccountManageEvent implements Serializable {

    /**
     * Event type values for eventType. The numbering skips from 0 to 3.
     */
    public static final int OPEN_BIND_PHONE_TYPE = 0;

    public static final int CLOSE_BIND_MOBILE_TYPE = 3;

    /**
     * SUCCESS has the same value as OPEN_BIND_PHONE_TYPE, so an int alone does not show which set
     * it came from.
     */
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    private AccountManageResult result;
    private int eventType;


    public AccountManageEvent(AccountManageResult result, int eventType) {
        this.result = result;
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public AccountManageResult getResult() {
        return result;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setResult(AccountManageResult result) {
        this.result = result;
    }


    @Override
    public String toString() {
        return "AccountManageEvent{" +
                "result=" + result +
                ", eventType=" + eventType +
                '}';
    }
}
