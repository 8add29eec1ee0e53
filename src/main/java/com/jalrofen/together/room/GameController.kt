/*
 * Drives a player's trip into and out of a game world, from the room request through the game
 * engine's start to the quit and rejoin handling. Entry calls first pass through runWhenReady
 * (try-on confirmation, loading dialog, engine upgrade), then ask the server for a room, fetch the
 * user's applied avatar and either cold-start UnityActivity or switch worlds inside the running
 * one via a pending session. The engine's callbacks onGameLoaded and closeGame, then closeUnity
 * and leaveGame, close the loop and share the session, loaded flag, pending inviter and pending
 * failure held in this object. Each stage reports a world_enter_init event with a growing node
 * number (0 before the request, 1 after the room answer, 2 after the avatar, 3 at engine start).
 */
package com.jalrofen.together.room

import android.content.Intent
import android.text.TextUtils
import com.jalrofen.together.Constants
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.R
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.analytics.WorldStayPage
import com.jalrofen.together.analytics.WorldTrackManager
import com.jalrofen.together.avatar.AvatarManager
import com.jalrofen.together.bridge.unity.UnityBridge
import com.jalrofen.together.fragment.InteractionManager
import com.jalrofen.together.game.portal.PortalManager
import com.jalrofen.together.model.Avatar
import com.jalrofen.together.model.AvatarExpressionData
import com.jalrofen.together.model.Inviter
import com.jalrofen.together.model.PageModel
import com.jalrofen.together.model.RoomCreateType
import com.jalrofen.together.model.RoomEnterFrom
import com.jalrofen.together.model.RoomEnterModel
import com.jalrofen.together.model.RoomEnterPreData
import com.jalrofen.together.model.RoomEnterType
import com.jalrofen.together.model.RoomModel
import com.jalrofen.together.model.UserInfo
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.model.event.AvatarLoadEvent
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.net.ServerPingManager
import com.jalrofen.together.rating.RatingManager
import com.jalrofen.together.replay.ReplayRecorder
import com.jalrofen.together.memory.MemoryDowngradeManager
import com.jalrofen.together.router.CallType
import com.jalrofen.together.router.MethodRoute
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.upgrade.UnityUpgrader
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.GuideUtil
import com.jalrofen.together.util.JsonUtil
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.PreferenceUtil
import com.jalrofen.together.util.ThreadUtil
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.util.VoidCallback
import com.jalrofen.together.util.resource.StarlingUtil
import com.jalrofen.together.util.unityrpc.UnityRpcUtil
import com.jalrofen.together.view.dialog.FriendRecommendDialog
import com.jalrofen.together.view.dialog.LoadingDialog
import com.jalrofen.together.view.dialog.MessageDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

/**
 * A process-wide singleton, so every piece of state below lives as long as the app process and is
 * shared by all callers.
 */
object GameController {
    /**
     * Exposes the singleton as a static field, so Java code can reach it as
     * GameController.instance.
     */
    @JvmField
    val instance = this


    /**
     * Always false in this code; callers that branch on it never take the disabled branch.
     */
    val isDisabled: Boolean
        get() {
            return false
        }

    /**
     * Set only by onGameLoaded and cleared by handleGameOver and enterWorld, so it is true only
     * between the engine reporting a load and the next game over or world entry.
     */
    val isGameLoaded: Boolean
        get() = gameLoaded

    /**
     * Read-only view of the session created by enterWorld or restorePendingSession and cleared by
     * resetSession during closeUnity.
     */
    val currentSession: GameInfo?
        get() = _currentSession

    /**
     * Its heartbeat and listener are started in reportWorldEnter and stopped in reportQuit, which
     * also reads its background duration before resetting the stay time.
     */
    val stayTimeTracker = WorldStayPage(false)

    /**
     * Expression data of the main player's avatar, fed by onEventAvatarLoad.
     */
    var expressionData: AvatarExpressionData? = null
        set(value) {
            field = value
            // Every assignment refreshes the expression menu of the live activity, if one is still
            // referenced.
            unityActivity?.refreshExpressionMenu()
            // Clearing the data also resets all expressions in the engine; a non-null value leaves
            // the engine state alone.
            if (value == null) {
                UnityBridge.resetAllExpressions(true, true, false)
            }
        }

    /**
     * Null when there is no current session; isSameRoomAsCurrent compares against the same link.
     */
    val currentRoomLink: String?
        get() = _currentSession?.enterModel?.room_link


    /**
     * Held weakly so this long-lived object does not keep a destroyed activity alive; leaveGame
     * clears it, after which unityActivity is null.
     */
    var unityActivityRef: WeakReference<UnityActivity>? = null
    val unityActivity: UnityActivity?
        get() = unityActivityRef?.get()

    /**
     * Only reset to false here, in resetSession.
     */
    var loading = false

    /** The camera the game reports ("unity/changeCameraType"). */
    var firstPersonCamera = false

    /**
     * Set by enterInviteRoom and consumed once by onGameLoaded, which notifies the inviter and
     * then clears it.
     */
    private var pendingInviter: Inviter? = null

    /**
     * One-shot rejoin instruction filled by preparePendingFailure at game over and consumed and
     * cleared by showPendingFailure.
     */
    private var pendingFailure: RejoinInfo? = null

    /**
     * Records whether the last enterWorld call came from an already running engine;
     * reportWorldEnter passes it to WorldTrackManager when reading the track path.
     */
    private var fromUnityReady: Boolean = false

    private val tag = CommonUtil.addAppPrefix("GameController")

    private var gameLoaded = false

    /**
     * Rating flags computed by recordRatingWorld at game over and read by leaveGame.
     */
    private var shouldRateAfterStay = false
    private var shouldRateOnCount = false
    /**
     * Wall-clock milliseconds at the last successful load, used by recordRatingWorld to measure
     * how long the player stayed.
     */
    private var gameStartTime = 0L

