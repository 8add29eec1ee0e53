/*
 * Writes push logs to Android's Log under one fixed tag, with the caller's tag and " >>> " put
 * before each message.
 */
package com.bytedance.push.log;

import android.util.Log;

/**
 * Android平台的Log实现
 * 
 * 
 */
public class AndroidLogger implements Logger {

    /**
     * Nothing in this class changes this flag, so debug() returns false.
     */
    private boolean debugEnabled = false;

    @Override
    public void e(String tag, String msg) {
        // Every level uses the same Android tag, so the caller's tag only appears inside the
        // message text.
        Log.e("BDPush", tag + " >>> " + msg);
    }

    @Override
    public void d(String tag, String msg) {
        Log.d("BDPush", tag + " >>> " + msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i("BDPush", tag + " >>> " + msg);
    }

    @Override
    public void v(String tag, String msg) {
        Log.v("BDPush", tag + " >>> " + msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w("BDPush", tag + " >>> " + msg);
    }

    @Override
    public boolean debug() {
        return debugEnabled;
    }
}
