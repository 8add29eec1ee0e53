/*
 * Contract for a channel account integration. Only login and isTTSdkAccount must be implemented;
 * init, afterLogout and initOnHomeActivity default to reporting success at once with code 0 and an
 * empty string.
 */
package com.bytedance.ttgame.channelapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import org.json.JSONObject;

public interface IChannelAccount {

    /**
     * The default calls the callback directly, so a null callback throws.
     */
    default void init(Context activity, String config, IChannelCallback<String> callback) {
        callback.onResult(0, "");
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    default void afterLogout(Context context, IChannelCallback<String> callback){
        callback.onResult(0, "");
    }

    default void initOnHomeActivity(Activity activity, IChannelCallback<String> callback) {
        callback.onResult(0, "");
    }

    void login(Activity activity, String action, IChannelCallback<Map<String, Object>> callback);

    boolean isTTSdkAccount();

    /**
     * The default sends one object at once, with code Integer.MIN_VALUE and a fixed payload, under
     * result code 0; a JSON error is printed and the callback is skipped.
     */
    default void registerGeneralCallback(IChannelCallback<JSONObject> callback) {
        try {
            JSONObject o = new JSONObject();
            o.put("code", Integer.MIN_VALUE);
            o.put("payload", "just test");
            callback.onResult(0, o);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    default void generalAction(JSONObject param) {
    }
}
