/*
 * Models one user's profile as Serializable objects whose snake_case field names or
 * @SerializedName keys let Gson fill them from JSON. The outer class groups nested sections (basic
 * data, room, social counts, interaction flags and avatars). Its boolean helpers each read one
 * section and answer false when that section is null. UserBasic stores paired self and public
 * versions of the name, portrait, profile, tags, status sign and background. Its getters pick the
 * self version only when the logged-in session's open id equals the record's open_id.
 */
package com.jalrofen.together.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.jalrofen.together.profile.data.ProfileTitleResponse;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserInfo implements Serializable {
    @SerializedName("avatar_show")
    @Nullable
    public List<AvatarShow> avatarShow;    //用户关联的Avatar列表
    /**
     * Read by isOnline and getAvatarCloneSetting, which both treat null as a default case rather
     * than failing.
     */
    public UserBasic user_basic;
    /**
     * isInRoom looks only at room_link inside this section; the other room fields do not affect
     * it.
     */
    public UserRoom room;
    public UserSocialStatic user_social_static;
    public Avatar applied_avatar;
    @Nullable
    public UserInteraction user_interaction;

    //--- getter setter
    public boolean isOnline() {
        // A missing basic section counts as offline, and only a status of exactly 1 is online, so
        // 0 or 2 both give false.
        if(user_basic == null) {
            return false;
        } else {
            return user_basic.status == 1;
        }
    }

    public boolean isFriend() {
        // With no interaction section there is no relation, so isFriend, isBlocked and isBlockMe
        // all return false for a profile that lacks it.
        if(user_interaction == null) {
            return false;
        } else {
            return user_interaction.friend;
        }
    }

    public boolean isBlocked() {
        if(user_interaction == null) {
            return false;
        } else {
            return user_interaction.blocked;
        }
    }

    public boolean isBlockMe() {
        if(user_interaction == null) {
            return false;
        } else {
            return user_interaction.block_me;
        }
    }

    public boolean isInRoom() {
        // TextUtils.isEmpty treats null and "" alike, so a room with a name and cover but no link
        // still returns false.
        if(room == null || TextUtils.isEmpty(room.room_link)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The *_self fields are the current user's own copy and the plain fields are what others see.
     * Read them through the getters below so the choice follows the session.
     */
    public static class UserBasic implements Serializable {
        public long user_id;
        public String para_id;
        public String name_self;
        public String name;
        public String head_portrait_self;
        public String head_portrait;
        public String open_id;
        public String jwt;
        public boolean is_created;
        public String account;
        public boolean finish_reset_password;
        public String settings;
        private String user_profile_self;    //自己的玩家简介
        private String user_profile; //对外的玩家简介
        @SerializedName("background_self")
        private ProfileBackground backgroundSelf; // 自己的个人资料背景
        private ProfileBackground background; // 给别人看的个人资料背景
        @Nullable
        public ProfileTitleResponse title;   //称号
        public int status;  //1在线
        @SerializedName("allow_show_online")
        public Boolean allowShowOnline;
        @SerializedName("user_tag_self")
        @Nullable
        public List<String> userTagSelf;
        @SerializedName("user_tag")
        @Nullable
        public List<String> userTag; // 给别人看的用户标签
        @SerializedName("status_sign_self")
        @Nullable
        public StatusSign statusSignSelf;
        @SerializedName("status_sign")
        @Nullable
        public StatusSign statusSign;
        @SerializedName("show_location_level")
        public int showLocationLevel;
        @SerializedName("language_tag")
        @Nullable
        public List<String> languageTag;

        public String getHeadPortrait() {
            // Calling equals on the session value keeps a null open_id from throwing. A null
            // session id falls through to the public value, and equals(null) is false, so a record
            // without open_id also gets the public value.
            if (UserSession.getOpenId() != null && UserSession.getOpenId().equals(open_id)) {
                return head_portrait_self;
            }
            return head_portrait;
        }

        /**
         * Skips the session check and returns the public portrait even for the current user;
         * getNameSafe and getUserProfileSafe follow the same rule.
         */
        public String getHeadPortraitSafe() {
            return head_portrait;
        }

        public String getName() {
            if (UserSession.getOpenId() != null && UserSession.getOpenId().equals(open_id)) {
                return name_self;
            }
            return name;
        }

        public String getNameSafe() {
            return name;
        }

        public String getUserProfile() {
            if (UserSession.getOpenId() != null && UserSession.getOpenId().equals(open_id)) {
                return user_profile_self;
            }
            return user_profile;
        }

        public String getUserProfileSafe() {
            return user_profile;
        }

        @Nullable
        public StatusSign getStatusSign() {
            if (UserSession.getOpenId() != null && UserSession.getOpenId().equals(open_id)) {
                return statusSignSelf;
            }
            return statusSign;
        }

        @Nullable
        public List<String> getUserTag() {
            if (UserSession.getOpenId() != null && UserSession.getOpenId().equals(open_id)) {
                return userTagSelf;
            }
            return userTag;
        }

        @Nullable
        public ProfileBackground getProfileBackground() {
            if (UserSession.getOpenId() != null && UserSession.getOpenId().equals(open_id)) {
                return backgroundSelf;
            }
            return background;
        }

        /**
         * Replaces a null title with a new empty ProfileTitleResponse on each call, so callers
         * need no null check. Changes made to that placeholder are not kept on the record.
         */
        public ProfileTitleResponse getTitle() {
            if (title == null) {
                return new ProfileTitleResponse(new ArrayList<>(), new ArrayList<>());
            }
            return title;
        }

        /**
         * Both setters write only the public fields. For the current user, getName and
         * getHeadPortrait still return the self fields, so these writes show up there only for
         * other users or through the Safe getters.
         */
        public void setName(String name) {
            this.name = name;
        }

        public void setHeadPortrait(String headPortrait) {
            head_portrait = headPortrait;
        }

        public long create_role_time;
        public long last_off;
        public long last_login;
    }

    public static class ProfileBackground implements Serializable {
        public String uri;
        public String url;
        public int brightness;
        public int clarity;
    }

    public static class UserRoom implements Serializable {
        public String room_level;
        public String world_name;
        public String room_name;
        @SerializedName("room_cover")
        public String roomCover;
        @SerializedName("room_icon")
        public String roomIcon;
        public String room_region;
        public String room_link;
        /**
         * Only the two invite levels need an application; public, friend and friend+ return false.
         * TextUtils.equals makes a null room_level return false instead of throwing.
         */
        public boolean needApply() {
            return TextUtils.equals(room_level, RoomLevel.LevelInvitePlus) || TextUtils.equals(room_level, RoomLevel.LevelInvite);
        }
    }

    public static class UserSocialStatic implements Serializable {
        public int fans;
        public int follow;
        public int portfolio_liked;
    }

    public static class AvatarShow implements Serializable {
        @SerializedName("avatar_id")
        public String avatarId;
        @SerializedName("cover_url")
        public String coverUrl;   //头像小图
    }

    public static class UserInteraction implements Serializable {
        public boolean follow; //是否我关注他
        public boolean followee;
        public boolean blocked; //是否被我拉黑
        public boolean block_me; // 是否被他拉黑
        public boolean friend;
    }

    /**
     * Values must match room_level text exactly, since needApply compares them with
     * TextUtils.equals, which is case-sensitive.
     */
    public interface RoomLevel {
        String LevelPublic = "public";  //公开
        String LevelFriend = "friend";  //仅好友
        String LevelFriendPlus = "friend+";  //好友申请
        String LevelInvite = "invite";  //仅受邀者
        String LevelInvitePlus = "invite+";  //邀请申请
    }

    public static class  StatusSign implements Serializable {

        public String image;
        public String text;
        public String id;
    }

    /**
     * Reads general.canCloneAvatar from the settings JSON string, falling back to 1 when the basic
     * data or settings are missing. For example, {"general":{"canCloneAvatar":0}} gives 0, and
     * {"general":{}} also gives 0 because optInt defaults to 0. {} gives 1: optJSONObject returns
     * null, the optInt call throws a NullPointerException, and the catch turns that into 1.
     * Malformed text also gives 1.
     */
    public int getAvatarCloneSetting() {
        if (user_basic == null || user_basic.settings == null) {
            return 1;
        }
        try {
            JSONObject jsonObject = new JSONObject(user_basic.settings);
            int result = jsonObject.optJSONObject("general").optInt("canCloneAvatar");
            return result;
        } catch (Throwable t) {
            // Only a fixed message is logged; the caught Throwable is not passed on, so its cause
            // is not recorded here.
            HamletLogUtil.e(CommonUtil.addAppPrefix("UserInfo"), "getAvatarCloneSetting error");
            return 1;
        }
    }
}
