/*
 * Last step of loading a database portal's panel: a loaded world is set on the panel and clicks
 * are enabled.
 */
package com.jalrofen.together.game.portal;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.model.WorldModel;
import com.jalrofen.together.net.ResultCallback;

class WorldInfoCallback implements ResultCallback<WorldModel> {

  final RoomListCallback roomListCallback;

  WorldInfoCallback(RoomListCallback roomListCallback) {
    this.roomListCallback = roomListCallback;
  }

  @Override
  public void onSuccess(@Nullable WorldModel model, int code, String message) {
    // A null world takes the failure path with the same code.
    if (null == model) {
      onFailure(null, code, message);
      return;
    }
    PortalManager.portalPanel.setWorldModel(model);
    PortalManager.portalPanel.setClickEnable(true);
  }

  @Override
  public void onFailure(@Nullable WorldModel model, int code, String message) {
    // Only code -210001 hides the panel and shows the toast; any other failure still enables
    // clicks, so the room already set by RoomListCallback stays usable without world data.
    if (code == -210001) {
      // 同步关闭 Unity 端的星门状态
      UnityBridge.setPortal(roomListCallback.task.roomId, roomListCallback.task.roomLink, roomListCallback.task.portalId, false);
      PortalManager.portalPanel.hidePanel();
      PortalManager.showToast(R.string.lang_portal_room_not_exist, null);
    } else {
      PortalManager.portalPanel.setClickEnable(true);
    }

  }
}
