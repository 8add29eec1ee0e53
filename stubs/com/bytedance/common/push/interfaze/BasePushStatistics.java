// Stand-in for the push common library: where push statistics events go.
package com.bytedance.common.push.interfaze;

import android.content.Context;

import org.json.JSONObject;

public interface BasePushStatistics {
    void onEvent(Context context, String tag, String label, String category, long value, long extValue, JSONObject extValueObj);

    void onEventV3(String event, JSONObject params);
}
