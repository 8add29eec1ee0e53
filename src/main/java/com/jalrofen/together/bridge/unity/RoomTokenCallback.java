/*
 * Middle stage of unity/refreshRoomToken. When onSuccess fires, it re-enters the current room via
 * HamletApi.enterRoom with values from the GameInfo and lets RoomEnterCallback answer. A failure
 * goes straight to the responder.
 */
package com.jalrofen.together.bridge.unity;

import androidx.annotation.Nullable;

import com.jalrofen.together.bridge.tunnel.BridgeResponder;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.room.GameInfo;

import java.util.Locale;

class RoomTokenCallback implements ResultCallback<String> {

    final GameInfo gameInfo;
    final BridgeResponder responder;

    RoomTokenCallback(UnityCallModule callModule, GameInfo gameInfo, BridgeResponder responder) {
        this.gameInfo = gameInfo;
        this.responder = responder;
    }

    @Override
    public void onSuccess(@Nullable String data, int code, String message) {
        // Locale.ROOT keeps the lower-casing of the enum name independent of the device language.
        HamletApi.enterRoom(gameInfo.getEnterModel().getRoom_link(), gameInfo.getEnterPreData().getEnter_type().name().toLowerCase(Locale.ROOT), gameInfo.getEnterModel().getCreate_from(), null, null, new RoomEnterCallback(this));
    }

    @Override
    public void onFailure(@Nullable String data, int code, String message) {
        responder.callFailed(code, message);
    }
}
