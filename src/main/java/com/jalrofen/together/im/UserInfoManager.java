/*
 * Resolves user profiles by user id or open id and keeps them in layered caches: a friend map, a
 * profile map in memory, a SharedPreferences store, and two maps linking open ids and user ids.
 * getUserInfo tries the session user first, then the friend map, memory, preferences and finally
 * the server. Each successful fetch goes through refreshUserInfo, which writes preferences, memory
 * and the id maps, then adds, updates or drops the friend entry. Each map is concurrent, but the
 * steps of one update are not atomic together.
 */
package com.jalrofen.together.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.model.FriendModel;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.net.ApiCallback;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.PreferenceUtil;
import com.jalrofen.together.util.ResultCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserInfoManager {

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built object to
	 * other threads.
	 */
	private static volatile UserInfoManager instance;
	private static final String tag = CommonUtil.addAppPrefix("UserInfoManager");
	private final Map<Long, UserInfo> userInfoCache = new ConcurrentHashMap<>();
	/**
	 * Holds the objects the callers passed in, which updateFriendModelByUserInfo edits in place.
	 */
	private final Map<Long, FriendModel> friendModels = new ConcurrentHashMap<>();
	/**
	 * This map and userIdToOpenId are written together, only by cacheIdMapping, and
	 * clearMemoryCache leaves them intact. ConcurrentHashMap rejects null keys, so
	 * getUserIdByOpenId(null) throws NullPointerException.
	 */
	private final Map<String, Long> openIdToUserId = new ConcurrentHashMap<>();
	private final Map<Long, String> userIdToOpenId = new ConcurrentHashMap<>();


	private UserInfoManager() {

	}

	public static UserInfoManager getInstance() {
		if (instance == null) {
			synchronized (UserInfoManager.class) {
				if (instance == null) {
					instance = new UserInfoManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The file name is the user prefs name plus "_users", and entries are keyed by the user id as
	 * a decimal string.
	 */
	private SharedPreferences getUserPreferences() {
		String prefName = PreferenceUtil.getUserPrefsName() + "_users";
		return HamletApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	private UserInfo getUserInfoFromLocal(long userId) {
		if (userId == 0) {
			HamletLogUtil.e(tag, "getUserInfoFromLocal, userId is 0");
			return null;
		}
		SharedPreferences preferences = getUserPreferences();
		String userInfoString = preferences.getString(String.valueOf(userId), null);
		if (TextUtils.isEmpty(userInfoString)) {
			return null;
		}
		// An entry that fails to decode is deleted, so later lookups fall through to the server.
		UserInfo userInfo = JsonUtil.decodeJson(userInfoString, UserInfo.class);
		if (userInfo == null) {
			preferences.edit().remove(String.valueOf(userId)).apply();
		}
		return userInfo;
	}

	private void setUserInfoToLocal(long userId, UserInfo userInfo) {
		if (userId == 0) {
			HamletLogUtil.e(tag, "setUserInfoToLocal, userId is 0");
			return;
		}
		if (userInfo == null) {
			HamletLogUtil.e(tag, "setUserInfoToLocal, userInfo is null");
			return;
		}
		String userInfoString = JsonUtil.encodeJson(userInfo);
		SharedPreferences preferences = getUserPreferences();
		preferences.edit().putString(String.valueOf(userId), userInfoString).apply();
	}

	/**
	 * Uses the profile as the truth about friendship: a non-friend's entry is removed, and a
	 * friend's entry is created or updated in place. Room fields are written only when room data
	 * is present; otherwise the older values stay.
	 */
	private void updateFriendModelByUserInfo(UserInfo userInfo) {
		if (userInfo == null || userInfo.user_basic == null || userInfo.user_interaction == null) return;
		UserInfo.UserBasic user_basic = userInfo.user_basic;
		long userId = user_basic.user_id;
		UserInfo.UserInteraction user_interaction = userInfo.user_interaction;
		if (!user_interaction.friend) {
			FriendModel removedFriend = friendModels.remove(userId);
			if (removedFriend != null) {
				HamletLogUtil.d(tag, "updateFriendModelByUserInfo, find is not friend, remove from friend map :" + userId);
			}
			return;
		}
		FriendModel friendModel = friendModels.get(userId);
		if (friendModel == null) {
			HamletLogUtil.d(tag, "updateFriendModelByUserInfo, add to friend map :" + userId);
			friendModel = new FriendModel();
			friendModels.put(userId, friendModel);
		} else {
			HamletLogUtil.d(tag, "updateFriendModelByUserInfo, update to friend map :" + userId);
		}
		friendModel.setName(user_basic.getName());
		friendModel.setHead_portrait(user_basic.getHeadPortrait());
		friendModel.setStatus(user_basic.status);
		friendModel.setOpenid(user_basic.open_id);
		friendModel.setPara_id(user_basic.para_id);
		friendModel.setUser_id(user_basic.user_id);
		friendModel.status_sign = user_basic.statusSign;
		friendModel.setBlocked(user_interaction.blocked);
		friendModel.setBlock_me(user_interaction.block_me);
		UserInfo.UserRoom user_room = userInfo.room;
		if (user_room != null) {
			friendModel.setRoom_level(user_room.room_level);
			friendModel.setRoom_link(user_room.room_link);
			friendModel.setRoom_name(user_room.room_name);
			friendModel.setRoom_region(user_room.room_region);
			friendModel.setWorld_name(user_room.world_name);
		}
	}

	public void cacheIdMapping(String openId, long userId) {
		if (TextUtils.isEmpty(openId) || userId == 0) return;
		openIdToUserId.put(openId, userId);
		userIdToOpenId.put(userId, openId);
	}

	/**
	 * Builds a new UserInfo at each call, with friend forced to true and a room object always
	 * present, so editing the result does not change the map.
	 */
	public UserInfo getUserInfoFromFriendMap(long userId) {
		FriendModel friendModel = friendModels.get(userId);
		if (friendModel == null) {
			HamletLogUtil.d(tag, "getUserInfoFromFriendMap not found:" + userId);
			return null;
		}
		UserInfo userInfo = new UserInfo();
		UserInfo.UserBasic user_basic = new UserInfo.UserBasic();
		user_basic.setName(friendModel.getName());
		user_basic.setHeadPortrait(friendModel.getHead_portrait());
		user_basic.status = friendModel.getStatus();
		user_basic.open_id = friendModel.getOpenid();
		user_basic.para_id = friendModel.getPara_id();
		user_basic.user_id = friendModel.getUser_id();
		user_basic.statusSign = friendModel.status_sign;
		userInfo.user_basic = user_basic;
		UserInfo.UserInteraction user_interaction = new UserInfo.UserInteraction();
		user_interaction.friend = true;
		user_interaction.blocked = friendModel.isBlocked();
		user_interaction.block_me = friendModel.isBlock_me();
		userInfo.user_interaction = user_interaction;
		UserInfo.UserRoom user_room = new UserInfo.UserRoom();
		user_room.room_level = friendModel.getRoom_level();
		user_room.room_link = friendModel.getRoom_link();
		user_room.room_name = friendModel.getRoom_name();
		user_room.room_region = friendModel.getRoom_region();
		user_room.world_name = friendModel.getWorld_name();
		userInfo.room = user_room;
		return userInfo;
	}

	/**
	 * A friend whose open id is empty or whose user id is 0 is still stored but gets no id
	 * mapping.
	 */
	public void cacheFriends(List<FriendModel> friendModels) {
		if (friendModels == null || friendModels.isEmpty()) return;
		for (FriendModel friendModel : friendModels) {
			if (friendModel != null) {
				this.friendModels.put(friendModel.getUser_id(), friendModel);
				cacheIdMapping(friendModel.getOpenid(), friendModel.getUser_id());
			}
		}
	}

	/**
	 * An unknown open id maps to 0, and getUserInfo answers 0 with null.
	 */
	public long getUserIdByOpenId(String openId) {
		Long userId = openIdToUserId.get(openId);
		return userId == null ? 0 : userId;
	}

	public String getOpenIdByUserId(long userId) {
		return userIdToOpenId.get(userId);
	}

	/**
	 * The order sets precedence: a friend entry wins over a memory profile that may be newer. Only
	 * the server path is asynchronous; every other path calls back before returning.
	 */
	public void getUserInfo(long userId, ResultCallback<UserInfo> callback) {
		if (callback == null) return;
		if (userId == 0) {
			HamletLogUtil.e(tag, "getUserInfo, userId is 0");
			callback.onCall(null);
			return;
		}
		if (UserSession.isCurrentUser(userId)) {
			HamletLogUtil.d(tag, "getUserInfo, isSelf");
			callback.onCall(UserSession.userInfo);
			return;
		}
		UserInfo userInfoFromFriendMap = getUserInfoFromFriendMap(userId);
		if (userInfoFromFriendMap != null) {
			HamletLogUtil.d(tag, "getUserInfo, got from friend map");
			callback.onCall(userInfoFromFriendMap);
			return;
		}
		UserInfo userInfoFromCache = userInfoCache.get(userId);
		if (userInfoFromCache != null) {
			HamletLogUtil.d(tag, "getUserInfo, got from memory cache");
			callback.onCall(userInfoFromCache);
			return;
		}
		// A preferences hit is copied into memory and the id maps after the callback has run, so
		// the next call is served from memory.
		UserInfo userInfoFromLocal = getUserInfoFromLocal(userId);
		if (userInfoFromLocal != null) {
			HamletLogUtil.d(tag, "getUserInfo, got from local sp");
			callback.onCall(userInfoFromLocal);
			userInfoCache.put(userId, userInfoFromLocal);
			UserInfo.UserBasic user_basic = userInfoFromLocal.user_basic;
			if (user_basic != null) {
				cacheIdMapping(user_basic.open_id, userId);
			}
			return;
		}
		HamletLogUtil.d(tag, "getUserInfo, start fetch from server");
		fetchInfoByUserId(userId, callback);
	}

	public void getUserInfoByOpenId(String openId, ResultCallback<UserInfo> callback) {
		long userId = getUserIdByOpenId(openId);
		getUserInfo(userId, callback);
	}

	/**
	 * Preferences and the id maps are kept, so open id lookups still resolve and profiles reload
	 * from disk.
	 */
	public void clearMemoryCache() {
		HamletLogUtil.d(tag, "clearMemoryCache");
		userInfoCache.clear();
		friendModels.clear();
	}

	/**
	 * friendId is matched against each entry's open id by a linear scan. The first match is
	 * removed if its user id is positive, and the profile caches are left as they are.
	 */
	public void removeFriend(String friendId) {
		if (TextUtils.isEmpty(friendId)) return;
		long friendUserId = 0;
		for (FriendModel value : friendModels.values()) {
			if (value == null) continue;
			if (TextUtils.equals(friendId, value.getOpenid())) {
				friendUserId = value.getUser_id();
				break;
			}
		}
		if (friendUserId > 0) {
			HamletLogUtil.d(tag, "removeFriend:" + friendUserId);
			friendModels.remove(friendUserId);
		}
	}

	/**
	 * A success with no data is routed to onFailure, so callback receives either a profile already
	 * stored by refreshUserInfo or null.
	 */
	public void fetchInfoByUserId(long userId, ResultCallback<UserInfo> callback) {
		if (userId == 0) {
			HamletLogUtil.e(tag, "fetchInfoByUserId, userId is 0");
			if (callback != null) {
				callback.onCall(null);
			}
			return;
		}
		HamletLogUtil.d(tag, "fetchInfoByUserId");
		HamletApi.getUserInfoById(userId, 29, 0, new ApiCallback<UserInfo>() {
			@Override
			public void onSuccess(@Nullable UserInfo data, int code, String msg) {
				if (data == null) {
					onFailure(null, code, msg);
					return;
				}
				refreshUserInfo(data);
				if (callback != null) {
					callback.onCall(data);
				}
			}

			@Override
			public void onFailure(@Nullable UserInfo data, int code, String msg) {
				if (callback != null) {
					callback.onCall(null);
				}
			}
		});
	}

	/**
	 * Because refreshUserInfo records the id mapping, later lookups by this open id resolve
	 * locally.
	 */
	public void fetchInfoByOpenId(String openId, ResultCallback<UserInfo> callback) {
		if (TextUtils.isEmpty(openId)) {
			HamletLogUtil.e(tag, "fetchInfoByOpenId, openId is empty");
			if (callback != null) {
				callback.onCall(null);
			}
			return;
		}
		HamletLogUtil.d(tag, "fetchInfoByOpenId");
		HamletApi.getUserInfoByOpenId(openId, 29, 0, new ApiCallback<UserInfo>() {
			@Override
			public void onSuccess(@Nullable UserInfo data, int code, String msg) {
				if (data == null) {
					onFailure(null, code, msg);
					return;
				}
				refreshUserInfo(data);
				if (callback != null) {
					callback.onCall(data);
				}
			}

			@Override
			public void onFailure(@Nullable UserInfo data, int code, String msg) {
				if (callback != null) {
					callback.onCall(null);
				}
			}
		});
	}

	/**
	 * A profile with no basic data or with user id 0 is logged and dropped; any other profile is
	 * written to every cache in this order.
	 */
	public void refreshUserInfo(UserInfo userInfo) {
		if (userInfo == null || userInfo.user_basic == null) {
			HamletLogUtil.e(tag, "refreshUserInfo, data is null");
			return;
		}
		long userId = userInfo.user_basic.user_id;
		if (userId == 0) {
			HamletLogUtil.e(tag, "refreshUserInfo, userId is 0");
			return;
		}
		HamletLogUtil.d(tag, "refreshUserInfo:" + userId);
		setUserInfoToLocal(userId, userInfo);
		userInfoCache.put(userId, userInfo);
		cacheIdMapping(userInfo.user_basic.open_id, userId);
		updateFriendModelByUserInfo(userInfo);
	}
}
