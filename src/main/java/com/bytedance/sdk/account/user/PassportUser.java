package com.bytedance.sdk.account.user;

import com.ss.android.account.model2.a;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A passport user as a login answers it: the user id, the accounts bound to it and the raw user
 * data.
 */
public class PassportUser {
    private final long userId;
    private final Map<String, a> bindMap = new HashMap<>();
    private final JSONObject rawData;

    public PassportUser(JSONObject data) {
        rawData = data == null ? new JSONObject() : data;
        userId = rawData.optLong("user_id");
        JSONArray connects = rawData.optJSONArray("connects");
        if (connects != null) {
            for (int i = 0; i < connects.length(); i++) {
                JSONObject connect = connects.optJSONObject(i);
                if (connect != null) {
                    a bind = new a(connect.optString("platform"), connect.optString("platform_screen_name"));
                    bindMap.put(bind.mName, bind);
                }
            }
        }
    }

    public long getUserId() {
        return userId;
    }

    public Map<String, a> getBindMap() {
        return bindMap;
    }

    public JSONObject getRawData() {
        return rawData;
    }

    /** The user of a login answer's data: a CN-profile user when the data has a screen name. */
    public static PassportUser from(JSONObject data) {
        return data != null && data.has("screen_name") ? new com.ss.android.account.c(data) : new PassportUser(data);
    }
}