    /**
     * A session waiting for the running engine to finish its current game; set by
     * startGameSession, consumed by restorePendingSession and dropped by closeUnity when the
     * activity is not in the foreground.
     */
    private var pendingSession: GameInfo? = null

    private var _currentSession: GameInfo? = null

    /**
     * Fallback posted by closeGame so that closeUnity still runs 2000 ms later even if nothing
     * else triggers it.
     */
    private var closeTimeoutRunnable = Runnable {
        HamletLogUtil.d(tag, "closeTimeoutRunnable run")
        closeUnity()
    }

    /**
     * Attaches the loaded world description only when it belongs to the current session, e.g. a
     * model for world "a" is ignored while the session's enter model has world_id "b"; a null
     * model or no session is also ignored.
     */
    fun inflateWorldModel(model: WorldModel?) {
        if (model != null && _currentSession != null
            && TextUtils.equals(_currentSession!!.enterModel.world_id, model.info.world_id)
        ) {
            HamletLogUtil.d(tag, "inflateWorldModel")
            _currentSession!!.worldModel = model
            // Marks the crash context as being inside this world ("1"), undone by handleGameOver
            // with an empty id and "0".
            addCrashCustomInfo(_currentSession?.worldModel?.getWorldId() ?: "", "1")
        }
    }

    /**
     * Tears down the native-side game state and either starts the pending world or leaves the
     * engine activity; any exception is logged and swallowed.
     */
    fun closeUnity() {
        HamletLogUtil.d(tag, "onCloseUnity")
        try {
            // Cancels the timeout fallback first, so a closeUnity reached before the 2000 ms delay
            // is not followed by a second run.
            ThreadUtil.getMainHandler().removeCallbacks(closeTimeoutRunnable)

            // Balances the registration done in enterWorld; the check avoids unregistering an
            // object that was never registered.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
            // Clears the session only now, after handleGameOver has already used it for the rejoin
            // info and rating record.
            resetSession()

            // Locks the tracker instance so track data gathered after this point does not leak
            // into the next world_enter report.
            WorldTrackManager.getInstance(true).locked = true
            //退出游戏UI隐藏标志
            unityActivity?.hideGameUi()

            // A world switch inside a visible engine activity: the activity stays open and the
            // queued session is entered with fromUnity set, instead of exiting.
            if (UnityActivity.isForeground && pendingSession != null) {
                restorePendingSession()
                return
            }
            // Otherwise a queued session is discarded, since the activity is about to exit or is
            // not in front.
            pendingSession = null
            WorldTrackManager.clearOverrides()
            unityActivity?.exitGame()
        } catch (e: Throwable) {
            HamletLogUtil.eWithThrowable(tag, "onCloseUnity", e)
        }
    }

    /**
     * Runs the game-over bookkeeping once per loaded game: a call before onGameLoaded, or a second
     * call after gameLoaded was cleared, returns without reporting anything.
     */
    fun handleGameOver(reason: Int, code: Int?, type: RejoinType?, message: String?) {
        if (!gameLoaded) {
            HamletLogUtil.d(tag, "onGameOver, not loaded yet")
            return
        }

        HamletLogUtil.d(tag, "onGameOver")

        // Must run while _currentSession is still set, because a REJOIN type captures that session
        // for the later rejoin dialog.
        preparePendingFailure(type)

        MemoryDowngradeManager.getInstance().resetToNormal()
        UnityBridge.exitAvatarShowRoom()
        // Shows the activity's mask over the engine view while the game is ending.
        unityActivity?.maskVisible = true
        UserPanel.dismissPanel()

        // Cleared before reporting so a repeated game-over signal takes the early return above.
        gameLoaded = false
        reportQuit(reason, code, message)
        ReplayRecorder.stopRecording()
        // Recording stops here and its data is scheduled for a delayed clear, mirroring
        // startRecording in onGameLoaded.
        ReplayRecorder.scheduleDelayedClear()

        addCrashCustomInfo("", "0")
        InteractionManager.instance.clear()
        // 重置好友新推状态
        FriendRecommendDialog.loadingHelper.setLoading(true)

        // Reads _currentSession and gameStartTime, so it stays after the reports and before
        // closeUnity resets the session.
        recordRatingWorld(reason)
    }

