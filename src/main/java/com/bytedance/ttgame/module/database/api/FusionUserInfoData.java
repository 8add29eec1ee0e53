/*
 * Row type for the fusion_userinfo table, holding a channel user id as primary key, an SDK open
 * id, an access token, a creation time string, a flag for whether the data is encrypted, and a
 * store region. Gson names match the column names, so the same object serializes to JSON with the
 * database's keys. equals and hashCode cover the same six fields, and toString hides the token.
 */
package com.bytedance.ttgame.module.database.api;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.bytedance.ttgame.library.luffy.db.TableKey;
import com.bytedance.ttgame.library.luffy.db.TableName;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

@TableName("fusion_userinfo")
@NeedEncryption
@Keep
@Entity(tableName = "fusion_userinfo")
public class FusionUserInfoData implements Serializable, Cloneable {
    /**
     * Fixed so that Java serialization stays compatible across changes to the class.
     */
    public static final long serialVersionUID = 3769536434612285333L;
    /**
     * Primary key of the table; the DAO's INSERT OR REPLACE uses it to decide which row to
     * overwrite.
     */
    @NonNull
    @TableKey
    @PrimaryKey
    @SerializedName("channel_userId")
    @ColumnInfo(name = "channel_userId")
    public String channelUserId;

    @SerializedName(value = "sdkOpenId")
    @ColumnInfo(name = "sdkOpenId")
    public String sdkOpenId;

    @NeedEncryption
    @SerializedName("accessToken")
    @ColumnInfo(name = "accessToken")
    public String accessToken;

    @SerializedName("create_time")
    @ColumnInfo(name = "create_time")
    public String createTime;

    //whether the data is encrypted
    @EncryptionMark
    @SerializedName("encrypted")
    @ColumnInfo(name = "encrypted")
    public boolean encrypted = false;

    /**
     * Defaults to an empty string for new objects, but a row read with a NULL store_region sets it
     * to null.
     */
    @SerializedName("store_region")
    @ColumnInfo(name = "store_region")
    public String storeRegion = "";


    /**
     * Shallow copy; every field is a String or a boolean, so nothing mutable is shared. It returns
     * Object, so callers must cast.
     */
    @NonNull
    @Override
    public Object clone() {
        Object obj = null;

        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            throw sneakyThrow(e);
        }

        return obj;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        // Uses instanceof, so an instance of a subclass can compare equal.
        if (obj instanceof FusionUserInfoData) {
            FusionUserInfoData other = (FusionUserInfoData) obj;
            return (this.encrypted == other.encrypted)
                    && TextUtils.equals(this.channelUserId, other.channelUserId)
                    && TextUtils.equals(this.sdkOpenId, other.sdkOpenId)
                    && TextUtils.equals(this.accessToken, other.accessToken)
                    && TextUtils.equals(this.storeRegion, other.storeRegion)
                    && TextUtils.equals(this.createTime, other.createTime);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects get equal hashes.
        return Arrays.hashCode(new Object[]{encrypted, channelUserId, sdkOpenId, accessToken, storeRegion, createTime});
    }

    @Override
    public String toString() {
        return "FusionUserInfoData{" +
                "channelUserId='" + channelUserId + '\'' +
                ", sdkOpenId='" + sdkOpenId + '\'' +
                ", accessToken='" + (accessToken == null ? null : "***") + '\'' +
                ", storeRegion='" + storeRegion + '\'' +
                ", createTime='" + createTime + '\'' +
                ", encrypted='" + encrypted + '\'' +
                '}';
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Rethrows the checked exception unchanged, because the cast to T is erased.
        throw (T) thrown;
    }
}
