package com.bytedance.ttgame.rocketapi.account.internal;

import androidx.annotation.Keep;

/**
 * A forced rebind: the platform to rebind, whether to take the binding over from the account that
 * holds it, and the password confirming it.
 */
@Keep
public class BindInfo {
    public int userType;
    public boolean isForce;
    public String password;

    public BindInfo(int userType, boolean isForce, String password) {
        this.userType = userType;
        this.isForce = isForce;
        this.password = password;
    }
}
