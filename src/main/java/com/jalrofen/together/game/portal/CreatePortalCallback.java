/*
 * Holds the inputs of a portal to a newly created room and answers PortalManager's confirm dialog,
 * which starts the upgrade and room-creation chain.
 */
package com.jalrofen.together.game.portal;

import android.view.View;

import com.jalrofen.together.upgrade.UnityUpgrader;
import com.jalrofen.together.view.dialog.NoticeDialog;

class CreatePortalCallback implements PortalManager.PortalActionListener {
  final String worldId;

  final String roomName;

  final String level;

  final String worldName;

  final String cover;

  final boolean fromPortal;

  CreatePortalCallback(String worldId, String roomName, String level, String worldName, String cover, boolean fromPortal) {
    this.worldId = worldId;
    this.roomName = roomName;
    this.level = level;
    this.worldName = worldName;
    this.cover = cover;
    this.fromPortal = fromPortal;
  }

  @Override
  public void onCancel() {
    // The dialog has already called UnityBridge.cancelCreatePortal before this, so only the failed
    // placement is reported here.
    PortalManager.reportPlacePortal(fromPortal, false, null, null);
  }

  @Override
  public void onConfirm(NoticeDialog dialog, View createBtn) {
    // Disabled so repeat taps can't start a second upgrade and room request;
    // CreatePortalRoomCallback or the last callback in the chain enables it again.
    createBtn.setEnabled(false);
    UnityUpgrader.startUnityUpgrade(new CreatePortalRoomCallback(this, createBtn, dialog));
  }
}
