/*
 * After the upgrade succeeds, asks for a random room of the world as a portal room and passes
 * itself to EnterPublicRoomCallback, so that callback can reach the button, the dialog and the
 * world data.
 */
package com.jalrofen.together.game.portal;

import android.view.View;

import androidx.annotation.Nullable;

import com.jalrofen.together.model.RoomCreateType;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.view.dialog.NoticeDialog;

class CreateRoomRequestCallback implements ResultCallback<String> {
  final CreatePublicPortalCallback portalCallback;
  final View view;
  final NoticeDialog dialog;

  CreateRoomRequestCallback(CreatePublicPortalCallback portalCallback, View view, NoticeDialog dialog) {
    this.portalCallback = portalCallback;
    this.view = view;
    this.dialog = dialog;
  }

  @Override
  public void onSuccess(@Nullable String s, int code, String message) {
    HamletApi.enterRandomRoom(portalCallback.worldId, RoomCreateType.PORTAL, new EnterPublicRoomCallback(this));
  }

  @Override
  public void onFailure(@Nullable String s, int code, String message) {
    // A failure re-enables the button and leaves the dialog open for another try or a cancel.
    view.setEnabled(true);
  }
}
