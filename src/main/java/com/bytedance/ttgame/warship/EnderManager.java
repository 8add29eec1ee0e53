/*
 * Holds process-wide Ender settings in static fields and passes setup calls on to other classes.
 * The host app calls the setters and then startEnder to open the home screen. Other classes read
 * these values later, so the setters should run before those reads; ExceptionActivity, for one,
 * reports sAppId.
 */
package com.bytedance.ttgame.warship;

import android.content.Context;
import android.content.Intent;

import com.bytedance.ttgame.module.main.bridge.common.IInitialAbilityProvider;
import com.bytedance.ttgame.warship.activity.EnderHomeActivity;
import com.bytedance.ttgame.warship.fragment.EnderOtherFragment;
import com.bytedance.ttgame.warship.listener.IEnderMonitor;
import com.bytedance.ttgame.warship.listener.ISdkWrapper;
import com.bytedance.ttgame.warship.utils.BridgeRegisterUtils;
import com.bytedance.ttgame.warship.utils.EnderMonitorUtils;
import com.jalrofen.together.bridge.tunnel.BridgeFacade;

public class EnderManager {

    public static final int DEFAULT_APP_ID = 1781;

    public static final String TYPE_CN = "cn";

    public static final String TYPE_I18n = "i18n";

    /**
     * Stays 1781 unless setAppId runs first, so an exception upload made before that reports appId
     * "1781".
     */
    public static int sAppId = DEFAULT_APP_ID;

    public static String sCurrType = TYPE_CN;

    public static String sGSDKVersion;

    public static String sLocalIpAddress = "127.0.0.1";

    public static boolean sIsEmulator;

    /**
     * The host's SDK init: its state, and a way to run it again.
     */
    public static IInitialAbilityProvider sInitialAbilityProvider;

    /**
     * Only stores the string; nothing here checks it against TYPE_CN or TYPE_I18n.
     */
    public static void initEnder(String type) {
        EnderManager.sCurrType = type;
    }

    public static void registerModule(String namespace) {
        BridgeFacade.registerModule(BridgeRegisterUtils.getBridgeInstance(namespace, "tunnel_ender"));
    }

    public static void setAppId(int appId) {
        EnderManager.sAppId = appId;
    }

    public static void setEnderMonitor(IEnderMonitor enderMonitor) {
        EnderMonitorUtils.setEnderMonitor(enderMonitor);
    }

    public static void setGSDKVersion(String version) {
        EnderManager.sGSDKVersion = version;
    }

    public static void setIsEmulator(boolean isEmulator) {
        EnderManager.sIsEmulator = isEmulator;
    }

    public static void setLocalIpAddress(String ipAddress) {
        EnderManager.sLocalIpAddress = ipAddress;
    }

    public static void setInitialAbilityProvider(IInitialAbilityProvider provider) {
        EnderManager.sInitialAbilityProvider = provider;
    }

    /**
     * Both targets keep the wrapper in static fields, so one call covers every current and later
     * instance, and passing null stops the home activity from forwarding results.
     */
    public static void setSdkWrapper(ISdkWrapper wrapper) {
        EnderHomeActivity.setSdkWrapper(wrapper);
        EnderOtherFragment.setSdkWrapper(wrapper);
    }

    public static void startEnder(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context is expected to be an Activity.
        Intent intent = new Intent(context, EnderHomeActivity.class);
        context.startActivity(intent);
    }
}
