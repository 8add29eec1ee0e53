/*
 * Carries three optional strings for one share extra through plain getters and setters; two of the
 * fields are also public, so callers can assign those directly without the setters.
 */
package com.bytedance.ttgame.module.share.api.entity;

public class TTWBExtra {
    public String mSecName;
    public String mSgExtParam;
    private String mSgName;

    public String getSecName() {
        return mSecName;
    }

    public String getSgExtParam() {
        return mSgExtParam;
    }

    public String getSgName() {
        return mSgName;
    }

    public void setSecName(String secName) {
        mSecName = secName;
    }

    public void setSgExtParam(String sgExtParam) {
        mSgExtParam = sgExtParam;
    }

    public void setSgName(String sgName) {
        mSgName = sgName;
    }
}
