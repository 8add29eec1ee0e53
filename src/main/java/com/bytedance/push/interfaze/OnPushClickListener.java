package com.bytedance.push.interfaze;

import android.content.Context;

import com.bytedance.push.PushMessage;

import org.json.JSONObject;

/**
 * Called when the user opens a push notification; the host decides where it leads.
 */
public interface OnPushClickListener {
    JSONObject onClickPush(Context context, int from, PushMessage message);
}
