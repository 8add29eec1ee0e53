/*
 * Creates bridge modules by reflection from class names, so each module only needs to be present
 * at runtime, not at compile time. Both overloads return null instead of throwing, whether the
 * name is empty or loading or construction fails. Callers must therefore check the result for
 * null. The two overloads differ only in whether a BridgeMarker is passed to the constructor.
 */
package com.bytedance.ttgame.warship.utils;

import android.text.TextUtils;

import com.bytedance.ttgame.ender.utils.EnderLogUtils;
import com.jalrofen.together.bridge.tunnel.BridgeMarker;
import com.jalrofen.together.bridge.tunnel.BridgeModule;

import java.lang.reflect.Constructor;

public class BridgeRegisterUtils {

    public final static String LOGIN_CLASS_NAME = "com.bytedance.ttgame.module.account.bridge.LoginModule";
    public final static String PAY_CLASS_NAME = "com.bytedance.ttgame.module.account.bridge.PayModule";
    public final static String CUSTOM_LOGIN_CLASS_NAME = "com.bytedance.ttgame.module.account.custom.bridge.LoginModule";
    public final static String UPLOAD_USER_CLASS_NAME = "com.bytedance.ttgame.module.account.bridge.UploadUserInfoModule";
    public final static String ANTI_ADDICTION_CLASS_NAME = "com.bytedance.ttgame.module.compliance.bridge.antiaddiction.AntiAddictionModule";
    public static String SECURE_MODULE = "com.bytedance.ttgame.module.gameprotect.bridge.SecureModule";
    public static String AGE_GATE_MODULE = "com.bytedance.ttgame.module.compliance.bridge.agegate.AgeGateModule";
    public static String PRIVACY_MODULE = "com.bytedance.ttgame.module.compliance.bridge.privacy.PrivacyModule";
    public static String REALNAME_MODULE = "com.bytedance.ttgame.module.compliance.bridge.realname.RealNameModule";
    public static String PROTOCOL_MODULE = "com.bytedance.ttgame.module.compliance.bridge.protocol.ProtocolModule";
    public static String COOKIE_MODULE = "com.bytedance.ttgame.module.compliance.bridge.cookie.CookieModule";
    public static String GUMIHO_MODULE = "com.bytedance.gumiho.bridge.GumihoModule";
    public static String RU_MODULE = "com.bytedance.gumiho.bridge.RUModule";


    /**
     * Needs a public constructor taking exactly (String, BridgeMarker) in that order;
     * getConstructor does not find non-public constructors.
     */
    public static BridgeModule getBridgeInstance(String className, String namespace, BridgeMarker bridgeMarker) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        // Any failure returns null and is logged with the class name. This covers a missing class,
        // no matching constructor, an exception thrown by the constructor, and a class that is not
        // a BridgeModule, which fails at the cast.
        try {
            Class<?> module = Class.forName(className);
            Constructor constructor = module.getConstructor(String.class, BridgeMarker.class);
            return (BridgeModule) constructor.newInstance(namespace, bridgeMarker);
        } catch (Exception e) {
            e.printStackTrace();
            EnderLogUtils.e("getBridgeInstance: " + className, e);
            return null;
        }
    }

    /**
     * Same as the marker overload, but needs a public constructor taking a single String
     * namespace.
     */
    public static BridgeModule getBridgeInstance(String className, String namespace) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            Class<?> module = Class.forName(className);
            Constructor constructor = module.getConstructor(String.class);
            return (BridgeModule) constructor.newInstance(namespace);
        } catch (Exception e) {
            e.printStackTrace();
            EnderLogUtils.e("getBridgeInstance: " + className, e);
            return null;
        }
    }
}
