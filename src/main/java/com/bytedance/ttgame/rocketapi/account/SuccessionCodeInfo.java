package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Keep;

/**
 * A succession (transfer) code and the id it belongs to.
 */
@Keep
public class SuccessionCodeInfo {
    public String succession_id;
    public String succession_code;

    public SuccessionCodeInfo(String succession_id, String succession_code) {
        this.succession_id = succession_id;
        this.succession_code = succession_code;
    }

    @Override
    public String toString() {
        return "SuccessionCodeInfo{succession_id='" + succession_id + "', succession_code='" + succession_code + "'}";
    }
}
