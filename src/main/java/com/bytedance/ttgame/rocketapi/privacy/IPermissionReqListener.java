package com.bytedance.ttgame.rocketapi.privacy;

/**
 * Result of a runtime permission request. A grant result of -2 means denied for good (the system
 * will not ask again).
 */
public interface IPermissionReqListener {

    void onPermissionRequest(boolean allGranted, String[] permissions, int[] grantResults);

    void onPrivacyResult(boolean isNeedVerify, boolean verifyResult);
}
