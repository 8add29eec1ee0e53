/*
 * Defines the base for named bridge modules that receive method calls with a parameter map and
 * reply through a result callback. They can also push messages back through an injected event
 * handler. The activity provider and the event handler are set after construction; until then
 * getCurrentActivity returns null and sendMessage does nothing.
 */
package com.bytedance.ttgame.sdk.module.bridge;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

public abstract class ICommonBridgeInterface {
    private static final String TAG = "ICommonBridgeInterface";

    IActivityInterface mActivityInterface;
    IBridgeEvent mBridgeEvent = null;

    public abstract String getName();

    public abstract void onBridgeCalled(String method, HashMap params, IResultCallback callback);

    public abstract boolean onActivityResult(final Activity act, final int requestCode, final int resultCode, final Intent data);

    public Activity getCurrentActivity() {
        if (mActivityInterface != null) {
            return mActivityInterface.getCurActivity();
        }
        return null;
    }

    public void sendMessage(String method, final HashMap params) {
        if (mBridgeEvent != null) {
            mBridgeEvent.sendMessage(method, params);
        }
    }

    public void setActivityInterface(IActivityInterface i) {
        mActivityInterface = i;
    }

    public void setEventHandle(IBridgeEvent handle) {
        mBridgeEvent = handle;
    }

}
