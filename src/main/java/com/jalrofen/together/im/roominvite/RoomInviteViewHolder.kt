/*
 * Renders an in-chat room-invite card and, for an invited guest, the live state of the room it
 * points to. createBubble inflates the card and fills every lateinit view field, so it has to run
 * before bindMessage or resetViews, or those fields throw on first access. bindMessage hides every
 * optional view, advances bindToken and decodes the message content and its extension fields. It
 * then picks one card state from three things: whether the viewer is the host, whether the invite
 * has expired, and the status string. For a guest with status "invited", loadRoomInfo fetches room
 * details asynchronously, and each callback compares the token it captured against bindToken so
 * that results arriving after the holder is rebound are dropped.
 */
package com.jalrofen.together.im.roominvite

import android.content.Context
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.im.core.model.Message
import com.google.android.material.imageview.ShapeableImageView
import com.jalrofen.together.R
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.im.InviteCache
import com.jalrofen.together.im.message.content.IMRoomContent
import com.jalrofen.together.model.Inviter
import com.jalrofen.together.model.PageModel
import com.jalrofen.together.model.RoomModel
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.room.GameController
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.JsonUtil
import com.jalrofen.together.util.TimeUtil
import com.jalrofen.together.util.TypefaceUtil

/**
 * Holder instances are reused across messages, so all per-message state lives in view visibility,
 * view text, click listeners and bindToken.
 */
class RoomInviteViewHolder(itemView: View) : SendMsgHolder(itemView) {

    /**
     * Hidden until a room lookup succeeds, then filled with the cover, flagged name, world name
     * and user count.
     */
    private lateinit var roomInfoLayout: ConstraintLayout
    private lateinit var roomCoverImage: ShapeableImageView
    private lateinit var roomNameText: TextView
    private lateinit var worldNameText: TextView
    private lateinit var roomUserCountText: TextView


    /**
     * Shown only when the room lookup fails with code -310002.
     */
    private lateinit var roomClosedText: TextView

    /**
     * Made visible by every fixed card state: expired, host invited, refused and applied.
     */
    private lateinit var defaultCover: ShapeableImageView
    private lateinit var titleText: TextView
    private lateinit var mainText: TextView
    private lateinit var roomReloadIcon: ShapeableImageView

    /**
     * Container for the bottom buttons; each branch that shows a done button also makes this
     * visible.
     */
    private lateinit var bottomActionLayout: RelativeLayout

    // Bottom button views
    private lateinit var bottomTextLayout: LinearLayout
    private lateinit var bottomLeftButton: TextView
    private lateinit var bottomRightButton: TextView
    private lateinit var bottomDoneButton: TextView
    private lateinit var joinButton: TextView

    // Changes on every bind so room requests started for an earlier message can be ignored.
    private var bindToken = 0

    /**
     * Resets only visibility and not text, so every branch that shows a view must also set its
     * text. titleText and mainText are left visible, so a branch that returns early still shows
     * whatever text they last held.
     */
    private fun resetViews() {
        defaultCover.visibility = View.GONE
        roomReloadIcon.visibility = View.GONE
        roomClosedText.visibility = View.GONE
        roomInfoLayout.visibility = View.GONE
        joinButton.visibility = View.GONE

        bottomTextLayout.visibility = View.GONE
        bottomLeftButton.visibility = View.GONE
        bottomRightButton.visibility = View.GONE
        bottomDoneButton.visibility = View.GONE

        titleText.visibility = View.VISIBLE
        mainText.visibility = View.VISIBLE
        bottomActionLayout.visibility = View.GONE
    }

    /**
     * Runs the same lookup again. The new request captures the current bindToken, so a retry on a
     * recycled holder only updates the message that is bound now.
     */
    private fun onReloadClick(roomLink: String, v: View) {
        loadRoomInfo(roomLink)
    }

    /**
     * Reports the event, then enters the room using the message's host and invite code as the
     * Inviter.
     */
    private fun onJoinClick(result: IMRoomContent, gameLink: String, v: View) {
        PageMonitor.getInstance()
            .reportWorldFollow(result.host, 1, 3, 1)
        GameController
            .enterInviteRoom(gameLink, "", "", Inviter(result.host, "", result.invite_code))
    }