    /**
     * Asks the server for a random public room in the world and joins it with a quick-enter,
     * public-level entry record.
     */
    fun quickEnterRoom(
        worldId: String,
        worldName: String?,
        from: RoomCreateType,
    ) {
        runWhenReady { dialog ->
            HamletApi.enterRandomRoom(worldId, from, object : ResultCallback<RoomEnterModel> {
                // Failure handling picks one message by code: a settings dialog, a message dialog,
                // a notice dialog, the server text when the code still counts as success, or a
                // generic error toast; the failure is always reported at node 0.
                override fun onFailure(jsonErr: RoomEnterModel?, errCode: Int, errMsg: String?) {
                    HamletLogUtil.i(tag, "quickEnterRoom error, $errCode, $errMsg")
                    dialog.dismiss()
                    if (errCode == Constants.errCodeNeg7) {
                        val activity = HamletApplication.instance.currentActivity
                        CommonUtil.showOpenSettingsDialog(activity)
                    } else if (errCode == Constants.errCodeNeg1003) {
                        CommonUtil.showMessageDialog(errMsg)
                    } else if (errCode == Constants.errCodeNeg30004) {
                        val activity = HamletApplication.instance.currentActivity
                        CommonUtil.showNoticeDialog(activity)
                    } else if (CommonUtil.isSuccessCode(errCode)) {
                        errMsg?.let { ToastUtil.showToast(it) }
                    } else {
                        ToastUtil.showErrorToast(HamletApplication.instance.currentActivity)
                    }
                    reportWorldEnterResult(
                        worldId, worldName, 0, RoomEnterFrom.QUICKJOIN.value, false,
                        errCode, errMsg
                    )
                }

                // A null model with a success callback is treated as a failure and reported at
                // node 0 with the given code and message.
                override fun onSuccess(model: RoomEnterModel?, errCode: Int, errMsg: String) {
                    HamletLogUtil.i(tag, "quickEnterRoom success: $model")

                    if (model != null) {
                        // Node 0 success only marks that a room was found; joinRoomByLink reports
                        // the later nodes.
                        reportWorldEnterInit(
                            worldId,
                            worldName,
                            0,
                            RoomEnterFrom.QUICKJOIN.value
                        )

                        val enterPreData = RoomEnterPreData(
                            worldName = worldName,
                            enter_type = RoomEnterType.PUBLIC,
                            create_from = from,
                            level = "public",
                            friend = null,
                            inviter = null,
                            trackerFrom = RoomEnterFrom.QUICKJOIN.value,
                            is_quick_enter = true,
                        )
                        // The world id is not a constructor argument, so it is set afterwards;
                        // later failure reports read it from here.
                        enterPreData.world_id = worldId
                        // The loading dialog from runWhenReady stays up until joinRoomByLink
                        // signals it is done, on success or failure.
                        joinRoomByLink(
                            model.room_link,
                            enterPreData
                        ) { dialog.dismiss() }
                    } else {
                        dialog.dismiss()
                        reportWorldEnterResult(
                            worldId, worldName, 0, RoomEnterFrom.QUICKJOIN.value, false,
                            errCode, errMsg
                        )
                    }
                }
            })
        }
    }

    /**
     * Called when the player has left the engine activity: shows any stored reconnect message and
     * then triggers at most the two rating checks chosen at game over.
     */
    fun leaveGame() {
        // Clears the referent of the weak reference, so unityActivity returns null from here on
        // even if the activity still exists.
        unityActivityRef?.clear()

        showPendingFailure()
        if (shouldRateOnCount) {
            RatingManager.checkStrategy3()
        }
        if (shouldRateAfterStay) {
            RatingManager.checkStrategy1()
        }
    }

    /**
     * Records a successful step of the enter funnel, with error code 0 and message "success".
     */
    fun reportWorldEnterInit(worldId: String?, worldName: String?, node: Int, enterFrom: Int) {
        reportWorldEnterResult(
            worldId, worldName, node, enterFrom, true, 0, "success"
        )
    }

    /**
     * Builds one world_enter_init event; null ids, names and messages become empty strings,
     * success becomes 1 or 0, and the error code is sent as text, e.g. -7 becomes "-7".
     */
    fun reportWorldEnterResult(
        worldId: String?,
        worldName: String?,
        node: Int,
        enterFrom: Int,
        isSuccess: Boolean,
        errCode: Int,
        errMsg: String?
    ) {
        val eventData = HashMap<String, Any>()
        eventData["enter_world_id"] = worldId ?: ""
        eventData["enter_world_name"] = worldName ?: ""
        eventData["enter_node"] = node
        eventData["enter_from"] = enterFrom
        eventData["is_success"] = if (isSuccess) 1 else 0
        eventData["error_code"] = errCode.toString()
        eventData["error_msg"] = errMsg ?: ""
        PageMonitor.getInstance().reportEvent("world_enter_init", eventData)
    }

    /**
     * Starts stay tracking and sends the world_enter event once the engine reports a successful
     * load.
     */
    private fun reportWorldEnter() {
        stayTimeTracker.startHeartbeat()
        stayTimeTracker.setListenerEnabled(true)

        try {
            val eventData = HashMap<String, Any>()
            // Falls back to -1 when there is no session or no tracker source.
            val enterFrom = _currentSession?.enterPreData?.trackerFrom ?: -1
            eventData["enter_from"] = enterFrom
            // Following a friend or accepting an invite counts as enter_type 1 and names the
            // followed user's openId; every other source is type 2 with an empty id.
            if (enterFrom == RoomEnterFrom.FRIEND.value || enterFrom == RoomEnterFrom.INVITE.value) {
                eventData["enter_type"] = 1
                if (enterFrom == RoomEnterFrom.FRIEND.value) {
                    val friend = _currentSession?.enterPreData?.friend ?: ""
                    eventData["enter_follow_user_unique_id"] = friend // 用openId表示
                } else {
                    val inviterOpenId = _currentSession?.enterPreData?.inviter?.openId ?: ""
                    eventData["enter_follow_user_unique_id"] = inviterOpenId
                }
            } else {
                eventData["enter_type"] = 2
                eventData["enter_follow_user_unique_id"] = ""
            }
            eventData["region"] = ServerPingManager.instance.currentRegionName
            eventData["best_region"] = ServerPingManager.instance.fastestRegionName
            eventData["user_cnt"] = RoomUserManager.getInstance().userCount
            eventData["room_name"] = _currentSession?.enterModel?.name ?: ""
            // Tags are sent as a JSON string, or an empty string when the session has no world
            // model yet.
            val tags = _currentSession?.worldModel?.info?.tags
            if (tags != null) {
                val tagsJson = JsonUtil.encodeJson(tags)
                eventData["world_tag"] = tagsJson
            } else {
                eventData["world_tag"] = ""
            }

            val path = WorldTrackManager.getInstance(fromUnityReady).trackPath
            eventData["refer_module_list"] = path
            PageMonitor.getInstance().reportEventWithFlag(true, "world_enter", eventData)
            // The track path is reset and overrides cleared right after sending, so each path is
            // reported with only one world entry.
            WorldTrackManager.getInstance(true).reset()
            WorldTrackManager.clearOverrides()

        } catch (e: Throwable) {
            HamletLogUtil.eWithThrowable(tag, "report world_enter", e)
        }
    }

