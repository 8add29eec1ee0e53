/*
 * Finishes the private-portal chain. On a room result it confirms the portal on the Unity side
 * with the room link, reports success with the chosen level, re-enables the button and closes the
 * dialog. Any failure cancels the portal instead.
 */
package com.jalrofen.together.game.portal;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.jalrofen.together.Constants;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.model.RoomEnterModel;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.CommonUtil;

class EnterPrivateRoomCallback implements ResultCallback<RoomEnterModel> {
  final CreatePortalRoomCallback roomCallback;

  EnterPrivateRoomCallback(CreatePortalRoomCallback roomCallback) {
    this.roomCallback = roomCallback;
  }

  @Override
  public void onSuccess(@Nullable RoomEnterModel model, int code, String message) {
    if (null == model) {
      // A success without a model takes the failure path, so the pending portal is cancelled
      // rather than confirmed without a link.
      onFailure(null, code, message);
      return;
    }
    CreatePortalCallback portalCallback = roomCallback.portalCallback;
    UnityBridge.confirmCreatePortal(portalCallback.worldId, portalCallback.worldName, portalCallback.cover, model.getRoom_link());
    PortalManager.reportPlacePortal(portalCallback.fromPortal, true, model.getRoom_link(), portalCallback.level);
    roomCallback.view.setEnabled(true);
    roomCallback.dialog.dismiss();
  }

  @Override
  public void onFailure(@Nullable RoomEnterModel worldModel, int code, String message) {
    UnityBridge.cancelCreatePortal();
    PortalManager.reportPlacePortal(roomCallback.portalCallback.fromPortal, false, null, null);
    roomCallback.view.setEnabled(true);
    roomCallback.dialog.dismiss();
    // After cleanup, errCodeNeg7 opens the settings dialog when a current activity exists, and
    // errCodeNeg1003 shows the server message; other codes show nothing more.
    if (code == Constants.errCodeNeg7) {
      Activity currentActivity = HamletApplication.getInstance().getCurrentActivity();
      if (currentActivity != null) {
        CommonUtil.showOpenSettingsDialog(currentActivity);
      }
    } else if (code == Constants.errCodeNeg1003) {
      CommonUtil.showMessageDialog(message);
    }
  }
}
