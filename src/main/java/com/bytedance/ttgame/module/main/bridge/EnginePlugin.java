package com.bytedance.ttgame.module.main.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService;
import com.bytedance.ttgame.module.account.bridge.LoginModule;
import com.bytedance.ttgame.module.gameprotect.bridge.SecureModule;
import com.bytedance.ttgame.module.main.bridge.common.IInitialAbilityProvider;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

/**
 * The SDK's engine plugin, started by the game engine when the game starts: it opens the SDK's
 * tunnel to the engine and registers the main bridge modules on it. It gives the modules the game's
 * application, the activity in front, and the SDK init that the host app started (asked again, the
 * SDK only delivers the result of an init already run).
 */
public class EnginePlugin implements IApplicationProvider, IInitialAbilityProvider {

    private final Application application;
    private volatile Pair<Integer, String> initResult;

    private EnginePlugin(Application application) {
        this.application = application;
    }

    /**
     * Messages for the game go to its object gameObject (HandleMsgFromNative); the game's calls come
     * in through GBridgeManager.handleMsgFromEngine(Sync) on TUNNEL_UNITY.
     */
    public static void start(Context context, String gameObject) {
        String tunnel = GBridgeManager.TUNNEL_UNITY;
        EnginePlugin plugin = new EnginePlugin((Application) context.getApplicationContext());
        GBridgeManager.initTunnel(tunnel, msg -> UnityPlayer.UnitySendMessage(gameObject, "HandleMsgFromNative", msg));
        GBridgeManager.registerModule(new SdkModule(tunnel, plugin, plugin));
        GBridgeManager.registerModule(new OptionalModuleCompat(tunnel, plugin));
        GBridgeManager.registerModule(new ABTestModule(tunnel));
        GBridgeManager.registerModule(new CDKeyModule(tunnel));
        GBridgeManager.registerModule(new LocationCommonModule(tunnel, plugin));
        GBridgeManager.registerModule(new LogModule(tunnel));
        GBridgeManager.registerModule(new MonitorModule(tunnel));
        GBridgeManager.registerModule(new GameInfoModule(tunnel));
        GBridgeManager.registerModule(new FileUploadModule(tunnel));
        GBridgeManager.registerModule(new LoginModule(tunnel, plugin));
        GBridgeManager.registerModule(new SecureModule(tunnel));
        AppServiceModule.registerDeeplinkCallback();
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public Activity getCurrentActivity() {
        ILifecycleService lifecycleService = ModuleManager.INSTANCE.getService(ILifecycleService.class);
        WeakReference<Activity> top = lifecycleService == null ? null : lifecycleService.getTopActivity();
        return top == null ? null : top.get();
    }

    /**
     * Initializing until the SDK has delivered the result of the host's init, then that result.
     */
    @Override
    public Pair<Integer, String> getInitResult() {
        if (initResult == null) {
            initResult = STATUS_INITING;
            initSdk(new InitCallback() {
                @Override
                public void onFailed(GSDKError gsdkError) {
                    initResult = new Pair<>(gsdkError.getCode(), gsdkError.getMessage());
                }

                @Override
                public void onSuccess(InitResult result) {
                    initResult = STATUS_INIT_SUCCESS;
                }
            });
        }
        return initResult;
    }

    @Override
    public void initSdk(InitCallback initCallback) {
        Rocket.getInstance().init(application, initCallback);
    }
}