    /**
     * Sends world_quit for the current game and then resets the stay time, even if building the
     * event threw.
     */
    private fun reportQuit(intReason: Int, code: Int?, message: String?) {
        stayTimeTracker.onLeaveGame()
        stayTimeTracker.setListenerEnabled(false)

        try {
            val dataMap = HashMap<String, Any>()
            // Maps the reason to a quit type: 0 gives 1, 3 gives 4, any other value gives 2, e.g.
            // reason 5 gives quit_type 2 and error_from 5.
            dataMap["quit_type"] =
                when (intReason) {
                    0 -> 1
                    3 -> 4
                    else -> 2
                }
            // Reasons 0 and 3 report no error source (-1); other reasons are sent unchanged as the
            // source.
            dataMap["error_from"] =
                when (intReason) {
                    0 -> -1
                    3 -> -1
                    else -> intReason
                }
            dataMap["error_code"] = (code ?: 0).toString()
            dataMap["error_msg"] = message ?: "success"
            HamletLogUtil.d(tag, "reportQuit, recentBackgroundStayTime:${stayTimeTracker.backgroundDuration}")

            // Background time is bucketed by whole 60000 units: 0 gives 0, 90000 gives 1 (90000 /
            // 60000 = 1), 179999 still gives 1 (quotient 2 is not above 2), and 180000 or more
            // gives 2.
            dataMap["is_bg_overtime"] = if (stayTimeTracker.backgroundDuration > 0L) {
                if (stayTimeTracker.backgroundDuration / 60000 > 2) 2 else 1
            } else {
                0
            }
            PageMonitor.getInstance().reportEventWithFlag(true, "world_quit", dataMap)
        } catch (e: Throwable) {
            HamletLogUtil.eWithThrowable(tag, "report world_quit", e)
        }
        stayTimeTracker.resetStayTime()
    }

    /**
     * Offers to re-enter the saved session, naming the room; with no current activity nothing is
     * shown.
     */
    private fun showRejoinDialog(session: GameInfo, roomName: String) {
        val activity = HamletApplication.instance.currentActivity ?: return

        val dialog = MessageDialog(activity).apply {
            // The room name is passed as the "roomName" argument of the localized failure text.
            val context = mapOf("roomName" to roomName)
            setMessage(
                StarlingUtil.getContextStringWithArgs(
                    activity,
                    R.string.game_reconnecting_failed, context
                )
            )
            setLeftText(activity.getString(R.string.cancel))
            setRightText(activity.getString(R.string.game_re_join))

            // Confirming re-enters through the normal entry path for the session's enter type and
            // then closes the dialog.
            setPositiveListener {
                enterFromSession(session)
                dismiss()
            }
            show()
        }
    }

    fun showIntro(show: Boolean) {
    }

    /**
     * Sends the world id and in-world flag through the native method route, using the same map for
     * both its params and its tags.
     */
    private fun addCrashCustomInfo(worldId: String, inWorld: String) {
        val params = mutableMapOf("world_id" to worldId, "inWorld" to inWorld)
        MethodRoute("addCrashCustomInfo", mutableMapOf("params" to params, "tags" to params))
            .handle(CallType.NATIVE, null)
    }

    /**
     * Rebuilds an entry from a saved session: public and created rooms both re-enter as public
     * rooms, invite and friend entries need their inviter or friend id and do nothing without it,
     * and other types are ignored.
     */
    private fun enterFromSession(session: GameInfo) {
        when (session.enterPreData.enter_type) {
            RoomEnterType.PUBLIC, RoomEnterType.CREATE -> {
                enterPublicRoom(session.enterModel.room_link, session.enterPreData.worldName, session.level)
            }
            RoomEnterType.INVITE -> {
                val inviter = session.enterPreData.inviter
                if (inviter != null) {
                    enterInviteRoom(session.enterModel.room_link, session.enterPreData.worldName, session.level, inviter)
                }
            }
            RoomEnterType.FRIEND -> {
                val friend = session.enterPreData.friend
                if (friend != null) {
                    enterFriendRoom(session.enterModel.room_link, session.enterPreData.worldName, friend, session.level)
                }
            }
            else -> {}
        }
    }

    /**
     * Keeps what to show after leaving: TOAST stores no session, REJOIN stores the session as it
     * is right now, and any other or null type clears a previous instruction.
     */
    private fun preparePendingFailure(type: RejoinType?) {
        pendingFailure = when (type) {
            RejoinType.TOAST -> {
                RejoinInfo(RejoinType.TOAST, null)
            }
            RejoinType.REJOIN -> {
                RejoinInfo(RejoinType.REJOIN, _currentSession)
            }
            else -> null
        }
    }

    /**
     * Switches worlds inside an already running engine: the new session is queued, the current
     * game is ended as a normal quit (reason 0), and closeUnity later picks the queued session up.
     */
    private fun startGameSession(enterModel: RoomEnterModel, enterPreData: RoomEnterPreData, currentAvatar: Avatar) {
        // The engine is told before the game-over bookkeeping runs, and notifyGameChange follows
        // it.
        UnityBridge.notifyGameBeforeOver()

        pendingSession = GameInfo(
            avatar = currentAvatar,
            level = enterPreData.level,
            worldModel = null,
            enterModel = enterModel,
            enterPreData = enterPreData,
        )
        // Reason 0 with a null type reports a normal quit and clears any pending failure, so no
        // reconnect message follows a world switch.
        handleGameOver(0, 0, null, "")
        UnityBridge.notifyGameChange()
    }

