package com.jalrofen.together.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.jalrofen.together.R;
import com.jalrofen.together.StartData;
import com.jalrofen.together.activity.FragmentShellAliveActivity;
import com.jalrofen.together.activity.LoginActivity;
import com.jalrofen.together.activity.SplashActivity;
import com.jalrofen.together.bridge.unity.UnityInitState;
import com.jalrofen.together.fragment.ProfileSettingFragment;
import com.jalrofen.together.net.ServerPingManager;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.PreferenceUtil;
import com.unity3d.player.UnityPlayer;

import gsdk.impl.account.DEFAULT.QrcodeAuthorizeDialog;

import loopback.LoopbackServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The game engine behind the app's screens: the first screen creates the game's player, the game
 * (the Unity stand-in's scripts) starts the SDK's engine plugin and reports its init, and then
 * answers the app's calls and calls the SDK's modules. The start data's settings name a newer
 * game asset version, and the name server (photon/regions) names two regions. The started SDK stays for the process: a sandbox of its own.
 * The tests run by name: the start's upgrade first, on the sandbox as a new start finds it, before the
 * other tests' splashes, game calls and the guest login leave their state in it.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(instrumentedPackages = "com.jalrofen.together.bridge.game")
public class UnityEngineTest {
    private static LoopbackServer server;

    @BeforeClass
    public static void startBackends() throws Exception {
        File data = StartData.copyOfGuest("engine");
        write(data, "platform/app/settings.json", "{\"code\":0,\"message\":\"success\",\"data\":{\"settings\":{"
                + "\"AndroidMinRAMSize\":0,\"AppStoreReview\":{\"reviewing\":false},\"unity_asset_update\":"
                + "{\"version\":\"1.0.1\",\"assets\":{\"world.bundle\":\"https://cdn.example/bundles/world.bundle\"}}}}}");
        write(data, "bundles/world.bundle.json", "x".repeat(2500));
        write(data, "sdk/account/visitor_login.json", "{\"code\":0,\"message\":\"success\",\"data\":{\"user_id\":5001,\"token\":\"tt-token-1\",\"user_type\":1}}");
        write(data, "gsdk/account/login.json", "{\"code\":0,\"message\":\"success\",\"data\":{\"access_token\":\"game-token-1\",\"channel_uid\":\"5001\",\"sdk_open_id\":\"open-5001\"}}");
        write(data, "gsdk/account/scan_qrcode.json", "{\"code\":0,\"message\":\"success\"}");
        write(data, "gsdk/account/confirm_qrcode.json", "{\"code\":0,\"message\":\"success\"}");
        write(data, "photon/regions.json", "{\"ua\":\"https://ua.example/photon/ua\",\"sg\":\"https://sg.example/photon/sg\"}");
        server = LoopbackServer.start(data).pointHostsHere();
    }

    @AfterClass
    public static void stopBackends() {
        server.close();
    }

    @Test
    public void assetUpgradeOnStartRunsInTheGameAndTheSplashGoesOnToLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String question = splash.getString(R.string.str_upgrade_confirm_mobile);
        Dialog[] upgrade = new Dialog[1];
        waitFor(() -> (upgrade[0] = shownDialog(question)) != null);
        TextView confirm = upgrade[0].findViewById(R.id.tv_confirm);
        assertEquals(splash.getString(R.string.str_continue), confirm.getText().toString());
        confirm.performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, server.requests("/bundles/world.bundle").size());
        TextView versions = splash.findViewById(R.id.upgrade_version_text);
        assertEquals("V 1.0.0  >>>  V 1.0.1", versions.getText().toString());
        assertEquals("1.0.1", PreferenceUtil.getCommonPreferences().getString("localVersion", ""));
    }

    @Test
    public void gameCallsOnTheSdkTunnelAreAnsweredFromTheSdk() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> UnityInitState.unityDidInit);

        JSONObject channel = new JSONObject(UnityPlayer.sendToSdkSync(call(1, "getChannel")));
        assertEquals(0, channel.getInt("code"));
        assertEquals(Rocket.getInstance().getComponent(IRocketApi.class).getChannel(RuntimeEnvironment.getApplication()),
                channel.getString("value"));
        JSONObject openId = new JSONObject(UnityPlayer.sendToSdkSync(call(2, "requestSdkOpenId")));
        assertEquals(0, openId.getInt("code"));
        // the game-protect module: the protection engine's packet text
        assertEquals(0, new JSONObject(UnityPlayer.sendToSdkSync(call(6, "readPacketText"))).getInt("code"));

        // an async call: the SDK answers the game object, here with the host's SDK init
        UnityPlayer.sendToSdk(call(3, "requestSDKInit"));
        JSONObject[] init = new JSONObject[1];
        waitFor(() -> (init[0] = answer("GBridge", 3)) != null);
        assertEquals(0, init[0].getJSONObject("data").getInt("code"));
    }

    @Test
    public void roomRegionsAndTheSettingsCacheRowGetTheGamesAnswers() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> UnityInitState.unityInitEnd);

        // "create room" waits for the regions' pings
        ServerPingManager.INSTANCE.fetchRegionPings(null);
        waitFor(() -> ServerPingManager.INSTANCE.getServers().size() == 2);
        assertEquals(1, server.requests("/photon/ua").size());

        // the settings' cache row: the game's cache size in a dialog, then the game empties it
        Application app = RuntimeEnvironment.getApplication();
        FragmentNavigator.openFragment(new ProfileSettingFragment(), null, true, false);
        FragmentShellAliveActivity shell = Robolectric.buildActivity(FragmentShellAliveActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shell.findViewById(R.id.iv_clear_cache_section).performClick();
        String cacheText = app.getString(R.string.o_24_1).split("\\{")[0]; // the text before the size
        Dialog[] size = new Dialog[1];
        waitFor(() -> (size[0] = shownDialog(cacheText)) != null);
        size[0].findViewById(R.id.tv_confirm).performClick();
        String cleaned = app.getString(R.string.o_24_2);
        waitFor(() -> ShadowToast.getLatestToast() != null
                && cleaned.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTv)).getText().toString()));
    }

    @Test
    public void theGamesGuestAndQrCodeLoginsRunThroughTheSdksAccountService() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> UnityInitState.unityDidInit);
        Application app = RuntimeEnvironment.getApplication();

        UnityPlayer.sendToSdk(call(4, "guestLoginInterface"));
        open(app); // the SDK's login screen without UI
        JSONObject[] guest = new JSONObject[1];
        waitFor(() -> (guest[0] = answer("GBridge", 4)) != null);
        assertEquals("game-token-1", guest[0].getJSONObject("data").getString("token"));
        splash.pause().resume(); // back in front once the SDK's screen has closed

        // a signed-in player scans a QR code to authorize a login elsewhere: the result is an event
        UnityPlayer.sendToSdk(call(5, "requestScanQRCodeLogin"));
        ShadowActivity scanner = shadowOf(open(app));
        scanner.receiveResult(scanner.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "{\"qr_token\":\"qr-1\"}"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QrcodeAuthorizeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_authorize).performClick();
        JSONObject[] scanned = new JSONObject[1];
        waitFor(() -> (scanned[0] = answer("GBridge", "scanQRCodeLoginResult")) != null);
        assertEquals(0, scanned[0].getJSONObject("data").getInt("code"));
        assertTrue(server.requests("/gsdk/account/confirm_qrcode").get(0).body.contains("decision=1"));
    }

    /** Sets up the screen started next. */
    private static Activity open(Application app) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
    }

    /** The dialog on screen whose message starts with that text, or null. */
    private static Dialog shownDialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.isShowing() ? dialog.findViewById(R.id.tv_msg) : null;
            if (text != null && text.getText().toString().startsWith(message)) {
                return dialog;
            }
        }
        return null;
    }

    private static String call(long callbackId, String target) {
        return "{\"msg_id\":1,\"callback_id\":" + callbackId + ",\"type\":0,\"source\":1,\"target\":\"" + target + "\",\"param\":{}}";
    }

    /** The answer a game object got to the call with that id, or null. */
    private static JSONObject answer(String gameObject, long callbackId) {
        return answer(gameObject, msg -> msg.optLong("callback_id") == callbackId);
    }

    /** The event of that name that a game object got, or null. */
    private static JSONObject answer(String gameObject, String event) {
        return answer(gameObject, msg -> msg.optInt("type") == 3 && event.equals(msg.optString("target")));
    }

    private static JSONObject answer(String gameObject, Predicate<JSONObject> which) {
        List<UnityPlayer.Message> sent = UnityPlayer.getSentMessages();
        for (UnityPlayer.Message message : sent) {
            try {
                JSONObject msg = new JSONObject(message.message);
                if (message.gameObject.equals(gameObject) && which.test(msg)) {
                    return msg;
                }
            } catch (Exception ignored) {
                // not a bridge message
            }
        }
        return null;
    }

    private static void write(File data, String path, String text) throws Exception {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 200);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
