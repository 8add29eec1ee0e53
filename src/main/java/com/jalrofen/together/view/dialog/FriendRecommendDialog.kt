/*
 * Shows a full-screen, non-cancelable dialog that lists recommended friends through
 * FriendRecommendCardAdapter. Each card action reports a pop_button_click event with its own
 * button id. A chat tap also reports an IM session start, and a join tap also reports a world
 * follow. onStart records the start time, and dismiss reports the time shown in whole seconds,
 * once per showing. The companion keeps a process-wide shown flag and one shared
 * LoadingStateHelper, and showFriends hands the list to the adapter.
 */
package com.jalrofen.together.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalrofen.together.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.im.IM
import com.jalrofen.together.model.FriendRecommendModel
import com.jalrofen.together.view.adapter.FriendRecommendCardAdapter
import com.jalrofen.together.view.adapter.FriendRecommendViewHolder

import java.util.HashMap

class FriendRecommendDialog(context: Context, theme: Int) : Dialog(context, theme) {
    constructor(context: Context) : this(context, R.style.dialog_full)

    private lateinit var mRclRecentPlayFriend: RecyclerView
    private lateinit var mClose: ImageView
    /**
     * Created with the dialog, so showFriends can fill it even before onCreate attaches it to the
     * list.
     */
    private val adapter = FriendRecommendCardAdapter()

    /**
     * 0 means no showing is being timed; onStart sets it and dismiss clears it.
     */
    private var startTime = 0L

    override fun dismiss() {
        super.dismiss()
        // A dismiss without a prior onStart, or a second dismiss, reports nothing.
        if (startTime == 0L) return
        val stayTime = System.currentTimeMillis() - startTime

        // Integer division truncates, so a stay of 2,999 ms is reported as 2 seconds.
        val duration = (stayTime / 1000).toInt()

        // Cleared before reporting, so only one stay-time event goes out per showing.
        startTime = 0
        val eventMap: MutableMap<String, Any> = HashMap()
        eventMap["pop_name"] = "play_together"
        eventMap["duration"] = duration

        PageMonitor.getInstance()
            .reportEvent("pop_show_stay_time", eventMap)
    }

    companion object {
        /**
         * Held in the companion object, so it is shared by every instance and is only read or
         * written through the two methods below.
         */
        private var isShow = false
        fun isShown(): Boolean {
            return isShow
        }

        fun setShown(isShown: Boolean) {
            isShow = isShown
        }

        /** Shared by the home screen's request and the game's start and end. */
        @JvmField
        val loadingHelper = LoadingStateHelper()
    }

    /**
     * While loading, no new recommendation request starts: tryAcquire takes the flag when free.
     */
    class LoadingStateHelper {
        /**
         * A flag guarding against overlapping recommendation requests; it is only changed inside
         * the two synchronized methods.
         */
        private var loading = false

        /**
         * The check and the set happen under one lock, so when two callers race, exactly one gets
         * true.
         */
        @Synchronized
        fun tryAcquire(): Boolean {
            if (loading) return false
            loading = true
            return true
        }

        /**
         * Setting false releases the flag for the next tryAcquire, and setting true blocks new
         * requests without a check.
         */
        @Synchronized
        fun setLoading(loading: Boolean) {
            this.loading = loading
        }
    }

    /**
     * Button ids used by the card listener: 10 add friend, 11 follow, 12 avatar, 13 chat, 14 join.
     */
    private fun reportPopButtonClick(toId: String, actionType: Int) {
        PageMonitor.getInstance().reportEvent(
            "pop_button_click", mapOf(
                "pop_name" to "play_together",
                "content_id" to toId,
                "button_id" to actionType
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.friend_recommend_dialog)

        mClose = findViewById(R.id.iv_close)
        mRclRecentPlayFriend = findViewById(R.id.rcl_recent_play_friend)

        mRclRecentPlayFriend.layoutManager = LinearLayoutManager(context)
        adapter.exposeEnabled = true
        adapter.listener = object : FriendRecommendViewHolder.OnFriendCardListener {
            override fun onAvatarClick(friend: FriendRecommendModel, position: Int) {
                reportPopButtonClick(friend.openid, 12)
            }

            override fun onFollowClick(friend: FriendRecommendModel, position: Int) {
                reportPopButtonClick(friend.openid, 11)
            }

            override fun onAddFriendClick(friend: FriendRecommendModel, position: Int) {
                reportPopButtonClick(friend.openid, 10)
            }

            override fun onChatClick(friend: FriendRecommendModel, position: Int) {
                IM.reportSessionStart(7, friend.is_friend)
                reportPopButtonClick(friend.openid, 13)
            }

            override fun onJoinClick(friend: FriendRecommendModel, position: Int) {
                reportPopButtonClick(friend.openid, 14)
                PageMonitor.getInstance().reportWorldFollow(friend.openid, 1, 2, 2)
            }
        }
        mRclRecentPlayFriend.adapter = adapter


        mClose.setOnClickListener {
            dismiss()
        }

        // Together with the next line, only the close button can end the dialog; back presses and
        // outside taps are ignored.
        setCancelable(false)
        setCanceledOnTouchOutside(false)


        // Centers the window and stretches it to match the parent in both directions, filling the
        // screen under the full-screen theme.
        window!!.setGravity(Gravity.CENTER)

        val lp = window!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.setAttributes(lp)
    }

    override fun onStart() {
        super.onStart()
        // Restarts the stay timer each time the dialog becomes visible.
        startTime = System.currentTimeMillis()
    }

    fun showFriends(friends: List<FriendRecommendModel>) {
        // Replaces what the adapter shows with the given list.
        adapter.setFriends(friends)
    }
}