    /**
     * Gate for every room entry: waits for the try-on confirmation if an avatar is being tried on,
     * shows a loading dialog, runs the engine upgrade and only then calls doFun.
     */
    fun runWhenReady(doFun: (LoadingDialog) -> Unit) {
        val runEnter = {
            val loadingDialog = LoadingDialog(HamletApplication.instance.currentActivity)
            loadingDialog.show()
            UnityUpgrader.startUnityUpgrade(object : ResultCallback<String> {
                // On upgrade success the dialog is handed to doFun, which owns dismissing it.
                override fun onSuccess(model: String?, errCode: Int, errMsg: String?) {
                    doFun.invoke(loadingDialog)
                }

                // On upgrade failure the dialog is closed here and doFun never runs.
                override fun onFailure(jsonErr: String?, errCode: Int, errMsg: String?) {
                    loadingDialog.dismiss()
                }
            })
        }
        if (AvatarManager.getInstance().isTryingOn()) {
            AvatarManager.getInstance().showTryOnConfirmDialog {
                runEnter.invoke()
            }
        } else {
            runEnter.invoke()
        }
    }

    /**
     * Clears the current session and resets the room users, portal panel, avatar manager and open
     * game alerts together, so none of them keeps data of the finished room.
     */
    private fun resetSession() {
        _currentSession = null
        loading = false

        RoomUserManager.getInstance().reset()
        PortalManager.refreshPortalPanel()
        AvatarManager.getInstance().reset()
        GameAlertHolder.dismissAll()
    }

    /**
     * Prefers the engine activity and falls back to the app's current activity when the weak
     * reference is empty.
     */
    private fun currentContext() = unityActivity ?: HamletApplication.instance.currentActivity

    /**
     * Decides at game over whether to ask for a rating: one check for a long enough stay, one for
     * the fifth distinct world entered, both only for a normal quit (reason 0).
     */
    private fun recordRatingWorld(reason: Int) {
        // The stay rule needs settings and at least s1_worldstaytime minutes since load, e.g. 10
        // gives 10 * 60 * 1000 = 600000 ms.
        shouldRateAfterStay = RatingManager.settings != null && System.currentTimeMillis() - gameStartTime >= RatingManager.settings.s1_worldstaytime * 60 * 1000 && reason == 0
        shouldRateOnCount = false
        // Without a session or world model the count rule stays false and nothing is recorded.
        val info = _currentSession?.worldModel?.info ?: return
        val recorded = PreferenceUtil.getUserPreferences().getStringSet("rating_enter_worlds", emptySet())
        // Once five or more worlds are stored, every later normal quit sets the count rule.
        if (recorded == null || recorded.size >= 5) {
            shouldRateOnCount = reason == 0
            return
        }
        // Builds a copy with the current world first instead of changing the set returned by the
        // preferences.
        val newRecorded = mutableSetOf(info.world_id)
        var added = false
        for (id in recorded) {
            if (id == info.world_id) {
                added = true
                break
            }
            newRecorded.add(id)
        }
        // A world already in the set leaves the stored set unchanged and does not set the count
        // rule.
        if (added) {
            return
        }

        PreferenceUtil.getUserPreferences().edit().putStringSet("rating_enter_worlds", newRecorded).apply()
        // The count rule fires on the entry that brings the set to exactly five, e.g. four stored
        // worlds plus a new one.
        if (newRecorded.size == 5) {
            shouldRateOnCount = reason == 0
        }
    }

    // ======================== init ========================

    fun enterFriendRoom(
        roomLink: String,
        worldName: String?,
        friendOpenId: String,
        level: String,
    ) {
        // Reports node 0 without a world id, since the caller supplies only the room link.
        GameController.reportWorldEnterInit(null, worldName, 0, RoomEnterFrom.FRIEND.value)

        val preData = RoomEnterPreData(
            worldName = worldName,
            enter_type = RoomEnterType.FRIEND,
            create_from = RoomCreateType.APP,
            level = level,
            friend = friendOpenId,
            inviter = null,
            is_quick_enter = false,
            trackerFrom = RoomEnterFrom.FRIEND.value,
        )
        enterRoomByLink(roomLink, preData)
    }

    fun enterInviteRoom(
        roomLink: String,
        worldName: String? = null,
        level: String,
        inviter: Inviter,
        callback: VoidCallback? = null
    ) {
        // Inviter is kept so the engine can notify them after the game loads.
        GameController.reportWorldEnterInit(null, worldName, 0, RoomEnterFrom.INVITE.value)
        this.pendingInviter = inviter
        val preData = RoomEnterPreData(
            worldName = worldName,
            enter_type = RoomEnterType.INVITE,
            create_from = RoomCreateType.APP,
            level = level,
            friend = null,
            inviter = inviter,
            is_quick_enter = false,
            trackerFrom = RoomEnterFrom.INVITE.value,
        )
        enterRoomByLink(roomLink, preData, callback)
    }

    fun enterPublicRoom(
        roomLink: String,
        worldName: String?,
        level: String,
    ) {
        // Public-room entries are tracked as coming from the room list, including re-entries made
        // from the rejoin dialog.
        GameController.reportWorldEnterInit(null, worldName, 0, RoomEnterFrom.ROOMLIST.value)

        val preData = RoomEnterPreData(
            worldName = worldName,
            enter_type = RoomEnterType.PUBLIC,
            create_from = RoomCreateType.APP,
            level = level,
            friend = null,
            inviter = null,
            is_quick_enter = false,
            trackerFrom = RoomEnterFrom.ROOMLIST.value,
        )
        enterRoomByLink(roomLink, preData)
    }

