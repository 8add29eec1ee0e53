/*
 * Fills the enter panel from a room-by-link lookup. The first listed room goes to the panel; for a
 * database portal the world is then fetched through WorldInfoCallback before clicks are enabled,
 * otherwise clicks are enabled at once. An empty or missing list hides the panel and shows the
 * not-exist toast.
 */
package com.jalrofen.together.game.portal;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.model.PageModel;
import com.jalrofen.together.model.RoomModel;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;

/**
 * @Description: 获取星门room信息,并展示在面板
 */

class RoomListCallback implements ResultCallback<PageModel<RoomModel>> {
  final ShowEnterPanelTask task;

  RoomListCallback(ShowEnterPanelTask task) {
    this.task = task;
  }

  @Override
  public void onSuccess(@Nullable PageModel<RoomModel> pageModel, int code, String message) {
    if (null != pageModel && null != pageModel.getList() && !pageModel.getList().isEmpty()) {
      RoomModel room = pageModel.getList().get(0);
      PortalManager.portalPanel.setRoomModel(room);
      // task.roomId is used as the world id for this lookup.
      if (task.databasePortal) {
        HamletApi.getWorld(task.roomId, new WorldInfoCallback(this));
      } else {
        PortalManager.portalPanel.setClickEnable(true);
      }
    } else {
      onFailure(pageModel, code, message);
    }
  }

  @Override
  public void onFailure(@Nullable PageModel<RoomModel> pageModel, int code, String message) {
    PortalManager.portalPanel.hidePanel();
    PortalManager.showToast(R.string.lang_portal_room_not_exist, null);
  }
}
