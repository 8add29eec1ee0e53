package com.bytedance.ttgame.sdk.module.account.platform.api;

import java.util.List;

/**
 * Account settings from the channel config, filled when the account service starts.
 */
public final class AccountConstants {
    private AccountConstants() {
    }

    public static final class AuthConfig {
        /** Keys of the cloud-game host app in the channel config. */
        public static final String CLOUDGAME_PLATFORM_ID = "cloudgame_platform_id";
        public static final String CLOUDGAME_PACKAGE_NAME = "cloudgame_package_name";

        public static String googlePlatFormId;
        public static String sGoogleAppId;
        public static String sGoogleWebAppId;
        public static String googlePlayPlatFormId;
        public static String googlePlayId;
        public static String facebookPlatFormId;
        public static boolean facebook_friend_permission;
        public static String linePlatFormId;
        public static String lineChannelId;
        public static String kakaoTalkPlatFormId;
        public static String vkPlatFormId;
        public static String twitterPlatFormId;
        public static String twitterKey;
        public static String twitterSecret;
        public static String tiktokPlatFormId;
        public static String tiktokKey;
        public static String smsChannelId;
        public static List<String> sort;
        public static boolean gsdkUserInfoNoDBDefault = true;
        public static boolean gsdkFusionUserNoDBDefault = true;
        /** Whether the logged-in account may bind several accounts of one platform (server). */
        public static boolean multiBindStatus;

        private AuthConfig() {
        }
    }
}