    /**
     * Asks the server to create a room in the world and then joins it like any link; failure
     * handling matches quickEnterRoom except that the notice-dialog code has no branch of its own
     * here.
     */
    fun createRoomForWorld(
        worldId: String,
        worldName: String?,
        roomName: String?,
        level: String,
        from: RoomCreateType
    ) {
        runWhenReady { dialog ->
            HamletApi.createRoom(worldId, roomName, level, from, object : ResultCallback<RoomEnterModel> {
                override fun onFailure(jsonErr: RoomEnterModel?, errCode: Int, errMsg: String?) {
                    dialog.dismiss()
                    if (errCode == Constants.errCodeNeg7) {
                        val activity = HamletApplication.instance.currentActivity
                        CommonUtil.showOpenSettingsDialog(activity)
                    } else if (errCode == Constants.errCodeNeg1003) {
                        CommonUtil.showMessageDialog(errMsg)
                    } else if (CommonUtil.isSuccessCode(errCode)) {
                        errMsg?.let { ToastUtil.showToast(it) }
                    } else {
                        ToastUtil.showErrorToast(HamletApplication.instance.currentActivity)
                    }
                    reportWorldEnterResult(
                        worldId, worldName, 0, RoomEnterFrom.CREATE.value, false,
                        errCode, errMsg
                    )
                }

                override fun onSuccess(model: RoomEnterModel?, errCode: Int, errMsg: String?) {
                    if (model != null) {
                        reportWorldEnterInit(
                            worldId,
                            worldName,
                            0,
                            RoomEnterFrom.CREATE.value
                        )

                        val enterPreData = RoomEnterPreData(
                            worldName = worldName,
                            enter_type = RoomEnterType.CREATE,
                            create_from = from,
                            level = level,
                            friend = null,
                            inviter = null,
                            is_quick_enter = false,
                            trackerFrom = RoomEnterFrom.CREATE.value,
                        )
                        // Set after construction because the entry record's constructor takes no
                        // world id; later reports read it from here.
                        enterPreData.world_id = worldId
                        joinRoomByLink(model.room_link, enterPreData) { dialog.dismiss() }
                    } else {
                        dialog.dismiss()
                        reportWorldEnterResult(
                            worldId, worldName, 0, RoomEnterFrom.CREATE.value, false,
                            errCode, errMsg
                        )
                    }
                }
            })
        }
    }

    /**
     * True and a toast when the link equals the current session's link; false with no session, so
     * no toast in that case.
     */
    fun isSameRoomAsCurrent(roomLink: String): Boolean {
        if (_currentSession?.enterModel?.room_link == roomLink) {
            ToastUtil.showToast(StarlingUtil.getContextString(currentContext(), 2131888597))
            return true
        }
        return false
    }

    /**
     * Resolves a room link on the server and hands a found room to getAvatarAndEnter; callback
     * runs on every outcome so callers can close their loading dialog.
     */
    fun joinRoomByLink(roomLink: String, enterPreData: RoomEnterPreData, callback: VoidCallback?) {
        // Re-entering the room already being played skips the request and finishes at once.
        if (isSameRoomAsCurrent(roomLink)) {
            callback?.onDone()
            return
        }

        // Enter and create types are sent as lowercase text of their string form, plus the friend
        // id and the invite code when present.
        HamletApi.enterRoom(
            roomLink, enterPreData.enter_type.toString().lowercase(),
            enterPreData.create_from.toString().lowercase(), enterPreData.friend,
            enterPreData.inviter?.inivite_code,
            object : ResultCallback<RoomEnterModel> {
                override fun onSuccess(model: RoomEnterModel?, errCode: Int, errMsg: String?) {
                    if (model != null) {
                        // Node 1 uses the world id from the server's answer, since friend, invite
                        // and list entries start without one.
                        reportWorldEnterInit(
                            model.world_id,
                            enterPreData.worldName,
                            1,
                            enterPreData.trackerFrom
                        )
                        getAvatarAndEnter(model, enterPreData, callback)
                    } else {
                        // A success callback without a model follows the same path as a failure.
                        onFailure(null, errCode, errMsg)
                    }
                }

                override fun onFailure(jsonErr: RoomEnterModel?, errCode: Int, errMsg: String?) {
                    // The callback runs before the error message is shown, so the loading dialog
                    // is gone first.
                    callback?.onDone()
                    reportWorldEnterResult(
                        enterPreData.world_id,
                        enterPreData.worldName,
                        1,
                        enterPreData.trackerFrom,
                        false,
                        errCode,
                        errMsg
                    )
                    if (errCode == Constants.errCodeNeg7) {
                        val activity = HamletApplication.instance.currentActivity
                        CommonUtil.showOpenSettingsDialog(activity)
                    } else if (errCode == Constants.errCodeNeg1003) {
                        CommonUtil.showMessageDialog(errMsg)
                    } else if (errCode == Constants.errCodeNeg30004) {
                        val activity = HamletApplication.instance.currentActivity
                        CommonUtil.showNoticeDialog(activity)
                    } else if (CommonUtil.isSuccessCode(errCode)) {
                        errMsg?.let { ToastUtil.showToast(it) }
                    } else {
                        ToastUtil.showErrorToast(HamletApplication.instance.currentActivity)
                    }
                }
            })
    }

    /**
     * Runs joinRoomByLink behind runWhenReady and closes its loading dialog when the join is done;
     * a link equal to the current room returns before any dialog and without invoking callback.
     */
    fun enterRoomByLink(roomLink: String, enterPreData: RoomEnterPreData, callback: VoidCallback? = null) {
        if (isSameRoomAsCurrent(roomLink)) {
            return
        }

        runWhenReady { dialog ->
            joinRoomByLink(roomLink, enterPreData, object: VoidCallback {
                override fun onDone() {
                    callback?.onDone()
                    dialog.dismiss()
                }
            })
        }
    }

