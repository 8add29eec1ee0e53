/*
 * Second stage of the unity/ugcUploadImage bridge call. Once the upload-token request returns, it
 * builds an UploadConfig for the kept image path and starts an UploadTask. That task's
 * UploadResultListener then answers the same responder with the uri.
 */
package com.jalrofen.together.bridge.unity;

import androidx.annotation.Nullable;

import com.jalrofen.together.bridge.tunnel.BridgeResponder;
import com.jalrofen.together.model.UploadConfig;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.report.UploadResType;
import com.jalrofen.together.report.UploadTask;
import com.jalrofen.together.util.HamletLogUtil;

class PortraitUploadCallback implements ResultCallback<String> {

    final String imagePath;
    final BridgeResponder responder;

    PortraitUploadCallback(UnityCallModule unityCallModule, String imagePath, BridgeResponder responder) {
        this.imagePath = imagePath;
        this.responder = responder;
    }

    @Override
    public void onFailure(@Nullable String data, int code, String message) {
        HamletLogUtil.d(UnityCallModule.TAG, "ugcUploadImage, createPortraitUpload = " + "failure");
        responder.callFailed(code, message);
    }

    @Override
    public void onSuccess(@Nullable String token, int code, String message) {
        // A success without a token cannot start an upload. It is sent to onFailure, so the caller
        // receives the server code and message.
        if (token == null) {
            onFailure(null, code, message);
            return;
        }
        HamletLogUtil.d(UnityCallModule.TAG, "ugcUploadImage, createPortraitUpload = " + "success");
        UploadConfig config = new UploadConfig(imagePath, UploadResType.PLAYER_WORLD_IMAGE, new UploadResultListener(this), token);
        new UploadTask(config).upload();
    }
}