    /**
     * Captures the token at request time rather than reading bindToken in the callback, which is
     * what lets stale responses be told apart.
     */
    private fun loadRoomInfo(roomLink: String) {
        val token = bindToken
        HamletApi.getRoomsByLink(roomLink, object: ResultCallback<PageModel<RoomModel>> {
            override fun onSuccess(data: PageModel<RoomModel>?, code: Int, msg: String?) {
                // A different token means bindMessage ran again after this request started, so the
                // views now belong to another message.
                if (token != bindToken) return
                // Null data or an empty list ends the callback silently, leaving the room area
                // hidden and no reload icon to retry with.
                val roomModel = data?.list?.firstOrNull() ?: return
                roomReloadIcon.visibility = View.GONE
                roomInfoLayout.visibility = View.VISIBLE
                ImageLoader.loadImage(context, roomCoverImage, roomModel.world_icon)
                roomNameText.text = buildFlagSpan(roomModel, context)
                worldNameText.text = roomModel.world_name
                // Shown as current users over capacity, e.g. 3 users in an 8-seat room gives
                // "3/8".
                roomUserCountText.text = "${roomModel.user_count}/${roomModel.capacity}"

                joinButton.visibility = View.VISIBLE
            }

            override fun onFailure(model: PageModel<RoomModel>?, code: Int, errMsg: String?) {
                if (token != bindToken) return
                // Code -310002 gives the closed state with the join button hidden. Any other
                // failure code shows the reload icon and keeps join visible, so the user can retry
                // the lookup or still try to join.
                if (code != -310002) {
                    roomInfoLayout.visibility = View.GONE
                    roomReloadIcon.visibility = View.VISIBLE
                    joinButton.visibility = View.VISIBLE
                } else {
                    roomInfoLayout.visibility = View.GONE
                    roomClosedText.visibility = View.VISIBLE
                    bottomActionLayout.visibility = View.VISIBLE
                    bottomDoneButton.visibility = View.VISIBLE
                    bottomDoneButton.setTextColor(context.getColor(R.color.text_primary))
                    bottomDoneButton.text = context.getText(R.string.im_consult_closed)

                    joinButton.visibility = View.GONE
                }
            }

        })
    }

    /**
     * Prefixes the room name with a tab and a space, then draws a square flag image over the tab.
     * Region "ua" gets its own flag; every other region, including null, keeps the unknown-flag
     * drawable.
     */
    private fun buildFlagSpan(roomModel: RoomModel, context: Context): SpannableString {
        val str = SpannableString("\t ${roomModel.name}")
        var flagDrawable =
            context.resources.getDrawable(R.drawable.city_room_unknown_flag_occupy, null)
        when (roomModel.region) {
            "ua" -> {
                flagDrawable =
                    context.resources.getDrawable(R.drawable.world_city_room_ua, null)
            }
        }
        // The flag is 7.33dp square while UnityActivity reports itself in the foreground and 11dp
        // otherwise.
        if (UnityActivity.isForeground) {
            val sizw = CommonUtil.dpToPxInContext(context, 7.33f)
            flagDrawable.setBounds(0, 0, sizw, sizw)
        } else {
            val sizw = CommonUtil.dpToPxInContext(context, 11f)
            flagDrawable.setBounds(0, 0, sizw, sizw)
        }
        val span = ImageSpan(flagDrawable, ImageSpan.ALIGN_CENTER)
        // Span range 0 to 1 covers only the tab character, so the flag replaces it and the
        // following space separates the flag from the name.
        str.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return str
    }

