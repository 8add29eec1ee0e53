/*
 * Holds one account's id, type, nickname and avatar URL as a Gson-mapped value that can be copied,
 * compared field by field and printed; ConnectListConverter turns lists of it into a stored string
 * and back.
 */
package com.bytedance.ttgame.module.database.api;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description account info in account connect profile
 */
@Keep
public class ConnectInfoData implements Serializable, Cloneable {
    //user id
    @SerializedName("puid")
    public long puid;
    //user type
    @SerializedName("user_type")
    public int user_type;
    //user name
    @SerializedName("nickname")
    public String nickname;
    //user avatar url
    @SerializedName("avatar_url")
    public String avatar_url;

    /**
     * Shallow copy through Object.clone; every field is a primitive or an immutable String, so the
     * copy shares nothing mutable.
     */
    @NonNull
    @Override
    public ConnectInfoData clone() {
        try {
            return (ConnectInfoData) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached while the class implements Cloneable; sneakyThrow keeps the signature
            // free of a checked exception.
            throw sneakyThrow(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, so a subclass instance never equals a ConnectInfoData.
        if (obj == null || ConnectInfoData.class != obj.getClass()) {
            return false;
        }

        ConnectInfoData other = (ConnectInfoData) obj;
        // TextUtils.equals treats two null strings as equal.
        if (this.puid != other.puid
                || this.user_type != other.user_type
                || !TextUtils.equals(this.nickname, other.nickname)
                || !TextUtils.equals(this.avatar_url, other.avatar_url)){
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ConnectInfoData {" +
                "puid =" + puid +
                ", user_type ='" + user_type + '\'' +
                ", nickname ='" + nickname + '\'' +
                ", avatar_url =" + avatar_url +
                "}";
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked exception is thrown unchanged; the
        // return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
