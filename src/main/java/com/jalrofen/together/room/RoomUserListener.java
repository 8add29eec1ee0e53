/*
 * Callback for room user list updates and room master changes, delivered by RoomUserManager.
 */
package com.jalrofen.together.room;

import com.jalrofen.together.model.RoomUserInfo;

import java.util.List;

public interface RoomUserListener {
  void onRoomUsersChanged(List<RoomUserInfo> userList);
  void onRoomMasterChanged(RoomUserInfo roomMaster);
}
