/*
 * Renders a chat message that carries a room invitation as a card. What the card shows depends on
 * content.isHost(), on whether the invite has expired and on a status string stored in the
 * message's ext values. createBubble inflates the layout and caches its views in the lateinit
 * fields, so it must run before bindMessage. bindMessage resets every view through hideAllViews
 * and then shows only the parts for the current case. For an unexpired "invited" invite in the
 * non-host branch, loadRoomInfo fetches the room by link asynchronously, and a generation counter
 * drops responses that arrive after the holder has been rebound or reloaded.
 */
package com.jalrofen.together.im.roominvite

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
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
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.TimeUtil
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.util.TypefaceUtil

class RoomInviteHolder(itemView: View) : ReceiveMsgHolder(itemView) {
    /**
     * Used as the tag for the error logs written when an invite response fails.
     */
    val logPrefix = CommonUtil.addLogPrefix("RoomInviteRecvHolder")

    /**
     * Every lateinit view below is assigned in createBubble; touching one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var defaultCover: ShapeableImageView
    private lateinit var roomReload: ShapeableImageView
    private lateinit var roomInfo: ConstraintLayout
    private lateinit var roomCover: ShapeableImageView
    private lateinit var roomName: TextView
    private lateinit var worldName: TextView
    private lateinit var roomUserCount: TextView
    private lateinit var roomClosed: TextView
    private lateinit var joinButton: TextView
    private lateinit var bottomText: LinearLayout
    private lateinit var bottomLeftBtn: TextView
    private lateinit var bottomRightBtn: TextView
    private lateinit var bottomDoneBtn: TextView
    private lateinit var title: TextView
    private lateinit var mainText: TextView
    private lateinit var bottomAction: RelativeLayout
    /**
     * Grows on each bind and each room load. An async callback acts only if the value it captured
     * is still current.
     */
    private var loadGeneration = 0

    override fun createBubble(container: RelativeLayout): View {
        // Inflated with attachToRoot false, so the caller attaches the returned view to the
        // container.
        val itemView = LayoutInflater.from(context).inflate(R.layout.msg_item_room_invite, container, false)

        defaultCover = itemView.findViewById(R.id.iv_default_cover)
        roomReload = itemView.findViewById(R.id.iv_room_reload)
        roomClosed = itemView.findViewById(R.id.tv_room_closed)
        roomInfo = itemView.findViewById(R.id.cl_room_info)
        roomCover = itemView.findViewById(R.id.iv_room)
        roomName = itemView.findViewById(R.id.tv_room_name)
        worldName = itemView.findViewById(R.id.tv_room_detail)
        roomUserCount = itemView.findViewById(R.id.tv_room_user_count)
        joinButton = itemView.findViewById(R.id.tv_bottom_join)
        bottomText = itemView.findViewById(R.id.ll_action_text)
        bottomLeftBtn = itemView.findViewById(R.id.tv_left_text)
        bottomRightBtn = itemView.findViewById(R.id.tv_right_text)
        bottomDoneBtn = itemView.findViewById(R.id.tv_done_text)
        title = itemView.findViewById(R.id.iv_title)
        mainText = itemView.findViewById(R.id.iv_main_text)
        bottomAction = itemView.findViewById(R.id.rl_action)

        // The room name, the title and all four action labels share the semibold typeface.
        roomName.setTypeface(TypefaceUtil.getSemiboldTypeface())
        title.setTypeface(TypefaceUtil.getSemiboldTypeface())
        joinButton.setTypeface(TypefaceUtil.getSemiboldTypeface())
        bottomLeftBtn.setTypeface(TypefaceUtil.getSemiboldTypeface())
        bottomRightBtn.setTypeface(TypefaceUtil.getSemiboldTypeface())
        bottomDoneBtn.setTypeface(TypefaceUtil.getSemiboldTypeface())

        return itemView
    }

