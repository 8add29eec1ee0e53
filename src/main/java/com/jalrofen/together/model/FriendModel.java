/*
 * Friend entry holding profile, presence, room and block data behind getters and setters that keep
 * the snake_case field names. status_sign is the only public field and may be null. showStatus and
 * isInRoom derive display decisions from these fields, and toString prints every field.
 */
package com.jalrofen.together.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class FriendModel {

    private String openid;
    private long user_id;
    private String head_portrait;
    private String name;
    private String para_id;
    private int status;
    /**
     * Nullable, so showStatus checks it before reading its image or text.
     */
    @Nullable
    public UserInfo.StatusSign status_sign;
    /**
     * Together with room_name, this decides isInRoom.
     */
    private String room_link;
    private String room_name;
    private String room_level;
    private String world_name;
    private String apply_room_status;
    private String room_region;
    private int last_login;
    private int last_logoff;

    /**
     * Kept separate from block_me; in this class it is set and read only through setBlocked and
     * isBlocked, and printed by toString.
     */
    private boolean blocked;

    /**
     * 好友的拉黑情况
     * true : 自己被对方拉黑
     * false : 自己没有被好友拉黑
     */
    private boolean block_me;

    /**
     * The accessors below neither validate nor transform values.
     */
    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPara_id() {
        return para_id;
    }

    public void setPara_id(String para_id) {
        this.para_id = para_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public String getRoom_link() {
        return room_link;
    }

    public void setRoom_link(String room_link) {
        this.room_link = room_link;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_level() {
        return room_level;
    }

    public void setRoom_level(String room_level) {
        this.room_level = room_level;
    }

    public String getWorld_name() {
        return world_name;
    }

    public void setWorld_name(String world_name) {
        this.world_name = world_name;
    }

    public String getApply_room_status() {
        return apply_room_status;
    }

    public void setApply_room_status(String apply_room_status) {
        this.apply_room_status = apply_room_status;
    }

    public String getRoom_region() {
        return room_region;
    }

    public void setRoom_region(String room_region) {
        this.room_region = room_region;
    }

    public int getLast_login() {
        return last_login;
    }

    public void setLast_login(int last_login) {
        this.last_login = last_login;
    }

    public int getLast_logoff() {
        return last_logoff;
    }

    public void setLast_logoff(int last_logoff) {
        this.last_logoff = last_logoff;
    }

    /**
     * Shows the sign only when it exists and both its image and its text are non-empty, so a sign
     * that has an image but empty text is hidden.
     */
    public boolean showStatus (){
        return status_sign != null && !TextUtils.isEmpty(status_sign.image) && !TextUtils.isEmpty(status_sign.text);
    }

    /**
     * String concatenation prints missing fields as null rather than throwing; status_sign appears
     * through its own toString inside quotes.
     */
    @Override
    public String toString() {
        return "FriendModel{" +
                "openid='" + openid + '\'' +
                ", user_id=" + user_id +
                ", head_portrait='" + head_portrait + '\'' +
                ", name='" + name + '\'' +
                ", para_id='" + para_id + '\'' +
                ", status=" + status +
                ", status_sign='" + status_sign + '\'' +
                ", room_link='" + room_link + '\'' +
                ", room_name='" + room_name + '\'' +
                ", room_level='" + room_level + '\'' +
                ", world_name='" + world_name + '\'' +
                ", apply_room_status='" + apply_room_status + '\'' +
                ", room_region='" + room_region + '\'' +
                ", last_login=" + last_login +
                ", last_logoff=" + last_logoff +

                ", blocked=" + blocked +
                ", block_me=" + block_me +
                '}';
    }

    /**
     * Needs both a non-empty room name and a non-empty room link; if either is missing or empty
     * the friend counts as not in a room. The other room fields are not consulted.
     */
    public boolean isInRoom() {
        return !TextUtils.isEmpty(room_name) && !TextUtils.isEmpty(room_link);
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isBlock_me() {
        return block_me;
    }

    public void setBlock_me(boolean block_me) {
        this.block_me = block_me;
    }
}
