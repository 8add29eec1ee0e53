/*
 * Lays out WorldModel entries in a RecyclerView grid, loading cover and author images and
 * formatted visit, user and like counts, and reports analytics through PageMonitor. When the
 * adapter is attached to a RecyclerView, it registers with RecyclerExposeDetector, which hands
 * back exposed positions. Each position is resolved through getWorld and logged as world_show. A
 * row tap calls the listener and then logs world_click. Both events set icon_type to 1 when the
 * author's concern flag is true and 2 otherwise, and a tap on the author avatar goes to
 * onMoreClick instead.
 */
package com.jalrofen.together.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.jalrofen.together.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.analytics.RecyclerExposeDetector
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.ImageLoader

class WorldGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read directly by onBindViewHolder and getWorld. Owners replace or edit this list and must
     * notify the adapter themselves.
     */
    var worlds: MutableList<WorldModel> = ArrayList()
    private var listener: OnWorldClickListener? = null

    interface OnWorldClickListener {
        fun onItemClick(view: View, world: WorldModel)
        fun onMoreClick(world: WorldModel)
    }

    fun setListener(listener: OnWorldClickListener?) {
        this.listener = listener
    }

    /**
     * Bounds-checked lookup for positions that may be stale, such as those from the expose
     * detector. With three worlds, positions -1 and 3 return null, and 0 to 2 return the entry.
     */
    fun getWorld(pos: Int): WorldModel? {
        return if (worlds.isEmpty()) {
            null
        } else {
            if (pos < 0 || pos > worlds.size - 1) {
                null
            } else worlds[pos]
        }
    }

    override fun getItemCount(): Int = worlds.size

    /**
     * Only one kind of holder is created here, which is what lets onBindViewHolder cast every
     * holder to WorldViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(2131493349, parent, false)
        return WorldViewHolder(itemView, parent.context)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Registered on each attach. Exposed positions are resolved against worlds when reported,
        // so getWorld skips any that fall out of range.
        RecyclerExposeDetector.attach(recyclerView, object : RecyclerExposeDetector.ExposeListener {
            override fun onExpose(view: RecyclerView?, positionList: MutableList<Int>?) {
                positionList?.let {
                    for (position in positionList) {
                        val world = getWorld(position)
                        if (world != null) {
                            val params: HashMap<String, Any?> = HashMap()
                            params["show_world_id"] = world.info.world_id
                            params["show_world_name"] = world.info.name
                            params["icon_type"] = if (world.author.concern) {
                                1
                            } else {
                                2
                            }
                            PageMonitor.getInstance().reportEvent("world_show", params)
                        }
                    }
                }
            }
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Guards only the empty list. When items exist, position indexes worlds without a range
        // check.
        if (!worlds.isEmpty()) {
            val world = worlds[position]
            val viewHolder = holder as WorldViewHolder
            viewHolder.nameView.text = world.info.name
            viewHolder.authorNameView.text = world.author.name
            ImageLoader.loadImage(viewHolder.context, viewHolder.authorAvatarView, world.author.avatar)
            ImageLoader.loadImage(viewHolder.context, viewHolder.coverView, world.info.cover)
            // The listener runs before the click event is reported, and it receives the item view
            // rather than the tapped view.
            holder.itemView.setOnClickListener { view: View ->
                listener?.onItemClick(holder.itemView, world)

                val params = HashMap<String, Any?>()
                params["click_world_id"] = world.info.world_id
                params["click_world_name"] = world.info.name
                params["icon_type"] = if (world.author.concern) {
                    1
                } else {
                    2
                }
                PageMonitor.getInstance().reportEvent("world_click", params)
            }
            viewHolder.visitCountView.text = CommonUtil.formatCount(world.statistic.visited)
            viewHolder.userCountView.text = CommonUtil.formatCount(world.statistic.users)
            viewHolder.likeCountView.text = CommonUtil.formatCount(world.statistic.liked)
            // Taps on the author avatar go to onMoreClick and report no analytics event.
            viewHolder.authorAvatarView.setOnClickListener {
                listener?.onMoreClick(world)
            }
        }
    }

    /**
     * Holds the child views, looked up once per inflated row, and the parent's context used by
     * ImageLoader.
     */
    class WorldViewHolder(view: View, val context: Context) : RecyclerView.ViewHolder(view) {
        val coverView: ImageView = view.findViewById(R.id.iv_snapshot)
        val nameView: TextView = view.findViewById(R.id.tv_world_name)
        val authorAvatarView: ShapeableImageView =
            view.findViewById(R.id.iv_world_author)
        val authorNameView: TextView = view.findViewById(R.id.tv_author_name)
        val userCountView: TextView = view.findViewById(R.id.tv_user_count)
        val likeCountView: TextView = view.findViewById(R.id.tv_like_count)
        val visitCountView: TextView = view.findViewById(R.id.tv_visit_count)
    }
}