    override fun bindMessage(msg: Message?, position: Int) {
        if (msg == null) {
            return
        }
        // Holders are recycled, so views from the previous message are reset first and each case
        // below turns on only what it needs.
        hideAllViews()
        // Bumped even when this bind starts no load, so a pending room response for the previous
        // message no longer matches and is ignored.
        loadGeneration++
        val content = JsonUtil.decodeJson(msg.content, IMRoomContent::class.java) ?: return
        val localStatus = msg.getExtValue("a:hamlet-room-invite:status")
        // The stored value is in seconds and is scaled to milliseconds for TimeUtil. For example,
        // "1700000000" becomes 1700000000000.
        val expireAt = msg.getExtValue("a:hamlet-room-invite:expire_at").toLong() * 1000
        val roomLink = msg.getExtValue("a:hamlet-room-invite:room_link")

        // Listeners are set again on every bind so they capture this message's content and room
        // link, not the link of a recycled message.
        joinButton.setOnClickListener {
            PageMonitor.getInstance().reportWorldFollow(content.host, 1, 3, 1)
            GameController.instance.enterInviteRoom(roomLink, "", "", Inviter(content.host, "", content.invite_code))
        }
        // A reload runs loadRoomInfo, which bumps the generation again so any older response is
        // dropped.
        roomReload.setOnClickListener {
            loadRoomInfo(roomLink)
        }
        // Left button rejects the invite (false). Success has no handler body, so the card is not
        // redrawn here.
        bottomLeftBtn.setOnClickListener {
            PageMonitor.getInstance().reportWorldFollowResult(content.guest, 2)
            HamletApi.respondToInvite(content.invite_code, false, object : ResultCallback<Any> {
                override fun onSuccess(data: Any?, code: Int, msg: String?) {
                }

                // A failure whose code still passes isSuccessCode shows the server's message; any
                // other code shows the generic error toast.
                override fun onFailure(data: Any?, code: Int, msg: String?) {
                    HamletLogUtil.e(logPrefix, "room reject fail, code=${code}, msg=${msg}")
                    if (CommonUtil.isSuccessCode(code)){
                        ToastUtil.showToast(msg)
                    }else{
                        ToastUtil.showErrorToast(bottomLeftBtn.context)
                    }
                }
            })
        }
        // Right button approves the invite (true), with the same failure handling as the reject
        // path.
        bottomRightBtn.setOnClickListener {
            PageMonitor.getInstance().reportWorldFollowResult(content.guest, 1)
            HamletApi.respondToInvite(content.invite_code, true, object : ResultCallback<Any> {
                override fun onSuccess(data: Any?, code: Int, msg: String?) {
                }

                override fun onFailure(data: Any?, code: Int, msg: String?) {
                    HamletLogUtil.e(logPrefix, "room approve fail, code=${code}, msg=${msg}")
                    if (CommonUtil.isSuccessCode(code)){
                        ToastUtil.showToast(msg)
                    }else{
                        ToastUtil.showErrorToast(bottomRightBtn.context)
                    }
                }
            })
        }

        // Host branch: the card always uses the default cover and never loads room details.
        if (content.isHost()) {
//            如果是房主，必须显示invite
//            1. 过期，显示已过期
//            2. 否则按照status显示
            if (TimeUtil.isExpired(expireAt)) {
                // Expired invites show a grey, invalidated done label whatever their status.
                defaultCover.visibility = View.VISIBLE
                title.text = context.getString(R.string.room_invitation_title)
                mainText.text = context.getString(R.string.room_invitation_text)
                bottomAction.visibility = View.VISIBLE
                bottomDoneBtn.visibility = View.VISIBLE
                bottomDoneBtn.setTextColor(context.getColor(R.color.color_999999))
                bottomDoneBtn.text = context.getString(R.string.invalidated)
            } else {
                // A status other than these three, including an empty one, leaves the card in its
                // reset state apart from the title and text views.
                when (localStatus) {
                    "invited" -> {
                        defaultCover.visibility = View.VISIBLE
                        title.text = context.getString(R.string.room_sent_title)
                        mainText.text = context.getString(R.string.room_sent_text)
                        bottomAction.visibility = View.VISIBLE
                        bottomDoneBtn.visibility = View.VISIBLE
                        bottomDoneBtn.text = context.getString(R.string.cancel_invitation)
                        bottomDoneBtn.setTextColor(context.getColor(R.color.color_FF606E))
                    }
                    "applied" -> {
                        defaultCover.visibility = View.VISIBLE
                        title.text = context.getString(R.string.room_invitation_title)
                        mainText.text = context.getString(R.string.room_invitation_text)
                        bottomAction.visibility = View.VISIBLE
                        bottomText.visibility = View.VISIBLE
                        // getText keeps any styling in the string resources, unlike getString.
                        bottomLeftBtn.text = context.getText(R.string.denied)
                        bottomRightBtn.text = context.getText(R.string.approved)
                    }
                    "refused" -> {
                        defaultCover.visibility = View.VISIBLE
                        title.text = context.getString(R.string.room_invitation_title)
                        mainText.text = context.getString(R.string.room_invitation_text)
                        bottomAction.visibility = View.VISIBLE
                        bottomDoneBtn.visibility = View.VISIBLE
                        bottomDoneBtn.setTextColor(context.getColor(R.color.color_999999))
                        bottomDoneBtn.text = context.getString(R.string.done)
                    }
                }
            }
        } else {
//            如果不是自己，按照status显示
            if (TimeUtil.isExpired(expireAt)) {
                // In the non-host branch, expiry also wins over status, but the card uses the sent
                // title and text.
                defaultCover.visibility = View.VISIBLE
                title.text = context.getString(R.string.room_sent_title)
                mainText.text = context.getString(R.string.room_sent_text)
                bottomAction.visibility = View.VISIBLE
                bottomDoneBtn.visibility = View.VISIBLE
                bottomDoneBtn.setTextColor(context.getColor(R.color.color_999999))
                bottomDoneBtn.text = context.getString(R.string.invalidated)
            } else {
                // Only "invited" is drawn for non-hosts; any other status leaves the card reset.
                when (localStatus) {
                    "invited" -> {
                        // The request is asynchronous, so the title and text below are set before
                        // any room data arrives.
                        loadRoomInfo(roomLink)
                        title.text = context.getString(R.string.room_sent_title)
                        mainText.text = context.getString(R.string.room_sent_text)
                    }
                }
            }
        }
    }

