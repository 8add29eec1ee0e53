package com.bytedance.ttgame.module.qrcode.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * The QR-code scanner: opens a scan and hands the decoded text to the callback.
 */
public interface IQRCodeService extends IModuleApi {
    void scanQRCode(Activity activity, IScanResultCallback callback);
}
