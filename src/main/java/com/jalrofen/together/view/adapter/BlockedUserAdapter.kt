/*
 * Shows a list of blocked users, one row each with a rounded avatar, the name and the para_id, and
 * passes row taps on to a listener. Callers fill the public users list and set a
 * BlockedUserListener. onBindViewHolder reads the list by position and wires the avatar tap to
 * onProfileClick and the unblock tap to onUnblock, each passing the bound BlockedUser. With no
 * listener set, taps do nothing.
 */
package com.jalrofen.together.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.jalrofen.together.R
import com.jalrofen.together.model.BlockedUser
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.ImageLoader

class BlockedUserAdapter : RecyclerView.Adapter<BlockedUserAdapter.BlockedUserViewHolder>() {

    /**
     * Backing list read directly by getItemCount and onBindViewHolder; changing it does not
     * refresh rows by itself, so callers must notify the adapter afterwards.
     */
    var users: MutableList<BlockedUser> = ArrayList()
    private var clickListener: BlockedUserListener? = null

    fun setClickListener(listener: BlockedUserListener?) {
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockedUserViewHolder {
        return BlockedUserViewHolder(
            LayoutInflater.from(parent.context).inflate(2131493111, parent, false),
            parent.context
        )
    }

    override fun onBindViewHolder(holder: BlockedUserViewHolder, position: Int) {
        val user = users[position]
        // The corner radius is 5 dp converted to pixels for this context, so the rounding scales
        // with screen density.
        ImageLoader.loadRoundedImage(holder.context, holder.headImage, user.head_portrait, CommonUtil.dpToPxInContext(holder.context, 5f))
        holder.nameText.text = user.name
        holder.paraIdText.text = user.para_id
        // Listeners are set again on every bind, because a recycled holder would otherwise keep
        // the callback for the user it showed at an earlier position.
        holder.headImage.setOnClickListener {
            onProfileClick(user, it)
        }
        holder.unblockButton.setOnClickListener {
            onUnblockClick(user, it)
        }
    }

    override fun getItemCount(): Int {
        return users.size
    }

    private fun onProfileClick(data: BlockedUser, view: View) {
        clickListener?.onProfileClick(data)
    }

    private fun onUnblockClick(data: BlockedUser, view: View) {
        clickListener?.onUnblock(data)
    }

    class BlockedUserViewHolder(view: View, context: Context) : RecyclerView.ViewHolder(view) {
        val context: Context
        val headImage: ShapeableImageView
        val nameText: TextView
        val paraIdText: TextView
        val unblockButton: TextView

        init {
            headImage = view.findViewById(R.id.item_blacklist_head_image)
            nameText = view.findViewById(R.id.item_blacklist_name)
            paraIdText = view.findViewById(R.id.item_blacklist_paraId)
            unblockButton = view.findViewById(R.id.item_blacklist_unblock)
            this.context = context
        }
    }

    interface BlockedUserListener {
        fun onProfileClick(user: BlockedUser)
        fun onUnblock(user: BlockedUser)
    }
}
