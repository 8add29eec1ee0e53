/*
 * Public-portal counterpart of CreatePortalCallback: it keeps only the target world and reports a
 * cancel as a failed, non-placed placement. On confirm it disables the button and starts the
 * upgrade that leads to entering a random public room.
 */
package com.jalrofen.together.game.portal;

import android.view.View;

import com.jalrofen.together.upgrade.UnityUpgrader;
import com.jalrofen.together.view.dialog.NoticeDialog;

class CreatePublicPortalCallback implements PortalManager.PortalActionListener {
  final String worldId;

  final String worldName;

  final String cover;

  CreatePublicPortalCallback(String worldId, String worldName, String cover) {
    this.worldId = worldId;
    this.worldName = worldName;
    this.cover = cover;
  }

  @Override
  public void onCancel() {
    PortalManager.reportPlacePortal(false, false, null, null);

  }

  @Override
  public void onConfirm(NoticeDialog dialog, View createBtn) {
    createBtn.setEnabled(false);
    UnityUpgrader.startUnityUpgrade(new CreateRoomRequestCallback(this, createBtn, dialog));
  }
}
