/*
 * Holds a succession id and code as strings, exposed both as public fields and through bean
 * accessors. The no-argument constructor fills both with the string "-1" rather than null. The
 * two-argument constructor stores whatever is passed, null included.
 */
package com.bytedance.ttgame.module.account.toutiao.account.api;

import androidx.annotation.NonNull;

public class TTSuccessionCodeInfo {
    public String succession_id;
    public String succession_code;

    /**
     * Until a setter or direct field write replaces it, "-1" marks the unset state, so a check
     * must compare with that string rather than with null.
     */
    public TTSuccessionCodeInfo() {
        this.succession_id = "-1";
        this.succession_code = "-1";
    }

    public TTSuccessionCodeInfo(String id, String code) {
        this.succession_id = id;
        this.succession_code = code;
    }

    public String getSuccession_code() {
        return succession_code;
    }

    public String getSuccession_id() {
        return succession_id;
    }

    public void setSuccession_code(String succession_code) {
        this.succession_code = succession_code;
    }

    public void setSuccession_id(String succession_id) {
        this.succession_id = succession_id;
    }

    @Override
    @NonNull
    public String toString() {
        // Both values are printed unquoted, so a null field shows as the text null.
        return "TTSuccessionCodeInfo {"
                + "succession_id ="
                + succession_id
                + ", succession_code ="
                + succession_code
                + '}';
    }
}