    /**
     * Delivered on the main thread while this object is registered, which enterWorld starts and
     * closeUnity ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAvatarLoad(event: AvatarLoadEvent?) {
        val data = event?.data
        if (data == null) {
            HamletLogUtil.e(tag, "onEventAvatarLoad, data null")
            return
        }
        // Only the main player's in-game avatar may set expressions; other avatar loads are
        // ignored.
        if (!data.mainPlayer || !data.inGame) {
            HamletLogUtil.d(tag, "onEventAvatarLoad, not game mainPlayer data")
            return
        }

        val currentAvatar = AvatarManager.getInstance().currentAvatar
        // Data for another avatar is dropped; when no current avatar is known the data is
        // accepted.
        if (currentAvatar != null && !TextUtils.equals(currentAvatar.avatar_id, data.avatarId)) {
            HamletLogUtil.e(tag, "onEventAvatarLoad, expression not belong to current avatar")
            return
        }

        expressionData = data
    }

    /**
     * Called when the engine reports a load result; a failed load or a repeated call changes
     * nothing, so the enter reports below run at most once per game.
     */
    fun onGameLoaded(success: Boolean) {
        if (gameLoaded) {
            HamletLogUtil.e(tag, "gameDidLoaded, already loaded")
            return
        }
        if (!success) {
            HamletLogUtil.e(tag, "gameDidLoaded, success=false")
            return
        }

        HamletLogUtil.d(tag, "gameDidLoaded")
        // Stored here so recordRatingWorld can measure stay time from the load, not from the
        // request.
        gameStartTime = System.currentTimeMillis()

        unityActivity?.requestUiScale()
        gameLoaded = true
        ReplayRecorder.startRecording()
        reportWorldEnter()
        val inviter = pendingInviter
        if (inviter != null) {
            // Tells the inviter, by openId, that this user has entered, sending the user's name
            // and head picture.
            UnityRpcUtil.sendRequest(
                "unity/invitedFriendEnter",
                mutableMapOf<String, Any>(
                    "nickName" to UserSession.getNameSafe(),
                    "headPicture" to UserSession.getHeadPortraitSafe()
                ),
                inviter.openId,
                null
            )
            pendingInviter = null
        }
        // 异步情况下游戏已经加载完成，关闭加载新推状态
        FriendRecommendDialog.loadingHelper.setLoading(false)
    }

    /**
     * Waits for the try-on confirmation when an avatar is being tried on, then switches sessions.
     */
    fun startGameWithAvatar(
        enterModel: RoomEnterModel,
        enterPreData: RoomEnterPreData,
        currentAvatar: Avatar,
    ) {
        if (AvatarManager.getInstance().isTryingOn()) {
            AvatarManager.getInstance().showTryOnConfirmDialog {
                startGameSession(enterModel, enterPreData, currentAvatar)
            }
        } else {
            startGameSession(enterModel, enterPreData, currentAvatar)
        }
    }

    /**
     * Sets the queued session as current and starts it inside the running engine; with nothing
     * queued it just leaves the session null.
     */
    fun restorePendingSession() {
        val session = pendingSession
        _currentSession = session
        if (session == null) {
            return
        }
        val enterModel = session.enterModel
        val enterPreData = session.enterPreData
        // enterWorld replaces _currentSession with a fresh GameInfo built from the same data.
        GameController.enterWorld(
            enterModel, enterPreData,
            session.avatar, true
        )
        // Cleared after entering so a later closeUnity does not start the same session again.
        pendingSession = null
    }

    /**
     * Starts the engine for a room: registers for avatar events, builds the start arguments,
     * creates the current session and either launches UnityActivity or starts the game in the
     * running one.
     */
    fun enterWorld(
        enterModel: RoomEnterModel,
        enterPreData: RoomEnterPreData,
        currentAvatar: Avatar,
        fromUnity: Boolean,
    ) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Missing user names and portraits become empty strings, staffIdentity is always 0, and
        // the region falls back to the current pinged region when the server gives none.
        val args = mapOf(
            "mirrorId" to enterModel.room_link,
            "worldId" to enterModel.world_id,
            "worldName" to (enterPreData.worldName ?: ""),
            "roomCapacity" to enterModel.capacity,
            "openId" to (UserSession.getOpenId() ?: ""),
            "nickName" to (UserSession.getNameSafe() ?: ""),
            "nickNameSelf" to (UserSession.getName() ?: ""),
            "bundle" to enterModel.bundle,
            "bundleName" to enterModel.bundle_name,
            "bundleAssetName" to enterModel.bundle_asset_name,
            "roomToken" to enterModel.room_token,
            "createFrom" to enterModel.create_from,
            "staffIdentity" to 0,
            "owner" to (enterModel.owner ?: ""),
            "createTime" to enterModel.create_time,
            "headPortrait" to (UserSession.getHeadPortraitSafe() ?: ""),
            "headPortraitSelf" to (UserSession.getHeadPortrait() ?: ""),
            "avatarId" to currentAvatar.avatar_id,
            "avatarUrl" to currentAvatar.bundle,
            "avatarAssetName" to currentAvatar.asset_name,
            "avatarBundleName" to currentAvatar.bundle_name,
            "region" to (enterModel.region ?: ServerPingManager.instance.currentRegionName),
            "screenWidth" to CommonUtil.getRealScreenWidth(),
            "screenHeight" to CommonUtil.getRealScreenHeight(),
            "newWorld" to GuideUtil.isNewGuideWorld(enterModel.world_id),
            "creator" to enterModel.creator
        )

        _currentSession = GameInfo(
            currentAvatar, enterPreData.level, null,
            enterModel, enterPreData
        )
        fromUnityReady = fromUnity
        GameController.reportWorldEnterInit(enterPreData.world_id, enterPreData.worldName, 3, enterPreData.trackerFrom)

        // Reset so the next onGameLoaded call is accepted as the first load of this game.
        gameLoaded = false

