package com.bytedance.push;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One push message: {"id": .., "open_url": .., "extra": .., "data": {...}}. msgData is the
 * message's whole payload.
 */
public class PushMessage implements Parcelable {
    public long id;
    public String open_url;
    public String extra;
    public JSONObject msgData;

    public PushMessage(JSONObject json) {
        msgData = json;
        id = json.optLong("id");
        open_url = json.optString("open_url", null);
        extra = json.optString("extra", null);
    }

    protected PushMessage(Parcel in) {
        id = in.readLong();
        open_url = in.readString();
        extra = in.readString();
        String data = in.readString();
        try {
            msgData = data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            msgData = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(open_url);
        dest.writeString(extra);
        dest.writeString(msgData == null ? null : msgData.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    @Override
    public String toString() {
        return "PushMessage{id=" + id + ", open_url=" + open_url + ", extra=" + extra + ", data=" + msgData + "}";
    }
}