    override fun bindMessage(msg: Message?, position: Int) {
        // A null message returns before resetViews, so the holder keeps showing whatever it last
        // displayed.
        msg ?: return
        resetViews()
        // Incremented after the reset so any lookup still in flight for the previous message is
        // ignored when it returns.
        bindToken++
        val content = JsonUtil.decodeJson(msg.content, IMRoomContent::class.java) ?: return
        val status = msg.getExtValue("a:hamlet-room-invite:status")
        // expire_at is stored in seconds and converted to milliseconds, e.g. 1700000000 becomes
        // 1700000000000. A non-numeric value makes toLong throw.
        val expireAt = msg.getExtValue("a:hamlet-room-invite:expire_at").toLong() * 1000
        val gameLink = msg.getExtValue("a:hamlet-room-invite:room_link")

        roomReloadIcon.visibility = View.GONE
        // Listeners are replaced on every bind so they capture this message's link and content,
        // not those of an earlier message.
        roomReloadIcon.setOnClickListener { v -> onReloadClick(gameLink, v) }
        joinButton.setOnClickListener { v -> onJoinClick(content, gameLink, v) }

        // Expiry is checked before status in both branches, so an expired invite shows the closed
        // button whatever its status is.
        if (content.isHost()) {
            if (TimeUtil.isExpired(expireAt)) {
                defaultCover.visibility = View.VISIBLE
                titleText.text = context.getString(R.string.im_consult_room_invite_sender_title)
                mainText.text = context.getString(R.string.im_consult_room_invite_sender_desc)
                bottomActionLayout.visibility = View.VISIBLE
                bottomDoneButton.visibility = View.VISIBLE
                bottomDoneButton.setTextColor(context.getColor(R.color.text_primary))
                bottomDoneButton.text = context.getString(R.string.im_consult_closed)
                return
            }

            // For the host, any status other than "invited" returns here and shows only the reset
            // layout.
            if (status != "invited") {
                return
            }
            defaultCover.visibility = View.VISIBLE
            titleText.text = context.getString(R.string.im_consult_room_invite_sender_title)
            mainText.text = context.getString(R.string.im_consult_room_invite_sender_desc)
            bottomActionLayout.visibility = View.VISIBLE
            bottomDoneButton.visibility = View.VISIBLE
            bottomDoneButton.text =
                context.getString(R.string.im_consult_room_invite_sender_done_btn)
            // The gray text colour sets the host's waiting button apart from the closed and
            // answered states, which use text_primary.
            bottomDoneButton.setTextColor(context.getColor(R.color.light_gray))
        } else {
            // For the guest, an expired invite shows the reply card texts with a closed button and
            // never starts a room lookup.
            if (TimeUtil.isExpired(expireAt)) {
                defaultCover.visibility = View.VISIBLE
                titleText.text = context.getString(R.string.world_consult_reply_card_title)
                mainText.text = context.getString(R.string.world_consult_reply_card_main_text)
                bottomActionLayout.visibility = View.VISIBLE
                bottomDoneButton.visibility = View.VISIBLE
                bottomDoneButton.setTextColor(context.getColor(R.color.text_primary))
                bottomDoneButton.text = context.getString(R.string.im_consult_closed)
                return
            }
            // A status outside "invited", "refused" and "applied" leaves the guest card in the
            // reset state.
            when (status) {
                "invited" -> {
                    // Only this path shows room details or a join button, and they appear later
                    // from the lookup callbacks. The texts below are set right away, while the
                    // lookup is still pending.
                    loadRoomInfo(gameLink)
                    titleText.text = context.getString(R.string.im_consult_room_invite_sender_title)
                    mainText.text = context.getString(R.string.im_consult_room_invite_sender_desc)
                    // Records the pending invite under the host, with the same Inviter values that
                    // onJoinClick passes on.
                    InviteCache.addInvite(
                        content.host,
                        gameLink,
                        Inviter(content.host, "", content.invite_code)
                    )
                }
                "refused" -> {
                    // A refused invite shows the reply card with the refusal title on the done
                    // button.
                    defaultCover.visibility = View.VISIBLE
                    titleText.text = context.getString(R.string.world_consult_reply_card_title)
                    mainText.text = context.getString(R.string.world_consult_reply_card_main_text)
                    bottomActionLayout.visibility = View.VISIBLE
                    bottomDoneButton.visibility = View.VISIBLE
                    bottomDoneButton.setTextColor(context.getColor(R.color.text_primary))
                    bottomDoneButton.text =
                        context.getText(R.string.im_consult_room_invite_refuse_title)
                }
                "applied" -> {
                    // An applied invite shows the reply card with the applied label on the done
                    // button.
                    defaultCover.visibility = View.VISIBLE
                    titleText.text = context.getString(R.string.world_consult_reply_card_title)
                    mainText.text = context.getString(R.string.world_consult_reply_card_main_text)
                    bottomActionLayout.visibility = View.VISIBLE
                    bottomDoneButton.visibility = View.VISIBLE
                    bottomDoneButton.setTextColor(context.getColor(R.color.text_primary))
                    bottomDoneButton.text =
                        context.getString(R.string.im_consult_room_invite_applied)
                }
            }
        }
    }

    /**
     * Inflates without attaching, using the container only for layout params; the caller is
     * expected to add the returned view. Every lateinit field is filled here, and the title, room
     * name, join and bottom button texts get the semibold typeface.
     */
    override fun createBubble(container: RelativeLayout): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_im_room_invite, container, false)

        defaultCover = view.findViewById(R.id.iv_default_cover)
        roomReloadIcon = view.findViewById(R.id.iv_room_reload)
        roomClosedText = view.findViewById(R.id.tv_room_closed)

        roomInfoLayout = view.findViewById(R.id.cl_room_info)
        roomCoverImage = view.findViewById(R.id.iv_room)
        roomNameText = view.findViewById(R.id.tv_room_name)
        worldNameText = view.findViewById(R.id.tv_room_detail)
        roomUserCountText = view.findViewById(R.id.tv_room_user_count)
        joinButton = view.findViewById(R.id.tv_bottom_join)

        bottomTextLayout = view.findViewById(R.id.ll_action_text)
        bottomLeftButton = view.findViewById(R.id.tv_left_text)
        bottomRightButton = view.findViewById(R.id.tv_right_text)
        bottomDoneButton = view.findViewById(R.id.tv_done_text)

        titleText = view.findViewById(R.id.iv_title)
        mainText = view.findViewById(R.id.iv_main_text)
        bottomActionLayout = view.findViewById(R.id.rl_action)

        roomNameText.typeface = TypefaceUtil.getSemiboldTypeface()
        titleText.typeface = TypefaceUtil.getSemiboldTypeface()
        joinButton.typeface = TypefaceUtil.getSemiboldTypeface()
        bottomLeftButton.typeface = TypefaceUtil.getSemiboldTypeface()
        bottomRightButton.typeface = TypefaceUtil.getSemiboldTypeface()
        bottomDoneButton.typeface = TypefaceUtil.getSemiboldTypeface()
        return view
    }

}