        // A cold start needs the activity first: the application context requires a new task, and
        // the game is started 500 ms later on the main thread.
        if (!fromUnity) {
            val application = HamletApplication.instance
            val intent = Intent(application, UnityActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            application.startActivity(intent)

            ThreadUtil.getMainHandler().postDelayed({ UnityBridge.startGame(args) }, 500)
        } else {
            UnityBridge.startGame(args)
        }
    }

    /**
     * Ends the current game and gives the engine 2000 ms before closeUnity runs from the timeout;
     * a repeated call restarts that timer rather than adding a second one.
     */
    fun closeGame(
        reason: Int,
        code: Int?,
        type: RejoinType?,
        message: String?,
    ) {
        HamletLogUtil.d(tag, "closeGame, reason:$reason, code:$code, message:$message")
        handleGameOver(reason, code, type, message)
        UnityBridge.notifyGameOver()
        ThreadUtil.getMainHandler().removeCallbacks(closeTimeoutRunnable)
        ThreadUtil.getMainHandler().postDelayed(closeTimeoutRunnable, 2_000)
    }

    /**
     * Fetches the user's applied avatar, then enters the world with it: a foreground engine
     * switches sessions, otherwise the engine is started fresh.
     */
    fun getAvatarAndEnter(
        enterModel: RoomEnterModel,
        enterPreData: RoomEnterPreData,
        callback: VoidCallback?,
    ) {
        HamletLogUtil.i(tag, "getAvatarAndEnter")
        // Numeric arguments 2 and 1 are passed as given to the user info request.
        HamletApi.getUserInfoByOpenId(UserSession.getOpenId(), 2, 1, object : ResultCallback<UserInfo> {
            override fun onSuccess(model: UserInfo?, errCode: Int, errMsg: String) {
                val currentAvatar = model?.applied_avatar
                HamletLogUtil.i(tag, "getUserInfo get Avatar: $currentAvatar")
                if (currentAvatar != null) {
                    reportWorldEnterInit(
                        enterPreData.world_id, enterPreData.worldName, 2,
                        enterPreData.trackerFrom
                    )
                    // A visible engine activity means a game is running, so the queued-session
                    // path is used instead of a cold start.
                    if (UnityActivity.isForeground) {
                        startGameWithAvatar(enterModel, enterPreData, currentAvatar)
                    } else {
                        enterWorld(enterModel, enterPreData, currentAvatar, false)
                    }
                    // If the locally applied avatar differs from the server's by bundle name, the
                    // local state is rechecked against the server's avatar id.
                    val oldAvatar = AvatarManager.getAppliedAvatar()
                    if (oldAvatar != null && !TextUtils.equals(
                            oldAvatar.bundle_name,
                            currentAvatar.bundle_name
                        )
                    ) {
                        AvatarManager.getInstance().checkAppliedAvatar(currentAvatar.avatar_id, false)
                    }
                    callback?.onDone()
                } else {
                    // Without an applied avatar the entry stops with a toast and a node 2 failure
                    // carrying code 0.
                    ToastUtil.showToast(
                        StarlingUtil.getContextString(
                            currentContext(),
                            R.string.enter_room_failed_no_avatar
                        )
                    )
                    HamletLogUtil.i(tag, "getUserInfo avatar got null, $errCode, $errMsg")
                    reportWorldEnterResult(
                        enterPreData.world_id, enterPreData.worldName, 2,
                        enterPreData.trackerFrom, false, 0, "avatar got null"
                    )
                    callback?.onDone()
                }
            }

            override fun onFailure(jsonErr: UserInfo?, errCode: Int, errMsg: String?) {
                HamletLogUtil.i(tag, "getUserInfo error, $errCode, $errMsg")
                reportWorldEnterResult(
                    enterPreData.world_id, enterPreData.worldName, 2,
                    enterPreData.trackerFrom, false, errCode, errMsg
                )
                callback?.onDone()
            }
        })
    }

    /**
     * Shows the instruction stored at game over, once: a toast, or for REJOIN a room lookup that
     * decides between the rejoin dialog and a toast.
     */
    fun showPendingFailure() {
        val failure = pendingFailure
        if (failure != null) {
            if (failure.type == RejoinType.TOAST) {
                ToastUtil.showToastById(R.string.game_reconnecting_toast)
            } else if (failure.type == RejoinType.REJOIN) {
                val info = failure.info
                if (info != null) {
                    val loadingDialog = LoadingDialog(HamletApplication.instance.currentActivity)
                    loadingDialog.show()
                    HamletApi.getRoomsByLink(info.enterModel.room_link, object : ResultCallback<PageModel<RoomModel>> {
                        override fun onSuccess(model: PageModel<RoomModel>?, errCode: Int, errMsg: String?) {
                            loadingDialog.dismiss()
                            // A null model or an empty list both mean the room is gone, e.g. an
                            // empty page shows the reconnect toast instead of the dialog.
                            val haveRoom = !model?.list.isNullOrEmpty()
                            if (haveRoom) {
                                // Only the first listed room's name is shown; a missing name
                                // becomes an empty string.
                                val roomModel = model?.list?.first()
                                val roomName = roomModel?.name ?: ""
                                showRejoinDialog(info, roomName)
                            } else {
                                ToastUtil.showToastById(R.string.game_reconnecting_toast)
                            }
                        }

                        override fun onFailure(jsonErr: PageModel<RoomModel>?, errCode: Int, errMsg: String?) {
                            loadingDialog.dismiss()
                            ToastUtil.showToastById(R.string.network_error)
                        }
                    })
                }
            }
        }
        // Cleared right after the lookup is started, so leaving again does not repeat the message;
        // the running request keeps its own copy of the session.
        pendingFailure = null
    }
}
