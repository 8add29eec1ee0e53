/*
 * Binds a mutable list of Avatar records into RecyclerView rows that show the cover, the name and
 * a formatted bought count, and lets the user pin or unpin an avatar. When showTopping is true,
 * each row's top background is tappable. A tap reports a stick_top event for unpinned avatars,
 * asks HamletApi to flip the pinned state, and on success calls the listener's onDataChanged so
 * the owner can reload avatars. When showTopping is false, the row only shows or hides the pinned
 * badge. The adapter never calls a notify method itself, so the owner must notify after changing
 * avatars.
 */
package com.jalrofen.together.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.model.Avatar
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.resource.StarlingUtil
import com.jalrofen.together.util.ToastUtil

class AvatarAdapter : RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder>() {
    /**
     * Rows are read by index in onBindViewHolder, so this list must match what was last notified
     * to the RecyclerView.
     */
    var avatars: MutableList<Avatar> = ArrayList()
    var listener: AvatarListener? = null
    /**
     * Chooses between the interactive pin toggle and the read-only pinned badge. It is read at
     * bind time, so a change affects only rows bound afterwards.
     */
    private var showTopping = true

    /**
     * onItemClick receives the row's item view rather than the tapped view. onDataChanged is
     * called only after a pin or unpin request succeeds.
     */
    interface AvatarListener {
        fun onItemClick(view: View, avatar: Avatar)
        fun onDataChanged()
    }

    fun setShowTopping(showTopping: Boolean) {
        this.showTopping = showTopping
    }

    override fun getItemCount(): Int = avatars.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_avatar_item_layout, parent, false)
        return AvatarViewHolder(itemView, parent.context)
    }

    override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {
        val avatar = avatars[position]
        holder.cartCountView.text = CommonUtil.formatCount(avatar.bought_count)
        holder.nameView.text = avatar.name
        ImageLoader.loadRoundedImage(
            holder.context,
            holder.coverView,
            avatar.cover_image,
            CommonUtil.dpToPxInContext(holder.context, 10f)
        )
        // The lambda captures this bind's avatar. A recycled holder gets a fresh listener on its
        // next bind.
        holder.itemView.setOnClickListener { view: View? ->
            listener?.onItemClick(holder.itemView, avatar)
        }

        if (showTopping) {
            if (avatar.topping) {
                holder.topBackground.visibility = View.VISIBLE
                holder.topBackground.setBackgroundResource(R.drawable.bg_avatar_topping_shape)
            } else {
                // Clearing only the background keeps the frame present and clickable, so an
                // unpinned avatar can still be pinned.
                holder.topBackground.background = null
            }
            holder.topBackground.setOnClickListener {
                // Only pinning is reported; unpinning sends no analytics event.
                if (!avatar.topping) {
                    val params: HashMap<String, Any> = HashMap()
                    params["object_id"] = avatar.avatar_id
                    params["type"] = 2
                    PageMonitor.getInstance().reportEvent("stick_top", params)
                }

                // requested state: 1 pins the avatar, 0 unpins it
                val showTopping: Int = if (avatar.topping) {
                    0
                } else {
                    1
                }
                // Inside this callback, showTopping means the local Int, not the adapter flag. For
                // example, a pinned avatar sends 0, and on success the toast uses opt_toppedout.
                HamletApi.toppingAvatar(avatar.avatar_id, showTopping, object : ResultCallback<Any> {
                    override fun onSuccess(result: Any?, code: Int, message: String?) {
                        // avatar.topping is not changed here, so the row reflects the new state
                        // only after the owner reloads and rebinds.
                        listener?.onDataChanged()
                        if (showTopping == 0) {
                            ToastUtil.showToast(
                                StarlingUtil.getContextString(
                                    holder.context,
                                    R.string.opt_toppedout
                                )
                            )
                        } else {
                            ToastUtil.showToast(
                                StarlingUtil.getContextString(
                                    holder.context,
                                    R.string.opt_toppedin
                                )
                            )
                        }
                    }

                    override fun onFailure(result: Any?, code: Int, message: String?) {
                        // A failure whose code CommonUtil counts as success shows the server
                        // message. Any other code gets the generic error toast.
                        if (CommonUtil.isSuccessCode(code)) {
                            ToastUtil.showToast(message)
                        } else {
                            ToastUtil.showErrorToast(holder.context)
                        }
                    }
                })
            }
        } else {
            // In read-only mode the frame and the icon are shown or hidden together, and no click
            // handler is attached to the frame.
            if (avatar.topping) {
                holder.topBackground.visibility = View.VISIBLE
                holder.topIconView.visibility = View.VISIBLE
            } else {
                holder.topBackground.visibility = View.GONE
                holder.topIconView.visibility = View.GONE
            }
        }
    }

    /**
     * Holds the child views, looked up once per inflated row, and the parent's context for image
     * loading and toasts.
     */
    class AvatarViewHolder(view: View, val context: Context) : RecyclerView.ViewHolder(view) {
        val coverView: ImageView = view.findViewById(R.id.iv_avatar_cover)
        val topBackground: FrameLayout = view.findViewById(R.id.fl_avatar_top_bg)
        val topIconView: ImageView = view.findViewById(R.id.iv_avatar_top)
        val cartCountView: TextView = view.findViewById(R.id.tv_avatar_cart_count)
        val nameView: TextView = view.findViewById(R.id.tv_avatar_name)
    }
}
