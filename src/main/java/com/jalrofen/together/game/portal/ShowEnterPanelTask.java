/*
 * Runs on the main thread to open the portal enter panel. It copies the Unity activity's panel
 * into PortalManager.portalPanel, resets it for this portal with clicks disabled, then loads its
 * target. A room link is looked up through RoomListCallback; otherwise roomId is fetched as a
 * world; with neither, the panel is hidden again and the not-exist toast is shown.
 */
package com.jalrofen.together.game.portal;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.model.WorldModel;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.util.HamletLogUtil;

class ShowEnterPanelTask implements Runnable {
  final double portalId;

  final boolean databasePortal;

  final String roomLink;

  final String roomId;

  ShowEnterPanelTask(double portalId, boolean databasePortal, String roomLink, String roomId) {
    this.portalId = portalId;
    this.databasePortal = databasePortal;
    this.roomLink = roomLink;
    this.roomId = roomId;
  }

  @Override
  public void run() {
    UnityActivity activity = GameController.instance.getUnityActivity();
    if (null == activity) {
      HamletLogUtil.e(PortalManager.getLogTag(), "showEnterPanel, find unityActivity null");
      return;
    }
    if (activity.portalPanel == null) {
      HamletLogUtil.e(PortalManager.getLogTag(), "showEnterPanel, find unityActivity.portalPanel null");
      return;
    }
    // The call event is reported only once the activity and its panel are known to exist.
    PortalManager.reportPortalCall(portalId, databasePortal);
    PortalManager.portalPanel = activity.portalPanel;
    PortalManager.portalPanel.initPortal(portalId, databasePortal);
    // Clicks stay off until a room or world has loaded, so the panel can't be used with empty
    // data.
    PortalManager.portalPanel.setClickEnable(false);
    PortalManager.portalPanel.setVisibility(View.VISIBLE);
    // roomLink takes priority over roomId when both are set.
    if (!TextUtils.isEmpty(roomLink)) {
      HamletApi.getRoomsByLink(roomLink, new RoomListCallback(this));
    } else if (!TextUtils.isEmpty(roomId)) {
      HamletApi.getWorld(roomId, new ResultCallback<WorldModel>() {
        @Override
        public void onSuccess(@Nullable WorldModel model, int code, String message) {
          if (model == null) {
            onFailure(null, code, message);
            return;
          }
          PortalManager.portalPanel.setWorldModel(model);
          PortalManager.portalPanel.setClickEnable(true);
        }

        @Override
        public void onFailure(@Nullable WorldModel model, int code, String message) {
          PortalManager.portalPanel.hidePanel();
          PortalManager.showToast(R.string.lang_portal_room_not_exist, null);
          // Other failure codes only hide the panel and show the toast.
          if (code == -210001) {
            // 同步关闭 Unity 端的星门状态
            UnityBridge.setPortal(roomId, roomLink, portalId, false);
          }
        }
      });
    } else {
      PortalManager.portalPanel.hidePanel();
      PortalManager.showToast(R.string.lang_portal_room_not_exist, null);
    }
  }
}
