package com.bytedance.ttgame.module.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.qrcode.api.IQRCodeService;
import com.bytedance.ttgame.module.qrcode.api.IScanResultCallback;
import com.bytedance.ttgame.module.qrcode.impl.QRCodeScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** J20: the QR login's scan goes through the registered QR service to the device's scanner and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRCodeServiceTest {
    private final List<String> heard = new ArrayList<>();

    private ShadowActivity scan() {
        ModuleManager.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleManager.INSTANCE.getService(IQRCodeService.class).scanQRCode(caller, new IScanResultCallback() {
            public void onSuccess(String scanResult) { heard.add("ok " + scanResult); }
            public void onFailed(GSDKError error) { heard.add("failed " + error.getCode()); }
        });
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals(QRCodeScanActivity.class.getName(), opened.getComponent().getClassName());
        return shadowOf(Robolectric.buildActivity(QRCodeScanActivity.class, opened).create().get());
    }

    @Test
    public void scannedCodeReachesTheCallback() {
        ShadowActivity screen = scan();
        ShadowActivity.IntentForResult asked = screen.getNextStartedActivityForResult();
        assertEquals(QRCodeScanActivity.ACTION_SCAN, asked.intent.getAction());

        screen.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "{\"qr_token\":\"t1\"}"));
        assertEquals("ok {\"qr_token\":\"t1\"}", heard.get(0));
    }

    @Test
    public void canceledScanIsAnError() {
        ShadowActivity screen = scan();
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("failed -380002", heard.get(0));
    }
}
