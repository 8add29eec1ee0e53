/*
 * Room member state whose identity is openId alone, used in both equals and hashCode. Two merge
 * methods copy from another instance, and neither changes openId or isMute. nativeUpdate takes
 * only name, headPortrait and statusSign, while unityUpdate takes name, headPortrait, the mic and
 * room-master flags and enterTime.
 */
package com.jalrofen.together.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class RoomUserInfo {
    public String openId;
    public String name;
    public String headPortrait;
    public boolean isMicBan;
    public boolean isMute;
    public boolean isRoomMaster;
    public boolean isMicEnable;
    public long enterTime;

    @Nullable
    public UserInfo.StatusSign statusSign;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof RoomUserInfo)) {
            return false;
        }
        RoomUserInfo other = (RoomUserInfo) obj;
        return TextUtils.equals(other.openId, openId);
    }

    @Override
    public int hashCode() {
        return openId == null ? 0 : openId.hashCode();
    }

    /**
     * A null argument is ignored here and in unityUpdate.
     */
    public void nativeUpdate(RoomUserInfo other) {
        if (other == null) {
            return;
        }

        name = other.name;
        headPortrait = other.headPortrait;

        statusSign = other.statusSign;
    }

    public void unityUpdate(RoomUserInfo other) {
        if (other == null) {
            return;
        }

        isMicBan = other.isMicBan;
        name = other.name;
        isRoomMaster = other.isRoomMaster;
        isMicEnable = other.isMicEnable;
        enterTime = other.enterTime;
        headPortrait = other.headPortrait;
    }

    public RoomUserInfo() {
    }

    /**
     * Sets every field except isMute, which stays false.
     */
    public RoomUserInfo(String openId, String name, boolean isMicBan, boolean isRoomMaster, boolean isMicEnable, long enterTime, String headPortrait, @Nullable UserInfo.StatusSign statusSign) {
        this.openId = openId;
        this.name = name;
        this.isMicBan = isMicBan;
        this.isRoomMaster = isRoomMaster;
        this.isMicEnable = isMicEnable;
        this.enterTime = enterTime;
        this.headPortrait = headPortrait;
        this.statusSign = statusSign;
    }
}