    private fun loadRoomInfo(roomLink: String) {
        // Captures the new value. For example, bind sets 5 and this call makes 6; if the holder is
        // rebound (7) before the reply, the reply's 6 no longer matches and is discarded.
        val generation = ++loadGeneration
        HamletApi.getRoomsByLink(roomLink, object : ResultCallback<PageModel<RoomModel>?> {
            override fun onSuccess(data: PageModel<RoomModel>?, code: Int, msg: String?) {
                if (generation != loadGeneration) return
                // Only the first room for the link is shown. If the data or its list is null or
                // empty, the card keeps its hidden state.
                val room = data?.list?.firstOrNull() ?: return
                //room info
                roomReload.visibility = View.GONE
                // A successful load hides the reload icon and reveals the room block and the join
                // button.
                roomInfo.visibility = View.VISIBLE

                ImageLoader.loadImage(context, roomCover, room.world_icon)
                roomName.text = createRoomNameSpan(room, context)
                worldName.text = room.world_name
                // Shown as occupancy over capacity, for example 3 of 8 as "3/8".
                roomUserCount.text = "${room.user_count}/${room.capacity}"
                joinButton.visibility = View.VISIBLE
            }

            override fun onFailure(data: PageModel<RoomModel>?, code: Int, msg: String?) {
                if (generation != loadGeneration) return
                // This specific code swaps the room block for the closed notice, shows the grey
                // invalidated label and hides join.
                if (code == -310002) {
                    roomInfo.visibility = View.GONE
                    roomClosed.visibility = View.VISIBLE

                    bottomAction.visibility = View.VISIBLE
                    bottomDoneBtn.visibility = View.VISIBLE
                    bottomDoneBtn.setTextColor(context.getColor(R.color.color_999999))
                    bottomDoneBtn.text = context.getText(R.string.invalidated)

                    joinButton.visibility = View.GONE
                } else {
                    // Any other failure shows the room block with the reload icon so the user can
                    // retry, and join stays visible.
                    roomInfo.visibility = View.VISIBLE
                    roomReload.visibility = View.VISIBLE
                    joinButton.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun createRoomNameSpan(roomModel: RoomModel, context: Context): SpannableString {
        val roomName = roomModel.name
        // The leading tab is a placeholder character that the ImageSpan replaces; the space
        // separates icon from name. For example, "Lobby" becomes "\t Lobby".
        val string = SpannableString("\t $roomName")
        // The cn icon is the default, so a null region keeps it.
        var drawable = context.resources.getDrawable(R.drawable.ic_region_cn, null)
        roomModel.region?.let {
            // Only the exact region "ua" picks the us icon; every other non-null value gets the cn
            // icon.
            if (it == "ua") {
                drawable = context.resources.getDrawable(R.drawable.ic_region_us, null)
            }else{
                drawable = context.resources.getDrawable(R.drawable.ic_region_cn, null)
            }
        }

        // The icon is sized 7.33dp when UnityActivity.isForeground is set and 11dp otherwise,
        // square in both cases.
        if (UnityActivity.isForeground) {
            drawable.setBounds(0, 0, CommonUtil.dpToPxInContext(context, 7.33f), CommonUtil.dpToPxInContext(context, 7.33f))
        } else {
            drawable.setBounds(0, 0, CommonUtil.dpToPxInContext(context, 11f), CommonUtil.dpToPxInContext(context, 11f))
        }
        val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_CENTER)
        // Covers only index 0, the tab, so the name text stays unstyled.
        string.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return string
    }

    /**
     * Baseline for every bind: all optional parts hidden. Title and main text stay visible,
     * keeping their old text until a case sets it.
     */
    private fun hideAllViews(){
        defaultCover.visibility = View.GONE
        roomReload.visibility = View.GONE
        roomClosed.visibility = View.GONE
        roomInfo.visibility = View.GONE
        joinButton.visibility = View.GONE
        bottomText.visibility = View.GONE
        bottomDoneBtn.visibility = View.GONE
        title.visibility = View.VISIBLE
        mainText.visibility = View.VISIBLE
        bottomAction.visibility = View.GONE
    }


}
