/*
 * Lists the members of a room, each row showing an avatar with status, the name, and icons for
 * room master, microphone ban and friendship. setUsers swaps in the list without notifying
 * RecyclerView, so callers must refresh the adapter after it; a null list yields zero rows. Row
 * taps pass the bound RoomUserInfo to OnRoomUserClickListener. The mic-ban icon appears only when
 * the current user is room master, as reported by RoomUserManager.
 */
package com.jalrofen.together.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.R
import com.jalrofen.together.model.RoomUserInfo
import com.jalrofen.together.profile.customview.PortraitStatusView
import com.jalrofen.together.room.RoomUserManager
import com.jalrofen.together.util.FriendManager
import com.jalrofen.together.util.TypefaceUtil

class RoomUserAdapter : RecyclerView.Adapter<RoomUserAdapter.RoomUserViewHolder>() {

    private var users: List<RoomUserInfo>? = null
    private var clickListener: OnRoomUserClickListener? = null

    fun setClickListener(listener: OnRoomUserClickListener?) {
        clickListener = listener
    }

    fun setUsers(users: List<RoomUserInfo>?) {
        this.users = users
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomUserViewHolder {
        return RoomUserViewHolder(
            LayoutInflater.from(parent.context).inflate(2131493337, parent, false),
            parent.context
        )
    }

    override fun onBindViewHolder(holder: RoomUserViewHolder, position: Int) {
        val user: RoomUserInfo? = users?.get(position)
        if (user != null) {
            holder.avatarView.bindStatus(user.headPortrait, user.statusSign)
            holder.nameText.text = user.name
            if (user.isRoomMaster) {
                holder.masterIcon.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the space the icon takes in the layout on rows
                // for non-master users.
                holder.masterIcon.visibility = View.INVISIBLE
            }
            // Both checks are needed: a banned user's mic icon shows only to a viewer who is room
            // master, and everyone else sees no icon.
            if (user.isMicBan && RoomUserManager.getInstance().isSelfRoomMaster) {
                holder.micIcon.visibility = View.VISIBLE
            } else {
                holder.micIcon.visibility = View.GONE
            }
            // Friend state comes from FriendManager at bind time, so a change shows only after the
            // row is bound again.
            if (FriendManager.isFriend(user.openId)) {
                holder.friendIcon.visibility = View.VISIBLE
            } else {
                holder.friendIcon.visibility = View.GONE
            }
        }
        // The listener is set even when user is null; onItemClick then drops the tap.
        holder.itemView.setOnClickListener {
            onItemClick(user, it)
        }
    }

    override fun getItemCount(): Int {
        return users?.size ?: 0
    }

    private fun onItemClick(data: RoomUserInfo?, view: View) {
        if (data != null) {
            clickListener?.onItemClick(view, data)
        }
    }

    class RoomUserViewHolder(view: View, context: Context) : RecyclerView.ViewHolder(view) {
        val avatarView: PortraitStatusView = view.findViewById(R.id.iv_avatar)
        val masterIcon: ImageView = view.findViewById(R.id.iv_master)
        val micIcon: ImageView = view.findViewById(R.id.iv_mic)
        val friendIcon: ImageView = view.findViewById(R.id.iv_friend)
        val nameText: TextView

        init {
            nameText = view.findViewById(R.id.tv_room_user_name)
            nameText.typeface = TypefaceUtil.getSemiboldTypeface()
        }
    }

    interface OnRoomUserClickListener {
        fun onItemClick(view: View, data: RoomUserInfo)
    }
}
