package com.jalrofen.together.bridge.unity;

import androidx.annotation.NonNull;

import com.jalrofen.together.model.IUploadListener;
import com.jalrofen.together.model.ReportUploadResult;
import com.jalrofen.together.util.HamletLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards the finished upload's uri to the Unity responder held by the PortraitUploadCallback
 * that started the upload.
 */
class UploadResultListener implements IUploadListener {

    final PortraitUploadCallback callback;

    UploadResultListener(PortraitUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUploadResult(@NonNull ReportUploadResult result) {
        HamletLogUtil.d(UnityCallModule.TAG, "ugcUploadImage, onUploadResult = " + result.getUri());
        Map<String, Object> params = new HashMap<>();
        // The uri may be whatever the upload result reports, and it is always sent as a success.
        params.put("uri", result.getUri());
        callback.responder.callResult(params);
    }
}
