/*
 * Tracks the Unity startup stages in volatile flags. onUnityDidInit and onUnityInitEnd set them
 * and flush UnityBridge's queued calls. localAvatarPending makes the local avatar get prepared
 * once init has ended, until unloadInitialAvatarOnce clears the flag.
 */
package com.jalrofen.together.bridge.unity;

public class UnityInitState {
	public static volatile boolean unityDidInit = false;
	public static volatile boolean unityInitEnd = false;

	public static volatile boolean localAvatarPending = true;

	public static void prepareLocalAvatarIfReady() {
		if (localAvatarPending && unityInitEnd) {
			UnityBridge.prepareLocalAvatar();
		}
	}

	public static void markUnityInitReset() {
		localAvatarPending = true;
		prepareLocalAvatarIfReady();
	}

	public static void unloadInitialAvatarOnce() {
		if (localAvatarPending) {
			localAvatarPending = false;
			UnityBridge.unloadInitialAvatar();
		}
	}

	/**
	 * 绑定 Unity DidInit 回调
	 */
	public static void onUnityDidInit() {
		unityDidInit = true;
		UnityBridge.handleUnityDidInit();
	}

	/**
	 * 绑定 Unity 初始化完成回调
	 */
	public static void onUnityInitEnd() {
		unityInitEnd = true;
		UnityBridge.handleUnityInitEnd();
		UnityInitState.prepareLocalAvatarIfReady();
	}
}
