/*
 * Renders a list of rooms, each row showing the world icon, a region flag, the name, a detail
 * line, up to four member avatars and a current/capacity count. The linkMode flag switches the
 * row: in link mode the detail line shows a localized label plus the room link and the world icons
 * are hidden; otherwise it shows the world name and the world-detail button. A member avatar tap
 * reports a profile view through PageMonitor and opens ProfileNavigator. The world-detail button
 * reports a click and dispatches a worldDetail MethodRoute, and a tap on the whole row goes to
 * OnRoomClickListener.
 */
package com.jalrofen.together.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.jalrofen.together.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.ui.ProfileNavigator
import com.jalrofen.together.model.RoomModel
import com.jalrofen.together.model.RoomUsers
import com.jalrofen.together.router.CallType
import com.jalrofen.together.router.MethodRoute
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.TypefaceUtil

class RoomAdapter : RecyclerView.Adapter<RoomAdapter.RoomViewHolder>() {

    var rooms: MutableList<RoomModel> = ArrayList()
    /**
     * Read on every bind, so a change takes effect only for rows bound after it is set.
     */
    private var linkMode = false
    private var clickListener: OnRoomClickListener? = null

    fun setLinkMode(isLinkMode: Boolean) {
        linkMode = isLinkMode
    }

    fun setClickListener(listener: OnRoomClickListener?) {
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomViewHolder {
        return RoomViewHolder(
            LayoutInflater.from(parent.context).inflate(2131493172, parent, false),
            parent.context
        )
    }

    override fun onBindViewHolder(holder: RoomViewHolder, position: Int) {
        val room = rooms[position]
        ImageLoader.loadImage(holder.context, holder.roomImage, room.world_icon)
        // 区域
        val regionIcon = if (room.region == "ua") 2131231420 else 2131231389
        ImageLoader.loadResImage(holder.context, holder.regionIcon, regionIcon)
        // 房间名
        holder.nameText.text = room.name

        if (linkMode) {
            holder.liveIcon.visibility = View.VISIBLE
            holder.detailText.text = holder.context.getString(2131888268) + " " + room.link
            holder.worldIcon.visibility = View.GONE
        } else {
            holder.liveIcon.visibility = View.GONE
            holder.detailText.text = room.world_name
            holder.worldIcon.visibility = View.VISIBLE
        }
        holder.worldDetailIcon.visibility = if (linkMode) View.GONE else View.VISIBLE
        // The listener is attached even in link mode, where the icon is GONE and cannot be tapped.
        holder.worldDetailIcon.setOnClickListener {
            onWorldDetailClick(room, it)
        }
        // 用户头像
        holder.user1Avatar.visibility = View.GONE
        holder.user2Avatar.visibility = View.GONE
        holder.user3Avatar.visibility = View.GONE
        holder.user4Layout.visibility = View.GONE
        val users = room.users
        if (users != null) {
            // Each index fills its own slot, and the when has no branch above 3, so a room listing
            // seven users shows only the first four.
            for (index in users.indices) {
                when (index) {
                    0 -> {
                        holder.user1Avatar.visibility = View.VISIBLE
                        ImageLoader.loadImage(holder.context, holder.user1Avatar, users[index].head_portrait)
                        holder.user1Avatar.setOnClickListener {
                            onFirstUserClick(users, index, it)
                        }
                    }
                    1 -> {
                        holder.user2Avatar.visibility = View.VISIBLE
                        ImageLoader.loadImage(holder.context, holder.user2Avatar, users[index].head_portrait)
                        holder.user2Avatar.setOnClickListener {
                            onSecondUserClick(users, index, it)
                        }
                    }
                    2 -> {
                        holder.user3Avatar.visibility = View.VISIBLE
                        ImageLoader.loadImage(holder.context, holder.user3Avatar, users[index].head_portrait)
                        holder.user3Avatar.setOnClickListener {
                            onThirdUserClick(users, index, it)
                        }
                    }
                    3 -> {
                        holder.user4Layout.visibility = View.VISIBLE
                        ImageLoader.loadImage(holder.context, holder.user4Avatar, users[index].head_portrait)
                        // Example: with four or more users listed and user_count 6, the fourth
                        // avatar is masked and disabled to hint at hidden members; with user_count
                        // 4 it stays clickable and opens that member's profile.
                        val userCount = room.user_count
                        if (userCount != null) {
                            // more users than avatar slots: cover the fourth one with a mask
                            if (userCount.toInt() > 4) {
                                holder.maskImage.visibility = View.VISIBLE
                                holder.user4Avatar.isEnabled = false
                            } else {
                                holder.maskImage.visibility = View.GONE
                                holder.user4Avatar.isEnabled = true
                                holder.user4Avatar.setOnClickListener {
                                    onFourthUserClick(users, index, it)
                                }
                            }
                        }
                    }
                }
            }
        }
        // String.valueOf turns both counts into text whatever their type, giving a label such as
        // 3/8.
        val maxNum = java.lang.String.valueOf(room.capacity)
        val currNum = java.lang.String.valueOf(room.user_count)
        holder.userCountText.text = "$currNum/$maxNum"
        holder.itemView.setOnClickListener {
            onRoomItemClick(room, it)
        }
    }

    override fun getItemCount(): Int {
        return rooms.size
    }

    /**
     * The four avatar handlers are identical: each reports a profile view with the constant 9 and
     * opens the profile for the open_id at the tapped index.
     */
    private fun onFirstUserClick(users: Array<RoomUsers>, position: Int, view: View) {
        PageMonitor.getInstance().reportUserProfileView(9, users[position].open_id)
        ProfileNavigator.showProfile(users[position].open_id)
    }

    private fun onSecondUserClick(users: Array<RoomUsers>, position: Int, view: View) {
        PageMonitor.getInstance().reportUserProfileView(9, users[position].open_id)
        ProfileNavigator.showProfile(users[position].open_id)
    }

    private fun onThirdUserClick(users: Array<RoomUsers>, position: Int, view: View) {
        PageMonitor.getInstance().reportUserProfileView(9, users[position].open_id)
        ProfileNavigator.showProfile(users[position].open_id)
    }

    private fun onFourthUserClick(users: Array<RoomUsers>, position: Int, view: View) {
        PageMonitor.getInstance().reportUserProfileView(9, users[position].open_id)
        ProfileNavigator.showProfile(users[position].open_id)
    }

    private fun onWorldDetailClick(room: RoomModel, view: View) {
        PageMonitor.getInstance().reportButtonClick(183, 1, -1);
        val data = mutableMapOf<String, String>()
        // world_id must be set: the non-null assertion throws NullPointerException on a null id
        // before any route is built, after the click report above has already been sent.
        data["worldId"] = room.world_id!!
        val callRoute = MethodRoute("worldDetail", data)
        callRoute.handle(CallType.NATIVE, null)
    }

    private fun onRoomItemClick(room: RoomModel, view: View) {
        clickListener?.onRoomClick(view, room)
    }

    /**
     * Looks up every child view once when the holder is created, so binds reuse the references;
     * the context is the parent's and is kept for image loading and string lookup.
     */
    class RoomViewHolder(view: View, context: Context) : RecyclerView.ViewHolder(view) {
        val context: Context
        val roomImage: ShapeableImageView = view.findViewById(R.id.iv_room)
        val liveIcon: ImageView = view.findViewById(R.id.iv_live)
        val worldDetailIcon: ImageView = view.findViewById(R.id.iv_world_detail)
        val worldIcon: ImageView = view.findViewById(R.id.iv_world)
        val regionIcon: ImageView = view.findViewById(R.id.iv_region)
        val nameText: TextView = view.findViewById(R.id.tv_room_name)
        val detailText: TextView = view.findViewById(R.id.tv_room_detail)
        val userCountText: TextView = view.findViewById(R.id.tv_room_user_count)
        val user1Avatar: ShapeableImageView = view.findViewById(R.id.iv_user1)
        val user2Avatar: ShapeableImageView = view.findViewById(R.id.iv_user2)
        val user3Avatar: ShapeableImageView = view.findViewById(R.id.iv_user3)
        val user4Avatar: ShapeableImageView = view.findViewById(R.id.iv_user4)
        val maskImage: ShapeableImageView = view.findViewById(R.id.iv_mask)
        val user4Layout: RelativeLayout = view.findViewById(R.id.rl_user4)

        init {
            this.context = context
        }

        /**
         * Initializers run in declaration order, so the property lookups above are done before the
         * semibold typeface is applied to nameText.
         */
        init {
            nameText.typeface = TypefaceUtil.getSemiboldTypeface()
        }
    }

    /**
     * Receives the tapped row view and its room; with no listener set, row taps are ignored.
     */
    interface OnRoomClickListener {
        fun onRoomClick(view: View, room: RoomModel)
    }
}
