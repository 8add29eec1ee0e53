package com.bytedance.ttgame.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.module.webview.api.aidl.SyncCommand;

import gsdk.impl.webview.DEFAULT.StorageInfo;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** J34: SDK web pages open through the registered web view service and run page actions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewServiceTest {
    private Application app;
    private IWebViewService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ModuleManager.INSTANCE.setAppContext(app);
        service = ModuleManager.INSTANCE.getService(IWebViewService.class);
    }

    @Test
    public void showWebViewOpensThePageScreenWithUrlAndTitle() {
        service.showWebView(app, "Help", "https://support.example/faq");

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MainByteWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://support.example/faq", started.getStringExtra(WebViewService.K_URL));
        assertEquals("Help", started.getStringExtra(WebViewService.K_TITLE));
    }

    @Test
    public void registeredCommandAnswersAndUnknownActionIsAnError() {
        service.registerCommand(1, new SyncCommand() {
            @Override
            public Map execute(Context context, Map params) {
                return Collections.singletonMap("echo", params.get("q"));
            }

            @Override
            public String name() {
                return "echo";
            }
        });

        assertEquals("hi", service.handleWebSyncAction(app, 1, "echo", Collections.singletonMap("q", "hi")).get("echo"));
        assertNotNull(service.handleWebSyncAction(app, 1, "missing", null).get("error_msg"));
    }

    @Test
    public void closingThePageLetsGoOfItsWebView() {
        service.showWebView(app, "Help", "https://support.example/faq");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<MainByteWebActivity> page = Robolectric.buildActivity(MainByteWebActivity.class, started).setup();
        assertNotNull(service.getWeakRefWebView().get());

        page.pause().stop().destroy();
        assertNull(service.getWeakRefWebView().get());
    }

    @Test
    public void commonParamsRemoveOnlyTheirOwnPairsFromThePageUrlEvenWhenEncoded() {
        String url = "https://support.example/faq?xid=5&a=1&id=5&name=a%20b";
        StringBuilder newUrl = new StringBuilder(url).append("&");

        newUrl = StorageInfo.Companion.removeQueryParam(Uri.parse(url), newUrl, "id");
        newUrl = StorageInfo.Companion.removeQueryParam(Uri.parse(url), newUrl, "name");

        assertEquals("https://support.example/faq?xid=5&a=1&", newUrl.toString());
    }
}
