/*
 * Holds the signed-in user's state in static fields: the verify info with ids and tokens, the
 * profile, a note, and a cached list of blocked user ids. Getters check for null, returning "", 0
 * or null when the verify info or the profile is absent, so they can be called before login.
 * setVerifyInfo also records the open-id-to-user-id mapping in UserInfoManager. Login state is
 * derived only from whether the open id is non-empty.
 */
package com.jalrofen.together.session;

import android.text.TextUtils;

import com.jalrofen.together.im.UserInfoManager;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.model.UserVerifyInfo;

import java.util.ArrayList;
import java.util.List;

public class UserSession {

    /**
     * Stays null until the first addBlockedUser call; isBlocked and removeBlockedUser treat null
     * as an empty list.
     */
    public static List<String> blockedUserIds;

    public static UserInfo userInfo;
    
    private static UserVerifyInfo verifyInfo;

    public static String sessionNote;

    /**
     * 将用户添加到黑名单缓存
     */
    public static void addBlockedUser(String userIdStr) {
        if (TextUtils.isEmpty(userIdStr)) return;
        if (blockedUserIds == null) {
            blockedUserIds = new ArrayList<>();
        }
        // The contains check keeps each id in the list at most once, so a single remove in
        // removeBlockedUser fully unblocks it.
        if (!blockedUserIds.contains(userIdStr)) {
            blockedUserIds.add(userIdStr);
        }
    }

    public static void reset() {
        // 清理敏感信息：verifyInfo
        verifyInfo = new UserVerifyInfo();
        sessionNote = "";
        userInfo = new UserInfo();
    }

    public static String getHeadPortrait() {
        return userInfo != null && userInfo.user_basic != null ? userInfo.user_basic.getHeadPortrait() : null;
    }

    public static String getHeadPortraitSafe() {
        return userInfo != null && userInfo.user_basic != null ? userInfo.user_basic.getHeadPortraitSafe() : null;
    }

    public static String getImToken() {
        return verifyInfo == null ? "" : verifyInfo.im_token;
    }

    public static String getName() {
        return userInfo != null && userInfo.user_basic != null ? userInfo.user_basic.getName() : null;
    }

    public static String getNameSafe() {
        return userInfo != null && userInfo.user_basic != null ? userInfo.user_basic.getNameSafe() : null;
    }

    public static String getOpenId() {
        return verifyInfo == null ? "" : verifyInfo.open_id;
    }

    public static long getUserId() {
        return verifyInfo == null ? 0 : verifyInfo.user_id;
    }

    public static String getUserToken() {
        // Unlike the open id and the IM token, this returns null rather than "" when there is no
        // verify info.
        return verifyInfo == null ? null : verifyInfo.user_token;
    }

    /**
     * 用户是否创建了账号
     */
    public static boolean isAccountCreated() {
        return userInfo != null && userInfo.user_basic != null && userInfo.user_basic.is_created;
    }

    public static boolean isCurrentUser(long userId) {
        // Before any verify info is set, getUserId returns 0, so isCurrentUser(0) is true.
        return userId == getUserId();
    }

    public static boolean isCurrentOpenId(String openId) {
        // TextUtils.equals treats two nulls as equal and compares contents otherwise.
        return TextUtils.equals(openId, getOpenId());
    }

    /**
     * 检查指定用户ID是否在黑名单中
     */
    public static boolean isBlocked(String userIdStr) {
        return userIdStr != null && blockedUserIds != null && blockedUserIds.contains(userIdStr);
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getOpenId());
    }

    /**
     * 从黑名单缓存中移除用户
     */
    public static void removeBlockedUser(String userIdStr) {
        if (TextUtils.isEmpty(userIdStr)) return;
        if (blockedUserIds != null) {
            blockedUserIds.remove(userIdStr);
        }
    }

    public static void setVerifyInfo(UserVerifyInfo verifyInfoIn) {
        verifyInfo = verifyInfoIn;
        // 写入 openId→user_id 映射
        if (verifyInfoIn != null) {
            UserInfoManager.getInstance().cacheIdMapping(verifyInfoIn.open_id, verifyInfoIn.user_id);
        }
    }

    public static void setUserInfo(UserInfo userInfo) {
        UserSession.userInfo = userInfo;
    }

    public static void setUserToken(String user_token) {
        // Does nothing when no verify info is set yet; the token is written into the shared
        // verify-info object.
        if (verifyInfo != null) {
            verifyInfo.user_token = user_token;
        }
    }

}
