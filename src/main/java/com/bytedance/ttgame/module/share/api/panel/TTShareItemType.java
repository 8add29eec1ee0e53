/*
 * Names the share channels as enum constants, each carrying an int value fixed in its constructor,
 * and converts between constants and lowercase channel strings. getChannel and getShareItemType
 * are exact inverses over all nineteen constants: every constant maps to a distinct string and
 * that string maps back to it. Null, empty or unknown input gives null. Declaration order differs
 * from the stored ints, so ordinal() and getValue() disagree.
 */
package com.bytedance.ttgame.module.share.api.panel;

import android.text.TextUtils;

import com.bytedance.ttgame.module.share.api.TTPanelItemType;

public enum TTShareItemType implements TTPanelItemType {
    WX_TIMELINE(4),
    WX(3),
    QQ(2),
    QZONE(1),
    SYSTEM(15),
    DOUYIN(6),
    DOUYIN_IM(16),
    WEIBO(5),
    WEIBO_SG(19),
    FACEBOOK(7),
    LINE(11),
    WHATSAPP(10),
    INSTAGRAM(9),
    TIKTOK(13),
    TWITTER(14),
    KAKAO(12),
    MESSENGER(8),
    IMAGE_SHARE(18),
    VK(17);

    /**
     * Set once by the constructor and read only through getValue; for example WX has ordinal 1 but
     * value 3, so code keyed by these ints must use getValue.
     */
    private int value;

    TTShareItemType(int value) {
        this.value = value;
    }

    public static String getChannel(TTShareItemType type) {
        // A null type returns null before the switch, since switching on a null enum would throw
        // NullPointerException.
        if (type == null) {
            return null;
        }
        switch (type) {
            case WX:
                return "wechat";
            case WX_TIMELINE:
                return "moments";
            case QQ:
                return "qq";
            case QZONE:
                return "qzone";
            case SYSTEM:
                return "sys_share";
            case DOUYIN:
                return "douyin";
            case DOUYIN_IM:
                return "douyin_im";
            case WEIBO:
                return "weibo";
            case WEIBO_SG:
                return "weibo_sg";
            case FACEBOOK:
                return "facebook";
            case LINE:
                return "line";
            case WHATSAPP:
                return "whatsapp";
            case INSTAGRAM:
                return "instagram";
            case TIKTOK:
                return "tiktok";
            case TWITTER:
                return "twitter";
            case KAKAO:
                return "kakao";
            case MESSENGER:
                return "messenger";
            case IMAGE_SHARE:
                return "image_share";
            case VK:
                return "vk";
            default:
                return null;
        }
    }

    public static TTShareItemType getShareItemType(String str) {
        // TextUtils.isEmpty covers both null and "", so neither reaches the string switch, which
        // would throw on null.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Matching is exact and case-sensitive: "wechat" gives WX, while "WeChat" or " wechat"
        // falls to default and returns null.
        switch (str) {
            case "wechat":
                return WX;
            case "moments":
                return WX_TIMELINE;
            case "qq":
                return QQ;
            case "qzone":
                return QZONE;
            case "sys_share":
                return SYSTEM;
            case "douyin":
                return DOUYIN;
            case "douyin_im":
                return DOUYIN_IM;
            case "weibo":
                return WEIBO;
            case "weibo_sg":
                return WEIBO_SG;
            case "facebook":
                return FACEBOOK;
            case "line":
                return LINE;
            case "whatsapp":
                return WHATSAPP;
            case "instagram":
                return INSTAGRAM;
            case "tiktok":
                return TIKTOK;
            case "twitter":
                return TWITTER;
            case "kakao":
                return KAKAO;
            case "messenger":
                return MESSENGER;
            case "image_share":
                return IMAGE_SHARE;
            case "vk":
                return VK;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
