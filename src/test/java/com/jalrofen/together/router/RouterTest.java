package com.jalrofen.together.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.main.bridge.common.IInitialAbilityProvider;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.warship.EnderManager;
import com.bytedance.ttgame.warship.activity.EnderHomeActivity;
import com.jalrofen.together.R;
import com.jalrofen.together.activity.MainActivity;
import com.jalrofen.together.view.dialog.AvatarDialog;
import com.jalrofen.together.webview.HamletWebviewActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import loopback.LoopbackServer;

/**
 * With the app started, a route URL reaches its handler, and a page in the app's web view
 * reaches HamletWebBridgeModule. The started app stays for the process, so this class has a
 * sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalrofen.together.router")
public class RouterTest {
    private static LoopbackServer server;

    @BeforeClass
    public static void pointHostsHere() throws Exception {
        File data = Files.createTempDirectory("router").toFile();
        File exchange = new File(data, "gsdk/cdkey/exchange.json");
        exchange.getParentFile().mkdirs();
        Files.write(exchange.toPath(), "{\"code\":0,\"message\":\"redeemed\"}".getBytes(StandardCharsets.UTF_8));
        File avatar = new File(data, "platform/app/v2/avatar/info.json");
        avatar.getParentFile().mkdirs();
        Files.write(avatar.toPath(), "{\"code\":0,\"message\":\"\",\"data\":{\"avatar_id\":\"av9\",\"name\":\"Star Coat\"}}".getBytes(StandardCharsets.UTF_8));
        File worlds = new File(data, "platform/app/v2/worlds/hot.json");
        worlds.getParentFile().mkdirs();
        Files.write(worlds.toPath(), "{\"code\":0,\"message\":\"\",\"data\":[{\"id\":\"w1\"}]}".getBytes(StandardCharsets.UTF_8));
        server = LoopbackServer.start(data).pointHostsHere();
    }

    @AfterClass
    public static void stop() {
        server.close();
    }

    @Test
    public void mainTabUrlStartsTheMainScreenOnThatTab() {
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();

        RouteUrlParserKt.parseUrl("together://app/MainTab?index=2").handle(CallType.PUSH, null);

        Intent started = shadowOf(current).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("key_tab_type", -1));
    }

    /** A tab index that is not a number is ignored, not thrown out of the route. */
    @Test
    public void mainTabUrlWithANonNumericIndexIsIgnored() {
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();

        RouteUrlParserKt.parseUrl("together://app/MainTab?index=home").handle(CallType.PUSH, null);

        assertNull(shadowOf(current).getNextStartedActivity());
    }

    @Test
    public void webPageUrlOpensThePageAndItsBridgeCallIsAnswered() {
        WebView webView = openPage("https://page.example/help");
        assertEquals("https://page.example/help", webView.getUrl());

        String answer = pageCalls(webView, "getENV", "{}", "c1");
        assertTrue(answer, answer.contains("\"__callback_id\":\"c1\"") && answer.contains("\"env\""));
    }

    /** httpRequest with only a path and method: the page gets the list the server answers. */
    @Test
    public void pageRequestWithoutParametersGetsTheListTheServerGives() throws Exception {
        WebView webView = openPage("https://page.example/worlds");

        String answer = pageCalls(webView, "httpRequest", "{\"path\":\"/platform/app/v2/worlds/hot\",\"method\":\"GET\"}", "c4");
        answer = awaitAnswer(webView, answer, "c4");
        assertTrue(answer, answer.contains("\"__callback_id\":\"c4\"") && answer.contains("w1"));
    }

    /** exchangeCDK: page -> bridge module -> router (JS bridge only) -> CD key service -> page. */
    @Test
    public void pageRedeemsACdKeyThroughTheRouter() throws Exception {
        WebView webView = openPage("https://page.example/gift");

        String answer = pageCalls(webView, "exchangeCDK", "{\"cdkey\":\"GIFT-1\"}", "c2");
        answer = awaitAnswer(webView, answer, "c2");
        assertTrue(answer, answer.contains("\"__callback_id\":\"c2\"") && answer.contains("redeemed"));
        assertTrue(server.requests("/gsdk/cdkey/exchange").get(0).body.contains("GIFT-1"));
    }

    /** #18: a mail's avatar attachment opens the avatar dialog, which shows the avatar the server gives. */
    @Test
    public void mailUrlShowsTheMailsAvatarInTheAvatarDialog() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();

        RouteUrlParserKt.parseUrl("together://app/mail?global_id=7&attachments=" + Uri.encode("[{\"t\":\"avatar\",\"id\":\"av9\"}]"))
                .handle(CallType.PUSH, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AvatarDialog && dialog.isShowing());
        TextView name = dialog.findViewById(R.id.tv_name);
        for (int i = 0; i < 200 && name.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Star Coat", name.getText().toString());
    }

    /**
     * ender: the page starts the debug console; its manager keeps the app's SDK init, which runs the
     * SDK's init again. Here the start-up init still waits for a device id (no register answer), so
     * the SDK answers the repeat with "initializing".
     */
    @Test
    public void pageStartsTheDebugConsoleWithTheAppsSdkInit() throws Exception {
        WebView webView = openPage("https://page.example/debug");
        pageCalls(webView, "ender", "{}", "c3");
        Intent console = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EnderHomeActivity.class.getName(), console.getComponent().getClassName());

        Integer[] code = new Integer[1];
        EnderManager.sInitialAbilityProvider.initSdk(new InitCallback() {
            @Override
            public void onFailed(GSDKError gsdkError) {
                code[0] = gsdkError.getCode();
            }

            @Override
            public void onSuccess(InitResult initResult) {
                code[0] = 0;
            }
        });
        for (int i = 0; i < 200 && code[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(IInitialAbilityProvider.STATUS_INITING.first, code[0]);
    }

    private static WebView openPage(String url) {
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        RouteUrlParserKt.parseUrl(url).handle(CallType.NATIVE, null);
        Intent started = shadowOf(current).getNextStartedActivity();
        assertEquals(HamletWebviewActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(HamletWebviewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return findWebView(page.getWindow().getDecorView());
    }

    /** The page calls the bridge as a page does, through a jsbridge:// url; returns the last script sent back. */
    private static String pageCalls(WebView webView, String func, String params, String callbackId) {
        String message = "{\"func\":\"" + func + "\",\"params\":" + params + ",\"__callback_id\":\"" + callbackId + "\"}";
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "jsbridge://call?message=" + Uri.encode(message));
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }

    /** The page's last answer once it is the one for callbackId, waiting up to 10 s for it. */
    private static String awaitAnswer(WebView webView, String answer, String callbackId) throws InterruptedException {
        for (int i = 0; i < 200 && !answer.contains(callbackId); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            answer = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
        }
        return answer;
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
