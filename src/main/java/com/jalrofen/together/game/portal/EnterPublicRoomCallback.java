/*
 * Finishes the public-portal chain in the same way as EnterPrivateRoomCallback, but it always
 * reports placement as not placed and the room type as "public".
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

class EnterPublicRoomCallback implements ResultCallback<RoomEnterModel> {
  final CreateRoomRequestCallback roomCallback;

  EnterPublicRoomCallback(CreateRoomRequestCallback roomCallback) {
    this.roomCallback = roomCallback;
  }

  @Override
  public void onSuccess(@Nullable RoomEnterModel model, int code, String message) {
    if (null == model) {
      // A null model takes the failure path, so the pending portal is cancelled.
      onFailure(null, code, message);
      return;
    }
    CreatePublicPortalCallback portalCallback = roomCallback.portalCallback;
    UnityBridge.confirmCreatePortal(portalCallback.worldId, portalCallback.worldName, portalCallback.cover, model.getRoom_link());
    // The room link from the server becomes both the portal target and the reported room id.
    PortalManager.reportPlacePortal(false, true, model.getRoom_link(), "public");
    roomCallback.view.setEnabled(true);
    roomCallback.dialog.dismiss();
  }

  @Override
  public void onFailure(@Nullable RoomEnterModel model, int code, String message) {
    // Cleanup runs before any error dialog: the portal is cancelled, the failure is reported, the
    // button is re-enabled and the confirm dialog is closed.
    UnityBridge.cancelCreatePortal();
    PortalManager.reportPlacePortal(false, false, null, null);
    roomCallback.view.setEnabled(true);
    roomCallback.dialog.dismiss();
    if (code == Constants.errCodeNeg7) {
      Activity currentActivity = HamletApplication.getInstance().getCurrentActivity();
      if (currentActivity != null) {
        CommonUtil.showOpenSettingsDialog(currentActivity);
      }
    } else if (code == Constants.errCodeNeg1003) {
      CommonUtil.showMessageDialog(message);
    } else if (code == Constants.errCodeNeg30004) {
      Activity currentActivity = HamletApplication.getInstance().getCurrentActivity();
      if (currentActivity != null) {
        CommonUtil.showNoticeDialog(currentActivity);
      }
    }
  }
}
