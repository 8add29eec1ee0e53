/*
 * Bridges account-side cloud-game calls to a cloud-game service that is looked up through
 * ModuleManager on every call, so the account layer still runs when no such service is registered.
 * Each method first reports entry to the ModuleApiMonitor with a fixed descriptor: module label,
 * interface, class, method name, parameter type names and return type. It then either delegates to
 * the looked-up service or logs an error through LoginLogger. Finally it reports exit with the
 * same descriptor. Nothing is cached here, so each call repeats the lookup.
 */
package com.bytedance.ttgame.channel.cloudgame;

import android.app.Activity;

import androidx.annotation.Keep;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTCloudGameService;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.module.cloudgame.api.ICloudGameService;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

@Keep
public class TTCloudGameService implements ITTCloudGameService {

    /**
     * Tag for the LoginLogger error lines written when the cloud-game service is not registered.
     */
    private static final String TAG = "gsdk_account_tt_cloud_game_service";

    /**
     * One monitor per instance; every public method sends it one enter record and one exit record
     * with matching descriptors.
     */
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();

    @Override
    public void cloudGameLogin(Activity activity, IAccountCallback<UserInfoResult> callback) {
        // The descriptor strings here are repeated exactly in the exit call below, so the enter
        // and exit records of one call match.
        moduleApiMonitor.onApiEnter("account:impl:toutiao",
                ITTCloudGameService.class.getName(), TTCloudGameService.class.getName(), "cloudGameLogin",
                new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        // The lookup can return null when no cloud-game service is registered, and that case takes
        // the else branch.
        ICloudGameService cloudGameService = ModuleManager.INSTANCE.getService(ICloudGameService.class);
        if (cloudGameService != null) {
            cloudGameService.cloudGameLogin(activity, callback);
        } else {
            // When the service is absent, the callback is never invoked, so the caller receives no
            // login result at all.
            LoginLogger.e(TAG, "cloudGameLogin -> cloudGame 未引入");
        }
        // Runs after either branch, so each normal return pairs one enter record with one exit
        // record.
        moduleApiMonitor.onApiExit("account:impl:toutiao",
                ITTCloudGameService.class.getName(), TTCloudGameService.class.getName(), "cloudGameLogin",
                new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    @Override
    public void cloudGameLoginV2(Activity activity, IAccountCallback<UserInfoResult> callback) {
        moduleApiMonitor.onApiEnter("account:impl:toutiao",
                ITTCloudGameService.class.getName(), TTCloudGameService.class.getName(), "cloudGameLoginV2",
                new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        // Same flow as cloudGameLogin, but forwarding to the service's V2 login entry point.
        ICloudGameService cloudGameService = ModuleManager.INSTANCE.getService(ICloudGameService.class);
        if (cloudGameService != null) {
            cloudGameService.cloudGameLoginV2(activity, callback);
        } else {
            LoginLogger.e(TAG, "cloudGameLoginV2 -> cloudGame 未引入");
        }
        moduleApiMonitor.onApiExit("account:impl:toutiao",
                ITTCloudGameService.class.getName(), TTCloudGameService.class.getName(), "cloudGameLoginV2",
                new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
    }

    @Override
    public boolean isCloudRuntime() {
        moduleApiMonitor.onApiEnter("account:impl:toutiao",
                ITTCloudGameService.class.getName(), TTCloudGameService.class.getName(), "isCloudRuntime",
                new String[]{}, "boolean");
        // The exit record has to be written inside each branch before its return, because both
        // branches return a value.
        ICloudGameService cloudGameService = ModuleManager.INSTANCE.getService(ICloudGameService.class);
        if (cloudGameService != null) {
            boolean isCloudGame = cloudGameService.isCloudRuntime();
            moduleApiMonitor.onApiExit("account:impl:toutiao",
                    ITTCloudGameService.class.getName(), TTCloudGameService.class.getName(), "isCloudRuntime",
                    new String[]{}, "boolean");
            return isCloudGame;
        } else {
            LoginLogger.e(TAG, "isCloudRuntime -> cloudGame 未引入");
            moduleApiMonitor.onApiExit("account:impl:toutiao",
                    ITTCloudGameService.class.getName(), TTCloudGameService.class.getName(), "isCloudRuntime",
                    new String[]{}, "boolean");
            // With no cloud-game service registered, the caller is told the game is not running in
            // the cloud.
            return false;
        }
    }
}
