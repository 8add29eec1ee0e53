/*
 * Exposes bridge calls on one tunnel, each of which loads an optional feature's bridge module and
 * registers it with GBridgeManager. The constructor stores a tunnel and an application provider.
 * Every register method passes those same two values to the module it obtains, so all modules
 * registered through one instance share its tunnel. Most methods look the module up by its fully
 * qualified class name through OptionalBridgeManager.getBridgeInstance; registerAppService instead
 * constructs AppServiceModule directly. A separate static check, isOptionalModuleEnabled, asks the
 * Rocket component registry whether a service interface is available, and the SERVICE_ constants
 * hold interface names in the form that check takes.
 */
package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.module.main.bridge.common.OptionalBridgeManager;
import com.bytedance.ttgame.rocketapi.Rocket;

/**
 * Is a BaseModule itself, so it can be registered with the bridge and receive the calls named in
 * its GBridgeMethod annotations; each such call registers one more module. It keeps no record of
 * what it has registered, so a repeated call goes through getBridgeInstance and registerModule
 * again, and whether that yields a second module depends on those two methods.
 */
public class OptionalModuleCompat implements BaseModule {

    /**
     * Tunnel returned by getBridgeTunnel and passed unchanged to every module created here; the
     * constructor stores it without checking for null.
     */
    private String mTunnel;
    /**
     * Application provider handed to each created module alongside the tunnel; this class reads it
     * for no other purpose.
     */
    private IApplicationProvider mApplication;

    /**
     * Fully qualified service interface names, each a string for isOptionalModuleEnabled to load
     * with Class.forName. They name api interfaces, not the bridge classes the register methods
     * load, so one kind of string cannot stand in for the other.
     */
    public static final String SERVICE_AD_IRONSOURCE =
            "com.bytedance.ttgame.module.adironsource.api.IAdIronSourceService";
    public static final String SERVICE_APPSFLYER =
            "com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService";
    public static final String SERVICE_GEAS =
            "com.bytedance.ttgame.module.geas.api.IGeasService";
    public static final String SERVICE_MEDIAUPLOAD =
            "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService";
    public static final String SERVICE_PUSH =
            "com.bytedance.ttgame.module.push.api.IPushService";
    public static final String SERVICE_RN =
            "com.bytedance.ttgame.module.rn.api.IRNService";
    public static final String SERVICE_RTC =
            "com.bytedance.ttgame.module.rtc.api.IRtcService";
    public static final String SERVICE_SHARE =
            "com.bytedance.ttgame.module.share.api.IShareService";
    public static final String SERVICE_WEBVIEW =
            "com.bytedance.ttgame.module.webview.api.IWebViewService";
    public static final String SERVICE_IM =
            "com.bytedance.ttgame.module.im.api.IIMService";

    /**
     * Stores both arguments as given; nothing is registered until a register method is called
     * through the bridge.
     */
    public OptionalModuleCompat(String tunnel, IApplicationProvider application) {
        mTunnel = tunnel;
        mApplication = application;
    }

