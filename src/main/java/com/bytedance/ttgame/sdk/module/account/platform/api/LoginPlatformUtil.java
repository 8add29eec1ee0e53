/*
 * Converts between integer user types, passport platform name strings and Platform values, and
 * picks an icon for a user type. Each method is its own switch table, and the tables cover
 * different codes: 11 has a name but no Platform, and 1 is named "guest" but has no Platform.
 * Unlisted inputs give null, 0, "unknown", 1, an empty string or the visitor icon, depending on
 * the method.
 */
package com.bytedance.ttgame.sdk.module.account.platform.api;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class LoginPlatformUtil {

    /**
     * Returns null for any unlisted code, including 1 and 11, so callers must check the result.
     * Example: 17 gives Platform.Email and 100 gives Platform.PASSWORD.
     */
    public static Platform getPlatformByUserType(int loginWay) {
        Platform platform = null;
        switch (loginWay) {
            case 2:
                platform = Platform.Mobile;
                break;
            case 17:
                platform = Platform.Email;
                break;
            case 5:
                platform = Platform.Google;
                break;
            case 19:
                platform = Platform.GooglePlay;
                break;
            case 6:
                platform = Platform.Facebook;
                break;
            case 7:
                platform = Platform.Twitter;
                break;
            case 9:
                platform = Platform.Kakao;
                break;
            case 8:
                platform = Platform.Line;
                break;
            case 15:
                platform = Platform.Tiktok;
                break;
            case 10:
                platform = Platform.Vk;
                break;
            case 99:
                platform = Platform.SuccessionCode;
                break;
            case 100:
                platform = Platform.PASSWORD;
                break;
            case 20:
                platform = Platform.Steam;
                break;
            default:
                break;
        }
        return platform;
    }

    /**
     * Maps most names from getPlatformNameByUserType back to their codes: "email" gives 17 and
     * "guest" gives 1, while "phone" and "apple" fall through to 0. A null argument throws
     * NullPointerException in the string switch.
     */
    public static int getIntLoginWayByStringLoginWay (String loginWay) {
        switch (loginWay) {
            case "google":
                return 5;
            case "google_play":
                return 19;
            case "facebook":
                return 6;
            case "twitter":
                return 7;
            case "kakaotalk":
                return 9;
            case "line":
                return 8;
            case "tiktok":
                return 15;
            case "quote":
                return 99;
            case "password":
                return 100;
            case "email":
                return 17;
            case "vk":
                return 10;
            case "steam":
                return 20;
            case "guest":
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Unlike getPlatformByUserType, this also names 11 through Platform.Apple and names 1 as
     * "guest". Any other unlisted code yields "unknown", never null.
     */
    public static String getPlatformNameByUserType(int authFlag) {
        String platform = null;
        switch (authFlag) {
            case 2:
                platform = Platform.Mobile.getPlatformName();
                break;
            case 17:
                platform = Platform.Email.getPlatformName();
                break;
            case 5:
                platform = Platform.Google.getPlatformName();
                break;
            case 19:
                platform = Platform.GooglePlay.getPlatformName();
                break;
            case 6:
                platform = Platform.Facebook.getPlatformName();
                break;
            case 7:
                platform = Platform.Twitter.getPlatformName();
                break;
            case 9:
                platform = Platform.Kakao.getPlatformName();
                break;
            case 8:
                platform = Platform.Line.getPlatformName();
                break;
            case 15:
                platform = Platform.Tiktok.getPlatformName();
                break;
            case 10:
                platform = Platform.Vk.getPlatformName();
                break;
            case 99:
                platform = Platform.SuccessionCode.getPlatformName();
                break;
            case 100:
                platform = Platform.PASSWORD.getPlatformName();
                break;
            case 11:
                platform = Platform.Apple.getPlatformName();
                break;
            case 20:
                platform = Platform.Steam.getPlatformName();
                break;
            case 1:
                platform = "guest";
                break;
            default:
                platform = "unknown";
                break;
        }
        return platform;
    }

    /**
     * Returns 1 for Visitor, More, Apple and any other constant without a case, which is the code
     * named "guest" above. A null platform throws NullPointerException in the enum switch.
     * Example: Email gives 17.
     */
    public static int getUserType(Platform platform) {
        int authFlag = 1;

        switch (platform) {
            case Mobile:
                authFlag = 2;
                break;
            case Email:
                authFlag = 17;
                break;
            case Google:
                authFlag = 5;
                break;
            case GooglePlay:
                authFlag = 19;
                break;
            case Facebook:
                authFlag = 6;
                break;
            case Twitter:
                authFlag = 7;
                break;
            case Kakao:
                authFlag = 9;
                break;
            case Line:
                authFlag = 8;
                break;
            case Tiktok:
                authFlag = 15;
                break;
            case Vk:
                authFlag = 10;
                break;
            case SuccessionCode:
                authFlag = 99;
                break;
            case PASSWORD:
                authFlag = 100;
                break;
            case Steam:
                authFlag = 20;
                break;
            case Visitor:
            case More:
            default:
                break;
        }
        return authFlag;
    }


    /**
     * Starts from the default user icon, which is kept only when a platform in the listed groups
     * has no icon id set. Code 2 and unlisted codes return the mobile or visitor icon directly.
     */
    public static Drawable getIconIdByUserType(Context context, int authWay) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_user_default);
        switch (authWay) {
            case 2:
                return context.getResources().getDrawable(R.drawable.icon_mobile);
            case 5:
            case 6:
            case 7:
            case 19:
            case 8:
            case 9:
            case 10:
                // falls back to the default icon when the platform has no icon configured
                Platform thirdPlatformData = getPlatformByUserType(authWay);
                // getPlatformByUserType has a case for every code in this group, so
                // thirdPlatformData is not null here.
                if (thirdPlatformData.getIconId() != 0) {
                    drawable = context.getResources().getDrawable(thirdPlatformData.getIconId());
                }
                break;
            case 100:
                drawable = context.getResources().getDrawable(R.drawable.icon_password);
                break;
            case 17:
                drawable = context.getResources().getDrawable(R.drawable.icon_email);
                break;
            case 15:
                // Same rule as the group above: the platform icon if one is set, else the default
                // user icon.
                Platform tiktokData = getPlatformByUserType(authWay);
                if (tiktokData.getIconId() != 0) {
                    drawable = context.getResources().getDrawable(tiktokData.getIconId());
                }
                break;
            default:
                return context.getResources().getDrawable(R.drawable.icon_visitor);
        }
        return drawable;
    }

    /**
     * Returns an empty string for names without a case, such as "email" or "steam", and a null
     * name throws NullPointerException.
     */
    public static String getThirdVariantNameByPassportPlatformName(String passportPlatformName) {
        String variant = "";
        switch (passportPlatformName) {
            case "google":
                variant = IThirdAuthorizeService.ThirdVariant.Google;
                break;
            case "facebook":
                variant = IThirdAuthorizeService.ThirdVariant.Facebook;
                break;
            case "twitter":
                variant = IThirdAuthorizeService.ThirdVariant.Twitter;
                break;
            case "line":
                variant = IThirdAuthorizeService.ThirdVariant.Line;
                break;
            case "vk":
                variant = IThirdAuthorizeService.ThirdVariant.Vk;
                break;
            case "kakaotalk":
                variant = IThirdAuthorizeService.ThirdVariant.Kakao;
                break;
            case "google_play":
                variant = IThirdAuthorizeService.ThirdVariant.GooglePlay;
                break;
            case "tiktok":
                variant = IThirdAuthorizeService.ThirdVariant.Tiktok;
                break;
        }
        return variant;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String getPlatformNameByPassportPlatformName(String passportPlatformName) {
        return passportPlatformName;
    }
}
