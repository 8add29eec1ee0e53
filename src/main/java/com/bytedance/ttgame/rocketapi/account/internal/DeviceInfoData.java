/*
 * One device entry for an app, read and written as JSON through Gson. The SerializedName keys map
 * the snake_case JSON names to these fields, and device_id is annotated as the Room primary key
 * and must not be null.
 */
package com.bytedance.ttgame.rocketapi.account.internal;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Keep
public class DeviceInfoData {

    @SerializedName("app_id")
    public int appId;

    @SerializedName("app_name")
    public String appName;

    /**
     * Must be non-null and, as the primary key, distinct for each stored entry.
     */
    @PrimaryKey
    @SerializedName("device_id")
    @NonNull
    public String device_id;

    @SerializedName("login_time")
    public long login_time;

    @SerializedName("name")
    public String name;

    @SerializedName("location")
    public String location;

    /**
     * Is this the current device
     */
    @SerializedName("is_current")
    public boolean is_current;

}