    /**
     * Returns true only when the class named serviceName loads and Rocket returns a non-null
     * component for it. If the class is absent, Class.forName throws ClassNotFoundException, which
     * is caught here: the stack trace is printed and false is returned. A null serviceName makes
     * Class.forName throw NullPointerException, which ends the same way. Only Exception is caught,
     * so an Error raised while loading the class, such as NoClassDefFoundError, still reaches the
     * caller.
     */
    public static boolean isOptionalModuleEnabled(String serviceName) {
        try {
            // Class.forName with a single argument also initialises the class it loads, so the
            // interface's static initialisation runs before the component lookup.
            Class clazz = Class.forName(serviceName);
            Object apiInstance = Rocket.getInstance().getComponent(clazz);
            if (apiInstance != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Reached when the class loads but Rocket returns null without throwing.
        return false;
    }

    /**
     * Returns the constructor's tunnel, the same value given to every module this class registers,
     * so this module and the ones it registers report one tunnel.
     */
    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    /**
     * Shows the pattern the name-based register methods below follow: log under the SdkInteraction
     * tag, resolve the bridge class from its name string, then register the result. Here the log
     * text registerASRModule differs from the callName registerASR, so logs and bridge calls must
     * be searched by different strings. Whatever getBridgeInstance returns is passed to
     * registerModule without a null check in this class.
     */
    @GBridgeMethod(callName = "registerASR")
    public void registerASRModule() {
        SdkLog.v("SdkInteraction", "registerASRModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.asr.bridge.AsrModule", mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * SERVICE_AD_IRONSOURCE names the api interface for this feature, so a caller can test it with
     * isOptionalModuleEnabled before making this call; this method performs no such test itself.
     */
    @GBridgeMethod(callName = "registerAdIronsource")
    public void registerAdIronsource() {
        SdkLog.v("SdkInteraction", "registerAdIronsource");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.adironsource.bridge.AdIronSourceModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * Registers the general ad module, a separate class in a separate package from the IronSource
     * module above, reached by its own call name.
     */
    @GBridgeMethod(callName = "registerAd")
    public void registerAdModule() {
        SdkLog.v("SdkInteraction", "registerAdModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.ad.bridge.AdModule", mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * First of several methods that load classes from the compliance bridge package, each from its
     * own subpackage: agegate, antiaddiction, cookie, privacy, protocol and realname.
     */
    @GBridgeMethod(callName = "registerAgeGate")
    public void registerAgeGateModule() {
        SdkLog.v("SdkInteraction", "registerAgeGateModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.compliance.bridge.agegate.AgeGateModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerAntiAddiction")
    public void registerAntiAddictionModule() {
        SdkLog.v("SdkInteraction", "registerAntiAddictionModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.compliance.bridge.antiaddiction.AntiAddictionModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * Only method here that constructs its module directly instead of by name. That makes
     * AppServiceModule a compile-time dependency of this class, unlike the name-based modules.
     */
    @GBridgeMethod(callName = "registerAppService")
    public void registerAppService() {
        SdkLog.v("SdkInteraction", "registerAppService");
        BaseModule module = new AppServiceModule(mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * SERVICE_APPSFLYER is the matching api interface name for availability checks.
     */
    @GBridgeMethod(callName = "registerAppsFlyer")
    public void registerAppsFlyer() {
        SdkLog.v("SdkInteraction", "registerAppsFlyer");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.appsflyer.bridge.AppsFlyerModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerCloudGame")
    public void registerCloudGame() {
        SdkLog.v("SdkInteraction", "registerCloudGame");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.cloudgame.bridge.CloudGameModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerCookie")
    public void registerCookieModule() {
        SdkLog.v("SdkInteraction", "registerCookieModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.compliance.bridge.cookie.CookieModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerCrash")
    public void registerCrash() {
        SdkLog.v("SdkInteraction", "registerCrash");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.crash.bridge.CrashModule", mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerDebugSdk")
    public void registerDebugSdkModule() {
        SdkLog.v("SdkInteraction", "registerDebugSdkModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.debug.bridge.DebugSdkModule", mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerDownload")
    public void registerDownloadModule() {
        SdkLog.v("SdkInteraction", "registerDownloadModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.download.bridge.DownloadModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerEmoticon")
    public void registerEmoticonModule() {
        SdkLog.v("SdkInteraction", "registerEmoticonModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.emoticon.bridge.EmoticonModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerFirebase")
    public void registerFirebase() {
        SdkLog.v("SdkInteraction", "registerFirebase");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.firebase.bridge.FirebaseModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * This callName keeps the Module suffix, unlike most call names in this class, so the bridge
     * caller must use registerFriendChainModule exactly.
     */
    @GBridgeMethod(callName = "registerFriendChainModule")
    public void registerFriendChainModule() {
        SdkLog.v("SdkInteraction", "registerFriendChainModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.friendchain.bridge.FriendChainModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * The call name follows a different pattern, gameLiveRegisterAndroid, and the log repeats the
     * call name rather than the Java method name.
     */
    @GBridgeMethod(callName = "gameLiveRegisterAndroid")
    public void registerGameLiveModule() {
        SdkLog.v("SdkInteraction", "gameLiveRegisterAndroid");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.gamelivesdk.bridge.GameLiveModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * Loads from the gna bridge package, which also supplies the GnaClient, NetExperience, NetMna
     * and NetMpa modules registered below under separate call names.
     */
    @GBridgeMethod(callName = "registerGameNetDiagnosis")
    public void registerGameNetDiagnosisModule() {
        SdkLog.v("SdkInteraction", "registerGameNetDiagnosisModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.gna.bridge.GameNetDiagnosisModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * GameRTCModule and the RTCModule registered by registerRTC come from the same rtc bridge
     * package but are distinct classes with distinct call names; SERVICE_RTC names the rtc api
     * interface.
     */
    @GBridgeMethod(callName = "registerGameRTC")
    public void registerGameRTCModule() {
        SdkLog.v("SdkInteraction", "registerGameRTCModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.rtc.bridge.GameRTCModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * This is the only annotation here that sets sync = true; every other register method leaves
     * sync at the annotation's default.
     */
    @GBridgeMethod(callName = "gameVideoPlayerRegisterAndroid", sync = true)
    public void registerGameVideoPlayerModule() {
        SdkLog.v("SdkInteraction", "gameVideoPlayerRegisterAndroid");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.gamevideoplayer.bridge.GameVideoPlayerModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerGnaClient")
    public void registerGnaClientModule() {
        SdkLog.v("SdkInteraction", "registerGnaClientModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.gna.bridge.GnaClientModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * SERVICE_IM names the im api interface, while this method loads the im bridge module; the two
     * strings differ in package and class.
     */
    @GBridgeMethod(callName = "registerIm")
    public void registerImModule() {
        SdkLog.v("SdkInteraction", "registerImModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.im.bridge.ImModule", mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerLocation")
    public void registerLocationModule() {
        SdkLog.v("SdkInteraction", "registerLocationModule");
        BaseModule module =
                OptionalBridgeManager.getBridgeInstance(
                        "com.bytedance.ttgame.module.location.bridge.LocationModule",
                        mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * SERVICE_MEDIAUPLOAD covers this feature. The separate registerVideoUpload method further
     * down loads a different module from the videoupload package.
     */
    @GBridgeMethod(callName = "registerMediaUpload")
    public void registerMediaUpload() {
        SdkLog.v("SdkInteraction", "registerMediaUpload");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.mediaupload.bridge.MediaUploadModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerNetExperience")
    public void registerNetExperienceModule() {
        SdkLog.v("SdkInteraction", "registerNetExperienceModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.gna.bridge.NetExperienceModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerNetMna")
    public void registerNetMnaModule() {
        SdkLog.v("SdkInteraction", "registerNetMnaModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.gna.bridge.NetMnaModule", mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerNetMpa")
    public void registerNetMpaModule() {
        SdkLog.v("SdkInteraction", "registerNetMpaModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.gna.bridge.NetMpaModule", mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerPrivacy")
    public void registerPrivacyModule() {
        SdkLog.v("SdkInteraction", "registerPrivacyModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.compliance.bridge.privacy.PrivacyModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerProtocol")
    public void registerProtocolModule() {
        SdkLog.v("SdkInteraction", "registerProtocolModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.compliance.bridge.protocol.ProtocolModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * SERVICE_PUSH is the matching api interface name for availability checks.
     */
    @GBridgeMethod(callName = "registerPush")
    public void registerPush() {
        SdkLog.v("SdkInteraction", "registerPush");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.push.bridge.PushModule", mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerQRCode")
    public void registerQRCode() {
        SdkLog.v("SdkInteraction", "registerQRCode");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.qrcode.bridge.QRCodeModule", mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * Reached through registerRTC; registerGameRTC registers the other module from the rtc
     * package.
     */
    @GBridgeMethod(callName = "registerRTC")
    public void registerRTCModule() {
        SdkLog.v("SdkInteraction", "registerRTCModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.rtc.bridge.RTCModule", mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerRating")
    public void registerRatingModule() {
        SdkLog.v("SdkInteraction", "registerRatingModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.rating.bridge.RatingModule", mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * The log text registerReactNative matches the callName, not the Java method name; SERVICE_RN
     * is the related api interface name.
     */
    @GBridgeMethod(callName = "registerReactNative")
    public void registerReactNativeModule() {
        SdkLog.v("SdkInteraction", "registerReactNative");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.rn.bridge.ReactNativeModule", mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerRealName")
    public void registerRealName() {
        SdkLog.v("SdkInteraction", "registerRealName");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.compliance.bridge.realname.RealNameModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * Bridge callers reach this through registerReplay, while the Java method and the log text say
     * ScreenRecord and the class lives in the screenrecord package.
     */
    @GBridgeMethod(callName = "registerReplay")
    public void registerScreenRecordModule() {
        SdkLog.v("SdkInteraction", "registerScreenRecordModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.screenrecord.bridge.ScreenRecordModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }


    /**
     * SERVICE_SHARE is the matching api interface name for availability checks.
     */
    @GBridgeMethod(callName = "registerShare")
    public void registerShareModule() {
        SdkLog.v("SdkInteraction", "registerShareModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.share.bridge.ShareModule", mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    @GBridgeMethod(callName = "registerTranslate")
    public void registerTranslateModule() {
        SdkLog.v("SdkInteraction", "registerTranslateModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.translate.bridge.TranslateModule", mTunnel,
                mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * The call name registerGeas, the log text registerGeasModule and the Java method name
     * registerUdpModule all differ. The loaded class is GeasModule, whose api interface is
     * SERVICE_GEAS.
     */
    @GBridgeMethod(callName = "registerGeas")
    public void registerUdpModule() {
        SdkLog.v("SdkInteraction", "registerGeasModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.geas.bridge.GeasModule", mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * Uses the same naming pattern as gameLiveRegisterAndroid: a platform suffix in the call name,
     * which the log repeats.
     */
    @GBridgeMethod(callName = "uniteLiveRegisterAndroid")
    public void registerUniteLiveModule() {
        SdkLog.v("SdkInteraction", "uniteLiveRegisterAndroid");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.unitelive.bridge.UniteLiveModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * The log text registerUpgradeModule differs from the callName registerUpgrade.
     */
    @GBridgeMethod(callName = "registerUpgrade")
    public void registerUpgrade() {
        SdkLog.v("SdkInteraction", "registerUpgradeModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.upgrade.bridge.UpgradeModule", mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }

    /**
     * Loads the videoupload module, which is separate from the mediaupload module registered by
     * registerMediaUpload.
     */
    @GBridgeMethod(callName = "registerVideoUpload")
    public void registerVideoUpload() {
        SdkLog.v("SdkInteraction", "registerVideoUpload");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.videoupload.bridge.VideoUploadModule",
                mTunnel, mApplication);
        GBridgeManager.registerModule(module);

    }

    @GBridgeMethod(callName = "registerVoice")
    public void registerVoiceModule() {
        SdkLog.v("SdkInteraction", "registerVoiceModule");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.voice.bridge.VoiceModule", mTunnel, mApplication);
        GBridgeManager.registerModule(module);
    }


    /**
     * SERVICE_WEBVIEW is the matching api interface name for availability checks.
     */
    @GBridgeMethod(callName = "registerWebView")
    public void registerWebView() {
        SdkLog.v("SdkInteraction", "registerWebView");
        BaseModule module = OptionalBridgeManager.getBridgeInstance(
                "com.bytedance.ttgame.module.webview.bridge.WebViewModule", mTunnel,
                mApplication);
        GBridgeManager.registerModule(module);
    }

}
