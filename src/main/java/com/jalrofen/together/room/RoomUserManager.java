/*
 * A singleton that mirrors the users of the current room, keyed by open id, and tells registered
 * listeners on the main thread about changes. Room snapshots come from
 * UnityBridge.getRoomUsersInfo. syncFromUnity is throttled to once per 100 ms, and fetchRoomUsers
 * also runs a batch profile query at most once a minute. Both feed syncRoomUsers, which upserts
 * each listed user, copies status signs from profiles and removes users no longer listed.
 * upsertRoomUser merges into existing entries and tracks the single room master. The mic and mute
 * setters edit entries in place and notify again.
 */
package com.jalrofen.together.room;

import androidx.annotation.Nullable;

import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.avatar.AvatarManager;
import com.jalrofen.together.model.RoomUserInfo;
import com.jalrofen.together.model.RoomUserInfoList;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.profile.data.UserInfoRepository;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FriendManager;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.bridge.unity.UnityBridge;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class RoomUserManager {

  private static volatile RoomUserManager instance;

  private static final String TAG = CommonUtil.addAppPrefix("RoomUserManager");

  private final List<RoomUserListener> listeners = new ArrayList<>();

  /**
   * After an upsert this is the same object that is stored in roomUsers, so clearing its flag
   * changes the stored entry.
   */
  private RoomUserInfo roomMaster;

  private final Map<String, RoomUserInfo> roomUsers = new ConcurrentHashMap<>();

  /**
   * Millisecond timestamps for the two throttles. A value of 0 lets the next call proceed.
   */
  private long lastSyncTime = 0l;
  private long lastBatchQueryTime = 0l;

  public static RoomUserManager getInstance() {
    if (instance == null) {
      synchronized (RoomUserManager.class) {
        if (instance == null) {
          instance = new RoomUserManager();
        }
      }
    }
    return instance;
  }

  /**
   * Listeners are cleared too, so screens must register again after a reset.
   */
  public void reset() {
    roomMaster = null;
    roomUsers.clear();
    listeners.clear();
    lastSyncTime = 0l;
    lastBatchQueryTime = 0l;
  }

  public void refresh() {
    syncFromUnity();
  }

  /**
   * Returns a copy sorted as room master, then self, then friends, then the others, with friends
   * and others each ordered by earlier enterTime first. Example: master A, self B, friend C
   * entered at 200, friend D entered at 100 and stranger E give A, B, D, C, E. It depends on every
   * stored openId being non-null, which both insertion paths check.
   */
  public List<RoomUserInfo> getSortedRoomUsers() {
    List<RoomUserInfo> sortedUsers = new ArrayList<>(roomUsers.values());
    sortedUsers.sort(new Comparator<RoomUserInfo>() {
      @Override
      public int compare(RoomUserInfo o1, RoomUserInfo o2) {
        // 第一优先级：房主排在最前面
        if (o1.isRoomMaster) {
          return -1;
        }
        if (o2.isRoomMaster) {
          return 1;
        }
        // 第二优先级：自己排在房主下面
        if (o1.openId.equals(UserSession.getOpenId())) {
          return -1;
        }
        if (o2.openId.equals(UserSession.getOpenId())) {
          return 1;
        }
        // 第三优先级：好友排在前面，同类按进入房间的时间排列，越早进入房间越靠前
        if (FriendManager.INSTANCE.isFriend(o1.openId)) {
          if (FriendManager.INSTANCE.isFriend(o2.openId)) {
            return Long.compare(o1.enterTime, o2.enterTime);
          } else {
            return -1;
          }
        } else {
          if (FriendManager.INSTANCE.isFriend(o2.openId)) {
            return 1;
          } else {
            return Long.compare(o1.enterTime, o2.enterTime);
          }
        }
      }
    });
    return sortedUsers;
  }

  /**
   * The list is sorted on the calling thread, and only that snapshot is delivered later on the
   * main thread.
   */
  private void notifyListeners() {
    if (listeners.isEmpty()) {
      return;
    }
    List<RoomUserInfo> sortedUsers = getSortedRoomUsers();
    ThreadUtil.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        for (RoomUserListener listener : listeners) {
          listener.onRoomUsersChanged(sortedUsers);
        }
      }
    });
  }

  /**
   * roomMaster is read when the runnable runs, not when it is posted.
   */
  private void notifyRoomMasterChanged() {
    if (listeners.isEmpty()) {
      return;
    }
    ThreadUtil.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        for (RoomUserListener listener : listeners) {
          listener.onRoomMasterChanged(roomMaster);
        }
      }
    });
  }

  public int getUserCount() {
    return roomUsers.size();
  }

  public void addListener(RoomUserListener listener) {
    if (listener != null) {
      listeners.add(listener);
    }
  }

  public void removeListener(RoomUserListener listener) {
    if (listener != null) {
      listeners.remove(listener);
    }
  }

  /**
   * Returns false when there is no current open id or the current user is not in the room.
   */
  public boolean isSelfRoomMaster() {
    String selfOpenId = UserSession.getOpenId();
    if (selfOpenId == null) {
      return false;
    }
    RoomUserInfo self = roomUsers.get(selfOpenId);
    return self != null && self.isRoomMaster;
  }

  /*
  * mic related
  * */

  public void setMicState(String id, boolean isMicBan, boolean isMicEnable) {
    if (id == null) {
      return;
    }
    UserPanel.refreshIfShowing(id, isMicEnable, isMicBan);
    RoomUserInfo userInfo = roomUsers.get(id);
    if (userInfo == null) {
      return;
    }
    userInfo.isMicBan = isMicBan;
    userInfo.isMicEnable = isMicEnable;
    notifyListeners();
  }

  public boolean isUserMuted(String id) {
    if (id == null) {
      return false;
    }
    RoomUserInfo user = roomUsers.get(id);
    return user != null && user.isMute;
  }

  public void setUserMute(String id, boolean isMute) {
    if (id == null) {
      return;
    }
    RoomUserInfo user = roomUsers.get(id);
    if (user == null) {
      return;
    }
    user.isMute = isMute;
    notifyListeners();
  }

  /*
  * add room user
  * */
  public void addRoomUser(RoomUserInfo userInfo) {
    if (userInfo == null || userInfo.openId == null) {
      return;
    }
    upsertRoomUser(userInfo);
    if (GameController.instance.isGameLoaded()) {
      HamletApi.getUserInfoByOpenId(userInfo.openId, 1, 0, new ResultCallback<UserInfo>() {
        @Override
        public void onSuccess(@Nullable UserInfo data, int code, String msg) {
          if (data != null && data.user_basic != null) {
            userInfo.statusSign = data.user_basic.statusSign;
          }
          // userInfo may not be the stored object if upsert merged it into an existing entry, so
          // the status sign is copied over by open id. If the user left in the meantime, nothing
          // is updated.
          refreshRoomUser(userInfo);
          notifyListeners();
        }

        @Override
        public void onFailure(@Nullable UserInfo data, int code, String msg) {
          // ignore query error
          notifyListeners();
        }
      });
    } else {
      notifyListeners();
    }
  }

  /*
  * on user left
  * */
  public void onUserLeft(String userOpenId) {
    syncFromUnity();
    AvatarManager.getInstance().finishCloneRequesting(userOpenId);
    UserPanel.dismissIfShowing(userOpenId);
  }

  /**
   * idsToCheck starts as every stored id, and each listed user is taken out of it. Whatever is
   * left is then removed. Example: stored {A, B, C} and listed [A, C, D] leave D added and B
   * removed.
   */
  private void syncRoomUsers(RoomUserInfoList list, @Nullable List<UserInfo> userInfos) {
    Set<String> idsToCheck = new HashSet<>(roomUsers.keySet());
    for (RoomUserInfo user : list.list) {
      if (user == null || user.openId == null) {
        continue;
      }
      idsToCheck.remove(user.openId);
      upsertRoomUser(user);
      if (userInfos != null && !userInfos.isEmpty()) {
        UserInfo userInfo = userInfos.stream()
            .filter(candidate -> candidate.user_basic != null
                && user.openId.equals(candidate.user_basic.open_id))
            .findAny()
            .orElse(null);
        if (userInfo != null) {
          // The sign is set on the snapshot object and then copied into the stored entry, which
          // may be a different object.
          user.statusSign = userInfo.user_basic.statusSign;
          refreshRoomUser(user);
        }
      }
    }
    // person redundant in roomUsers map, not in unity
    if (!idsToCheck.isEmpty()) {
      for (String id : idsToCheck) {
        roomUsers.remove(id);
        HamletLogUtil.d(TAG, "syncRoomUsers, remove redundant :" + id);
      }
    }
    notifyListeners();
  }

  /**
   * A new id stores the given object. A known id merges through unityUpdate and carries on with
   * the stored object. A master change clears the old master's flag. The tip appears only when the
   * role passes from another user to the current user while the Unity activity is in the
   * foreground.
   */
  private void upsertRoomUser(RoomUserInfo userInfo) {
    if (userInfo == null) {
      return;
    }
    RoomUserInfo user = roomUsers.get(userInfo.openId);
    if (user == null) {
      roomUsers.put(userInfo.openId, userInfo);
    } else {
      user.unityUpdate(userInfo);
      userInfo = user;
    }
    // room master changed
    if (userInfo.isRoomMaster && !userInfo.equals(roomMaster)) {
      if (roomMaster != null) {
        if (!UserSession.isCurrentOpenId(roomMaster.openId) && UserSession.isCurrentOpenId(
            userInfo.openId)) {
          if (UnityActivity.isForeground) {
            UnityActivity unityActivity = GameController.instance.getUnityActivity();
            if (unityActivity != null) {
              // tip that the room master role moved to the current user
              unityActivity.showMessage(2131888267);
            }
          }
        }
        roomMaster.isRoomMaster = false;
      }
      roomMaster = userInfo;
      notifyRoomMasterChanged();
    }
  }

  /**
   * Copies the profile fields into the stored entry through nativeUpdate. It does nothing for an
   * id that is not stored.
   */
  private void refreshRoomUser(RoomUserInfo freshUser) {
    if (freshUser == null) {
      return;
    }
    RoomUserInfo user = roomUsers.get(freshUser.openId);
    if (user == null) {
      return;
    }
    user.nativeUpdate(freshUser);
  }

  // update all room users from unity
  public void fetchRoomUsers() {
    UnityBridge.getRoomUsersInfo(new ResultCallback<RoomUserInfoList>() {
      @Override
      public void onSuccess(@Nullable RoomUserInfoList data, int code, String msg) {
        if (data == null || data.list == null) {
          return;
        }
        // batch query user info at most once a minute
        if (System.currentTimeMillis() - lastBatchQueryTime < 60 * 1000l) {
          syncRoomUsers(data, null);
          return;
        }
        // The timestamp is set before the request, so fetches made while the request is pending
        // also skip the batch query.
        lastBatchQueryTime = System.currentTimeMillis();
        UserInfoRepository userInfoRepository = new UserInfoRepository();
        userInfoRepository.requestUserInfos(
            data.list.stream().filter(userInfo -> userInfo != null).map(userInfo -> userInfo.openId)
                .collect(Collectors.toList()),
            1,
            0, new ResultCallback<List<UserInfo>>() {
              @Override
              public void onSuccess(@Nullable List<UserInfo> result, int code, String msg) {
                syncRoomUsers(data, result);
              }

              @Override
              public void onFailure(@Nullable List<UserInfo> result, int code, String msg) {
                HamletLogUtil.e(TAG, "batch query user info failed:" + msg);
                syncRoomUsers(data, null);
              }
            });
      }

      // On failure the map is left unchanged and listeners are not notified.
      @Override
      public void onFailure(@Nullable RoomUserInfoList data, int code, String msg) {

      }
    });
  }

  public void syncFromUnity() {
    long currentTime = System.currentTimeMillis();
    // Example: calls at 1000 and 1050 ms mean the second is dropped. lastSyncTime is set before
    // the asynchronous request, so the gap is measured from the start of the last request.
    if (currentTime - lastSyncTime < 100) {
      HamletLogUtil.d(TAG, "syncUnityRoomUsers abort, too frequent");
      return;
    }
    lastSyncTime = currentTime;
    UnityBridge.getRoomUsersInfo(new ResultCallback<RoomUserInfoList>() {
      @Override
      public void onSuccess(@Nullable RoomUserInfoList data, int code, String msg) {
        if (data == null || data.list == null) {
          return;
        }
        syncRoomUsers(data, null);
      }

      @Override
      public void onFailure(@Nullable RoomUserInfoList data, int code, String msg) {

      }
    });
  }

  public int getRoomUserCount() {
    return roomUsers.size();
  }
}
