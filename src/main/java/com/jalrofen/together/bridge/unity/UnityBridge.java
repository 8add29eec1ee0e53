/*
 * Forwards named commands with parameter maps from Java to the Unity side through the shared
 * bridge tunnel, and turns bridge replies into ResultCallback results. Almost every command goes
 * through sendWhenInitEnd, which holds it in pendingInitCalls until UnityInitState reports that
 * Unity initialization has ended. UnityInitState.onUnityInitEnd then calls handleUnityInitEnd,
 * which sends the held commands in order. GameUpgrade waits only for the earlier DidInit stage and
 * has its own queue, and GameOver is never queued. Callbacks that adapt replies report a timeout
 * as code -1 with "timeout", and a null payload as code 0 with "data null".
 */
package com.jalrofen.together.bridge.unity;

import com.bytedance.unbridge.UNBridge;
import com.jalrofen.together.bridge.tunnel.BridgeCallback;
import com.jalrofen.together.bridge.tunnel.BridgeTunnel;
import com.jalrofen.together.fragment.IMShareFragment;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.model.RoomUserInfoList;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.memory.SettingsManager;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UnityBridge {

	/**
	 * Holds one deferred command until its queue is flushed: the command name, its parameter map,
	 * and the callback to attach when it is sent, which may be null.
	 */
	public static class PendingCall {
		String name;
		Map<String, Object> params;
		BridgeCallback callback;

		public PendingCall(String name, Map<String, Object> params, BridgeCallback callback) {
			this.name = name;
			this.params = params;
			this.callback = callback;
		}
	}

	private static final String logTag = CommonUtil.addAppPrefix("CallUnity");
	/**
	 * Commands waiting for Unity's DidInit stage; only upgradeGame adds here. Adding and flushing
	 * both run in static synchronized methods of this class, so an add cannot happen in the middle
	 * of a flush.
	 */
	private static final List<PendingCall> pendingDidInitCalls = Collections
			.synchronizedList(new ArrayList<PendingCall>());
	/**
	 * Commands waiting for the end of Unity initialization; sendWhenInitEndFlag fills it and
	 * handleUnityInitEnd drains it in insertion order.
	 */
	private static final List<PendingCall> pendingInitCalls = Collections
			.synchronizedList(new ArrayList<PendingCall>());

	/**
	 * Every outgoing command uses this shared tunnel, whether it is sent directly or from a queue
	 * flush.
	 */
	public static BridgeTunnel getUnityBridge() {
		return UNBridge.getGBridge();
	}

	/**
	 * The reply payload is ignored: success always reports true, while failure and timeout report
	 * false.
	 */
	public static void cleanBundleCache(final ResultCallback<Boolean> callback) {
		sendWhenInitEnd("CleanBundleCache", null, new BridgeCallback() {
			@Override
			public void onSuccess(JSONObject data) {
				callback.onSuccess(true, 0, "");
			}

			@Override
			public void onFailed(int code, String params) {
				callback.onFailure(false, code, params);
			}

			@Override
			public void onTimeout() {
				callback.onFailure(false, -1, "timeout");
			}
		});
	}

	/**
	 * Hands the raw JSON reply to the caller and logs every outcome.
	 */
	public static void getPunServerPing(final ResultCallback<JSONObject> callback) {
		sendWhenInitEnd("GetPunServerPing", null, new BridgeCallback() {

			@Override
			public void onTimeout() {
				HamletLogUtil.e(logTag, "GetPunServerPing onTimeout");
				callback.onFailure(null, -1, "timeout");
			}

			@Override
			public void onSuccess(JSONObject data) {
				HamletLogUtil.d(logTag, "getPunServerPing onSuccess:" + data.toString());
				callback.onSuccess(data, 0, "");
			}

			@Override
			public void onFailed(int code, String params) {
				HamletLogUtil.e(logTag, "GetPunServerPing onFailed: code = " + code + ", msg = " + params);
				callback.onFailure(null, code, params);
			}
		});
	}

	/**
	 * Follows the getPunServerPing pattern, returning the raw UI scale JSON.
	 */
	public static void getUIScale(final ResultCallback<JSONObject> callback) {
		sendWhenInitEnd("GetUIScale", null, new BridgeCallback() {

			@Override
			public void onTimeout() {
				HamletLogUtil.e(logTag, "GetUIScale onTimeout");
				callback.onFailure(null, -1, "timeout");
			}

			@Override
			public void onSuccess(JSONObject data) {
				HamletLogUtil.d(logTag, "GetUIScale onSuccess:" + data.toString());
				callback.onSuccess(data, 0, "");
			}

			@Override
			public void onFailed(int code, String params) {
				HamletLogUtil.e(logTag, "GetUIScale onFailed: code = " + code + ", msg = " + params);
				callback.onFailure(null, code, params);
			}
		});
	}

	/**
	 * There is no caller callback here; a successful reply is written into the current game
	 * session instead.
	 */
	public static void getRtcChannel() {
		sendWhenInitEnd("GetRtcChannel", null, new BridgeCallback() {

			@Override
			public void onTimeout() {
				HamletLogUtil.e(logTag, "getRtcChannel onTimeout");
			}

			@Override
			public void onSuccess(JSONObject data) {
				HamletLogUtil.d(logTag, "getRtcChannel onSuccess:" + data.toString());
				// A reply without a channel key stores an empty string, not null.
				String channel = data.optString("channel", "");
				// With no current session the channel is dropped, and nothing asks for it again
				// later.
				if (GameController.instance.getCurrentSession() != null) {
					GameController.instance.getCurrentSession().setRtcChannel(channel);
				}

			}

			@Override
			public void onFailed(int code, String params) {
				HamletLogUtil.e(logTag, "getRtcChannel onFailed: code = " + code + ", msg = " + params);
			}
		});
	}

	public static void getAvatarExpressionIcon(boolean inGame, boolean mainPlayer, String expressionName, final ResultCallback<Long> callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("game", inGame);
		params.put("mainPlayer", mainPlayer);
		params.put("icon", expressionName);
		sendWhenInitEnd("GetAvatarExpressionIcon", params, new BridgeCallback() {
			@Override
			public void onTimeout() {
				callback.onFailure(null, -1, "timeout");
			}

			@Override
			public void onSuccess(JSONObject data) {
				// A null payload goes to this callback's own onFailed with code 0, so the caller
				// gets onFailure instead of a success.
				if (data == null) {
					onFailed(0, "data null");
					return;
				}
				// optLong yields 0 for a missing key, so a missing value reaches the caller as a
				// successful 0.
				long iconPtr = data.optLong("IconPtrValue");
				callback.onSuccess(iconPtr, 0, "");
			}

			@Override
			public void onFailed(int code, String params) {
				callback.onFailure(null, code, params);
			}
		});
	}

	public static void getActorTryOnAvatarId(String openId, final ResultCallback<String> callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", openId);
		sendWhenInitEnd("GetActorTryOnAvatarID", params, new BridgeCallback() {
			@Override
			public void onTimeout() {
				callback.onFailure(null, -1, "timeout");
			}

			@Override
			public void onSuccess(JSONObject data) {
				if (data == null) {
					onFailed(0, "data null");
					return;
				}
				// optString gives an empty string for a missing key but the text "null" for a JSON
				// null value. Only the text "null" becomes Java null, so callers can receive null,
				// an empty string, or an id.
				String avatarId = data.optString("avatarid");
				if (avatarId.equals("null")) {
					avatarId = null;
				}
				callback.onSuccess(avatarId, 0, "");
			}

			@Override
			public void onFailed(int code, String params) {
				callback.onFailure(null, code, params);
			}
		});
	}

	/**
	 * The id of the room the user is in, as the game knows it; null when the game does not say.
	 */
	public static void queryUserRoom(String openId, final ResultCallback<String> callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", openId);
		sendWhenInitEnd("QueryUserRoom", params, new BridgeCallback() {
			@Override
			public void onTimeout() {
				callback.onFailure(null, -1, "timeout");
			}

			@Override
			public void onSuccess(JSONObject data) {
				// A null payload and a missing roomId both report success with null.
				callback.onSuccess(data == null ? null : data.optString("roomId", null), 0, "");
			}

			@Override
			public void onFailed(int code, String params) {
				callback.onFailure(null, code, params);
			}
		});
	}

	public static void getDistanceBetween2Actors(String openId1, String openId2, final ResultCallback<Double> callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId1", openId1);
		params.put("userId2", openId2);
		sendWhenInitEnd("GetDistanceBetween2Actors", params, new BridgeCallback() {
			@Override
			public void onTimeout() {
				callback.onFailure(null, -1, "timeout");
			}

			@Override
			public void onSuccess(JSONObject data) {
				if (data == null) {
					onFailed(0, "data null");
					return;
				}
				// optDouble returns NaN for a missing or non-numeric distance, and that NaN is
				// delivered as a success.
				Double distance = data.optDouble("distance");
				callback.onSuccess(distance, 0, "");
			}

			@Override
			public void onFailed(int code, String params) {
				callback.onFailure(null, code, params);
			}
		});
	}

	/**
	 * UnityInitState.onUnityDidInit calls this after setting its flag. Each queued DidInit command
	 * is sent in the order it was queued, null entries are skipped, and the queue is then emptied
	 * so nothing is sent twice.
	 */
	public static synchronized void handleUnityDidInit() {
		if (pendingDidInitCalls.isEmpty()) {
			HamletLogUtil.d(logTag, "handleUnityDidInit, no sUnityDidInitPendingCalls");
			return;
		}
		for (PendingCall pc : pendingDidInitCalls) {
			if (pc != null) {
				HamletLogUtil.d(logTag, "handleUnityDidInit, fire pending call:" + pc.name);
				getUnityBridge().call(pc.name, pc.params, pc.callback);
			}
		}
		pendingDidInitCalls.clear();
	}

	/**
	 * The init-end counterpart, called from UnityInitState.onUnityInitEnd. Because the flush holds
	 * the class lock, a command queued on another thread either lands before the flush or waits
	 * until it finishes.
	 */
	public static synchronized void handleUnityInitEnd() {
		if (pendingInitCalls.isEmpty()) {
			HamletLogUtil.d(logTag, "handleUnityInitEnd, no sPendingCalls");
			return;
		}
		for (PendingCall pc : pendingInitCalls) {
			if (pc != null) {
				HamletLogUtil.d(logTag, "handleUnityInitEnd, fire pending call:" + pc.name);
				getUnityBridge().call(pc.name, pc.params, pc.callback);
			}
		}
		pendingInitCalls.clear();
	}

	public static void kickUser(String openId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("openId", openId);

		// A null callback makes this fire-and-forget, so no reply or timeout is observed; every
		// later call that passes null works the same way.
		sendWhenInitEnd("KickUser", params, null);
	}

	public static void playEmoji(int id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", id);
		sendWhenInitEnd("PlayEmoji", params, null);
	}

	/**
	 * Always sends update=true, asking Unity to notify after the reset.
	 */
	public static void resetExpressions(boolean inGame, boolean mainPlayer) {
		resetAllExpressions(inGame, mainPlayer, true);
	}

	public static void resetAllExpressions(boolean inGame, boolean mainPlayer, boolean noti) {
		Map<String, Object> params = new HashMap<>();
		params.put("inGame", inGame);
		params.put("mainPlayer", mainPlayer);
		params.put("update", noti);
		sendWhenInitEnd("ReSetAllExpressions", params, null);
	}

	/**
	 * openId is added only when it is non-null, so Unity sees no key at all rather than a null
	 * value; startInteraction follows the same rule.
	 */
	public static void cancelInteraction(int type, String voiceOpenId) {
		Map<String, Object> params = new HashMap<>();
		params.put("type", type);

		if (voiceOpenId != null) {
			params.put("openId", voiceOpenId);
		}

		sendWhenInitEnd("CancelInteraction", params, null);
	}

	public static void selectNewMaster(String openId) {
		Map<String, Object> params = new HashMap<>();
		params.put("openId", openId);

		sendWhenInitEnd("SelectNewMaster", params, null);
	}

	/**
	 * The caller's map is sent as the parameter map with no keys added; a null map becomes an
	 * empty one.
	 */
	public static void sendRpc(Map<String, Object> values) {
		sendWhenInitEnd("SendRpc", values, null);
	}

	public static void setAvatarExpressionCustomize(String key, boolean inGame, boolean mainPlayer, boolean flag) {
		Map<String, Object> params = new HashMap<>();
		params.put("name", key);
		params.put("inGame", inGame);
		params.put("mainPlayer", mainPlayer);
		params.put("isCustomize", flag);
		sendWhenInitEnd("SetAvatarExpressionCustomize", params, null);
	}

	/**
	 * The share fragment closes at once, even when the exit command itself is still queued waiting
	 * for Unity init.
	 */
	public static void exitPhotographModel() {
		IMShareFragment.close();
		sendWhenInitEnd("ExitPhotographModel", null, null);
	}

	public static void setExpressionEditorAction(String key, boolean inGame, boolean mainPlayer, int actionIndex, Map<String, Object> values) {
		Map<String, Object> params = new HashMap<>();
		params.put("name", key);
		params.put("inGame", inGame);
		params.put("mainPlayer", mainPlayer);
		params.put("action", actionIndex);
		if (values != null) {
			params.put("values", values);
		}
		sendWhenInitEnd("SetExpressionEditorAction", params, null);
	}

	/**
	 * A missing size field reads as 0 and is reported as success; a null payload fails with code
	 * 0.
	 */
	public static void getBundleCacheSize(final ResultCallback<Long> callback) {
		sendWhenInitEnd("GetBundleCacheSize", null, new BridgeCallback() {

			@Override
			public void onTimeout() {
				callback.onFailure(null, -1, "timeout");
			}

			@Override
			public void onSuccess(JSONObject data) {
				if (data == null) {
					onFailed(0, "data null");
					return;
				}
				long size = data.optLong("size");
				callback.onSuccess(size, 0, "");
			}

			@Override
			public void onFailed(int code, String params) {
				callback.onFailure(null, code, params);
			}
		});
	}

	/**
	 * toSettingsMap is evaluated when this method runs, not when a queued call is finally sent.
	 */
	public static void setPerformanceSettings() {
		sendWhenInitEnd("SetPerformanceSettings", SettingsManager.INSTANCE.toSettingsMap(), null);
	}

	public static void setGameSettings(String key, Object value) {
		Map<String, Object> params = new HashMap<>();
		params.put("key", key);
		params.put("value", value);

		sendWhenInitEnd("SetGameSettings", params, null);
	}

	public static void startInteraction(int type, String openId, boolean target) {
		Map<String, Object> params = new HashMap<>();
		params.put("type", type);

		if (openId != null) {
			params.put("openId", openId);
		}

		// The target flag is sent under the key revert.
		params.put("revert", target);
		sendWhenInitEnd("StartInteraction", params, null);
	}

	public static void setUserMicBanned(String openId, boolean muted) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("openId", openId);
		params.put("state", muted);

		sendWhenInitEnd("ChangeUserMicBanned", params, null);
	}

	public static void setUserMicState(String openId, boolean muted) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("openId", openId);
		params.put("state", muted);

		sendWhenInitEnd("ChangeUserMicState", params, null);
	}

	public static void cancelCreatePortal() {
		sendWhenInitEnd("CancelCreatePortal", null, null);
	}

	public static void confirmCreatePortal(String worldId, String worldName, String worldImg, String roomId) {
		Map<String, Object> params = new HashMap<>();
		params.put("worldId", worldId);
		params.put("worldName", worldName);
		params.put("worldCover", worldImg);
		params.put("roomId", roomId);

		// Replies are only logged; the caller gets no result.
		sendWhenInitEnd("ConfirmCreatePortal", params, new BridgeCallback() {
			@Override
			public void onTimeout() {
				HamletLogUtil.d(logTag, "confirmCreatePortal onTimeout");
			}

			@Override
			public void onSuccess(JSONObject data) {
				HamletLogUtil.d(logTag, "confirmCreatePortal onSuccess:" + data);
			}

			@Override
			public void onFailed(int code, String params) {
				HamletLogUtil.d(logTag, "confirmCreatePortal onFailed, code:" + code + ", failMsg:" + params);
			}
		});
	}

	public static void createPortal() {
		sendWhenInitEnd("CreatePortal", null, null);
	}

	public static void setPortal(String worldId, String roomId, double portalId, boolean isVerified) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("portalId", portalId);
		params.put("roomId", roomId);
		params.put("worldId", worldId);
		params.put("worldValid", isVerified);

		sendWhenInitEnd("SetPortal", params, null);
	}

	public static void notifyGameBeforeOver() {
		UnityBridge.sendWhenInitEnd("GameBeforeOver", null, null);
	}

	public static void notifyGameChange() {
		UnityBridge.sendWhenInitEnd("GameChange", null, null);
	}

	public static void notifyFriendListChanged() {
		UnityBridge.sendWhenInitEnd("friendlistChanged", null, null);
	}

	/**
	 * A null avatar sends nothing. Otherwise its id, bundle URL, asset name and bundle name are
	 * forwarded; tryOnAvatarChange sends the same four keys.
	 */
	public static void notifyAvatarChange(Avatar avatartInfo) {
		if (avatartInfo == null) {
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("avatarId", avatartInfo.avatar_id);
		params.put("avatarUrl", avatartInfo.bundle);
		params.put("avatarAssetName", avatartInfo.asset_name);
		params.put("avatarBundleName", avatartInfo.bundle_name);

		UnityBridge.sendWhenInitEnd("AvatarChange", params, null);
	}

	public static void notifyBlockPeopleListChanged() {
		UnityBridge.sendWhenInitEnd("blockPeopleListChangedNoti", null, null);
	}

	public static void notifyAvatarRespawn() {
		Map<String, Object> params = new HashMap<>();

		UnityBridge.sendWhenInitEnd("AvatarRespawn", params, null);
	}

	public static void notifyUserInfoChanged(String key) {
		Map<String, Object> params = new HashMap<>();
		params.put("changedkey", key);

		UnityBridge.sendWhenInitEnd("userInfoChangedNoti", params, null);
	}

	public static void showAvatarChange(String avatarId, String url, String assetName, String bundleName, boolean isLocal) {
		Map<String, Object> params = new HashMap<>();
		params.put("avatarId", avatarId);
		params.put("avatarUrl", url);
		params.put("avatarAssetName", assetName);
		params.put("avatarBundleName", bundleName);
		params.put("localAvatar", isLocal);

		UnityBridge.sendWhenInitEnd("AvatarShowChange", params, null);
	}

	public static void deleteAvatarShow(String url) {
		Map<String, Object> params = new HashMap<>();
		params.put("avatarUrl", url);
		UnityBridge.sendWhenInitEnd("AvatarShowDelete", params, null);
	}

	public static void tryOnAvatarChange(Avatar avatartInfo) {
		if (avatartInfo == null) {
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("avatarId", avatartInfo.avatar_id);
		params.put("avatarUrl", avatartInfo.bundle);
		params.put("avatarAssetName", avatartInfo.asset_name);
		params.put("avatarBundleName", avatartInfo.bundle_name);

		UnityBridge.sendWhenInitEnd("TryOnAvatarChange", params, null);
	}

	/**
	 * The signed-in user from UserSession is the subject and the given user is the target. A null
	 * avatar or a null target sends nothing.
	 */
	public static void sendTryOnAvatarChangeMsg(Avatar avatartInfo, UserInfo.UserBasic basic) {
		if (avatartInfo == null) {
			return;
		}
		if (basic == null) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("subjectIcon", UserSession.getHeadPortrait());
		params.put("subjectOpenID", UserSession.getOpenId());
		params.put("subjectNickName", UserSession.getName());
		params.put("targetIconUrl", basic.getHeadPortrait());
		params.put("targetOpenID", basic.open_id);
		params.put("targetNickName", basic.getName());
		params.put("avatarName", avatartInfo.name);

		UnityBridge.sendWhenInitEnd("TryOnAvatarChangeMsg", params, null);
	}

	public static void tutorialChange(String key, Object value) {
		Map<String, Object> params = new HashMap<>();
		params.put("key", key);
		params.put("value", value);

		UnityBridge.sendWhenInitEnd("TutorialChange", params, null);
	}

	public static void cancelTryOnAvatar() {
		UnityBridge.sendWhenInitEnd("CancelTryOnAvatar", null, null);
	}

	/**
	 * The only command sent with isCallImmediately set, so it goes straight to the bridge even
	 * before Unity initialization has ended.
	 */
	public static void notifyGameOver() {
		UnityBridge.sendWhenInitEndFlag("GameOver", new HashMap<>(), null, true);
	}

	public static void destroyPortal(String worldId, String roomId, double portalId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("portalId", portalId);
		params.put("roomId", roomId);
		params.put("worldId", worldId);

		UnityBridge.sendWhenInitEnd("DestroyPortal", params, null);
	}

	public static void setUserMute(String openId, boolean mute) {
		Map<String, Object> params = new HashMap<>();
		params.put("openId", openId);
		params.put("isMute", mute);

		UnityBridge.sendWhenInitEnd("SetUserMute", params, null);
	}

	public static void getRoomUsersInfo(final ResultCallback<RoomUserInfoList> callback) {
		sendWhenInitEnd("GetRoomUsersInfo", null, new BridgeCallback() {

			@Override
			public void onTimeout() {
				HamletLogUtil.d(logTag, "getRoomUsersInfo onTimeout");
				callback.onFailure(null, -1, "timeout");
			}

			@Override
			public void onSuccess(JSONObject data) {
				HamletLogUtil.d(logTag, "getRoomUsersInfo onSuccess, data:" + data);
				// The reply is serialized back to text and decoded by JsonUtil into
				// RoomUserInfoList, and the decoded result is passed on as is.
				RoomUserInfoList info = JsonUtil.decodeJson(data.toString(), RoomUserInfoList.class);
				callback.onSuccess(info, 0, "");
			}

			@Override
			public void onFailed(int code, String params) {
				HamletLogUtil.d(logTag, "getRoomUsersInfo onFailed, code:" + code + ", failMsg:" + params);
				callback.onFailure(null, code, params);
			}
		});
	}

	/**
	 * Queues the command in pendingDidInitCalls until the DidInit flag is set, and otherwise sends
	 * it at once. A null parameter map is first replaced with an empty one, so neither the bridge
	 * nor the queue gets null params.
	 */
	private static synchronized void sendWhenDidInit(String name, Map<String, Object> params, BridgeCallback callBack) {
		if (params == null) {
			params = new HashMap<>();
		}
		if (!UnityInitState.unityDidInit) {
			HamletLogUtil.d(logTag, "callUnity but sUnityDidInit=false, add to sUnityDidInitPendingCalls:" + name);
			pendingDidInitCalls.add(new PendingCall(name, params, callBack));
		} else {
			getUnityBridge().call(name, params, callBack);
		}
	}

	/**
	 * The default path for commands: it waits for init end and never forces an immediate send.
	 */
	private static synchronized void sendWhenInitEnd(String name, Map<String, Object> params, BridgeCallback callBack) {
		sendWhenInitEndFlag(name, params, callBack, false);
	}

	/**
	 * The call is queued only when unityInitEnd and isCallImmediately are both false; if either is
	 * true it is sent at once. Example: before init ends, GameOver passes true and goes out now,
	 * while GameStart passes false and waits for handleUnityInitEnd.
	 */
	private static synchronized void sendWhenInitEndFlag(String name, Map<String, Object> params, BridgeCallback callBack, boolean isCallImmediately) {
		if (params == null) {
			params = new HashMap<>();
		}
		if (!UnityInitState.unityInitEnd && !isCallImmediately) {
			HamletLogUtil.d(logTag, "callUnity but sUnityInitEnd=false, add to pendingCalls:" + name);
			pendingInitCalls.add(new PendingCall(name, params, callBack));
		} else {
			getUnityBridge().call(name, params, callBack);
		}
	}

	/**
	 * UnityInitState.prepareLocalAvatarIfReady sends this while the local avatar is still pending.
	 */
	public static void prepareLocalAvatar() {
		UnityBridge.sendWhenInitEnd("beginPrepareLocalAvatar", null, null);
	}

	public static void enterAvatarShow() {
		UnityBridge.sendWhenInitEnd("AvatarShowEnter", null, null);
	}

	/**
	 * Exits with createFinish=false.
	 */
	public static void exitAvatarShow() {
		exitAvatarShowWithResult(false);
	}

	public static void startGame(Map<String, Object> params) {
		UnityBridge.sendWhenInitEnd("GameStart", params, null);
	}

	public static void upgradeGame(Map<String, Object> params) {
		HamletLogUtil.d(logTag, "gameUpgrade param: " + params);
		// The only command that waits just for the DidInit stage, so it can reach Unity before
		// full initialization ends.
		UnityBridge.sendWhenDidInit("GameUpgrade", params, null);
	}

	/**
	 * UnityInitState.unloadInitialAvatarOnce sends this only while the local avatar is pending,
	 * and clears that state as it does so.
	 */
	public static void unloadInitialAvatar() {
		UnityBridge.sendWhenInitEnd("UnloadUnLoadInitialAvatar", null, null);
	}

	public static void exitAvatarShowWithResult(boolean result) {
		Map<String, Object> params = new HashMap<>();
		params.put("createFinish", result);
		UnityBridge.sendWhenInitEnd("AvatarShowExit", params, null);
	}

	public static void enterAvatarShowRoom() {
		UnityBridge.sendWhenInitEnd("AvatarShowRoomEnter", null, null);
	}

	public static void exitAvatarShowRoom() {
		UnityBridge.sendWhenInitEnd("AvatarShowRoomExit", null, null);
	}

	public static void sendAvatarShowSizeChange(float width, float height) {
		Map<String, Object> params = new HashMap<>();
		params.put("width", width);
		params.put("height", height);
		UnityBridge.sendWhenInitEnd("AvatarShowSizeChange", params, null);
	}

	/**
	 * Coordinates are sent as floats under x and y; the begin, end and move variants differ only
	 * in command name.
	 */
	public static void sendAvatarShowTouchBegin(float x, float y) {
		Map<String, Object> params = new HashMap<>();
		params.put("x", x);
		params.put("y", y);
		UnityBridge.sendWhenInitEnd("AvatarShowTouchBegin", params, null);
	}

	public static void sendAvatarShowTouchEnd(float x, float y) {
		Map<String, Object> params = new HashMap<>();
		params.put("x", x);
		params.put("y", y);
		UnityBridge.sendWhenInitEnd("AvatarShowTouchEnd", params, null);
	}

	public static void sendAvatarShowTouchMove(float x, float y) {
		Map<String, Object> params = new HashMap<>();
		params.put("x", x);
		params.put("y", y);
		UnityBridge.sendWhenInitEnd("AvatarShowTouchMove", params, null);
	}

}
