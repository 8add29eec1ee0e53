/*
 * Final stage of unity/refreshRoomToken. After the room is entered, it replies with {roomToken}
 * through the responder held by the RoomTokenCallback that created it. Failures are reported with
 * code -1.
 */
package com.jalrofen.together.bridge.unity;

import com.jalrofen.together.model.RoomEnterModel;
import com.jalrofen.together.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

class RoomEnterCallback implements ResultCallback<RoomEnterModel> {

    final RoomTokenCallback callback;

    RoomEnterCallback(RoomTokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(RoomEnterModel data, int code, String message) {
        String token = data.getRoom_token();
        // A missing token is reported as a failure, so the caller still gets an answer.
        if (token != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("roomToken", token);
            callback.responder.callResult(params);
        } else {
            callback.responder.callFailed(-1, "fetch roomToken null");
        }
    }

    @Override
    public void onFailure(RoomEnterModel data, int code, String message) {
        callback.responder.callFailed(-1, "fetch roomToken erorr" + code + message);
    }
}
