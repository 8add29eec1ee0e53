/*
 * Second step of the private-portal chain: after the upgrade succeeds it creates a portal-type
 * room from the inputs kept in CreatePortalCallback and passes the result to
 * EnterPrivateRoomCallback.
 */
package com.jalrofen.together.game.portal;

import android.view.View;

import androidx.annotation.Nullable;

import com.jalrofen.together.model.RoomCreateType;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.view.dialog.NoticeDialog;

class CreatePortalRoomCallback implements ResultCallback<String> {
  final CreatePortalCallback portalCallback;
  final View view;
  final NoticeDialog dialog;

  CreatePortalRoomCallback(CreatePortalCallback portalCallback, View view, NoticeDialog dialog) {
    this.portalCallback = portalCallback;
    this.view = view;
    this.dialog = dialog;
  }

  @Override
  public void onSuccess(@Nullable String s, int code, String message) {
    // The upgrade's result string is ignored; only success matters.
    HamletApi.createRoom(portalCallback.worldId, portalCallback.roomName, portalCallback.level, RoomCreateType.PORTAL, new EnterPrivateRoomCallback(this));
  }

  @Override
  public void onFailure(@Nullable String s, int code, String message) {
    // An upgrade failure only re-enables the button and leaves the dialog and pending portal as
    // they are, so the user can confirm again or cancel.
    view.setEnabled(true);
  }
}
