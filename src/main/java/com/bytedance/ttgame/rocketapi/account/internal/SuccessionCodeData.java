package com.bytedance.ttgame.rocketapi.account.internal;

import androidx.annotation.Keep;

/**
 * Succession code as the server sends it.
 */
@Keep
public class SuccessionCodeData {
    public String succession_id;
    public String succession_code;
}
