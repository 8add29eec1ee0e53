/*
 * Shows a list of worlds as cards with name, rounded cover, visit and like counts, and a pin
 * marker. Before binding, the caller fills worlds and stickStates, keyed by world id. When
 * stickable is true, tapping the pin area sends the opposite of the bound pin state to
 * HamletApi.topWorld, then notifies listener.onStickChanged and shows a toast. Otherwise the pin
 * area and icon are only shown or hidden. WorldViewHolder caches the card's views together with
 * the parent's context.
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
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.resource.StarlingUtil
import com.jalrofen.together.util.ToastUtil

class WorldListAdapter : RecyclerView.Adapter<WorldListAdapter.WorldViewHolder>() {
    /**
     * Backs both getItemCount and the position lookup in onBindViewHolder, so it must be replaced
     * or changed before the adapter is told to refresh.
     */
    var worlds: MutableList<WorldModel> = mutableListOf()
    /**
     * 为 false 时只展示置顶状态，不展示置顶功能
     */
    var stickable = true
    /**
     * Must hold an entry for every shown world's world_id, because binding asserts the looked-up
     * value is non-null.
     */
    val stickStates = mutableMapOf<String, Boolean>()
    /**
     * Receives card taps and successful pin changes; when null, both are ignored.
     */
    var listener: ItemListener? = null

    override fun getItemCount(): Int = worlds.size

    override fun onBindViewHolder(holder: WorldViewHolder, position: Int) {
        val world = worlds[position]

        // Captured once per bind, and the click handler below uses this captured value, so
        // repeated taps keep sending the same request until the card is bound again.
        val isStick = stickStates[world.info.world_id]

        holder.apply {
            name.text = world.info.name

            // The corner radius is 5dp, converted to pixels with the holder's context.
            ImageLoader.loadRoundedImage(
                context,
                cover,
                world.info.cover,
                CommonUtil.dpToPxInContext(context, 5f)
            )

            itemView.setOnClickListener {
                listener?.onItemClick(itemView, world)
            }


            userCount.text = CommonUtil.formatCount(world.statistic.visited)
            likeCount.text = CommonUtil.formatCount(world.statistic.liked)

            // In this mode an unpinned card only loses its background and keeps its visibility, so
            // the pin area stays tappable.
            if (stickable) {
                if (isStick!!) {
                    topBg.visibility = View.VISIBLE
                    topBg.setBackgroundResource(R.drawable.world_top_bg)
                } else {
                    topBg.background = null
                }

                topBg.setOnClickListener {
                    // The event is reported only when the tap asks to pin (bound state false),
                    // with type 1.
                    if (!isStick) {
                        PageMonitor.getInstance().reportEvent("stick_top", hashMapOf<String, Any>(
                            "object_id" to world.info.world_id,
                            "type" to 1
                        ))
                    }

                    // The request carries the inverted bound state, e.g. bound false sends true.
                    // stickStates is not changed here, so the card keeps its old look until it is
                    // bound again.
                    HamletApi.topWorld(world.info.world_id, !isStick, object : ResultCallback<Any> {
                        override fun onSuccess(data: Any?, code: Int, message: String?) {
                            listener?.onStickChanged()
                            // Chooses the toast from the state before the request: string_673
                            // after pinning, string_671 after unpinning.
                            if (!isStick) {
                                ToastUtil.showToast(StarlingUtil.getContextString(context, R.string.string_673))
                            } else {
                                ToastUtil.showToast(StarlingUtil.getContextString(context, R.string.string_671))
                            }

                        }

                        override fun onFailure(data: Any?, code: Int, message: String?) {
                            if (CommonUtil.isSuccessCode(code)) {
                                ToastUtil.showToast(message)
                            } else {
                                ToastUtil.showErrorToast(context)
                            }
                        }
                    })
                }
            } else {
                // In display-only mode the background and icon are shown or hidden together, and
                // no tap handler is set here.
                if (isStick!!) {
                    topBg.visibility = View.VISIBLE
                    topIcon.visibility = View.VISIBLE
                } else {
                    topBg.visibility = View.GONE
                    topIcon.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorldViewHolder {
        // attachToRoot is false because RecyclerView attaches item views itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.world_item, parent, false)
        return WorldViewHolder(view, parent.context)
    }

    /**
     * Looks views up once per holder, and keeps the parent's context for image loading, toasts and
     * strings.
     */
    class WorldViewHolder(view: View, val context: Context) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.iv_snapshot)
        val name: TextView = view.findViewById(R.id.tv_world_name)
        val userCount: TextView = view.findViewById(R.id.tv_user_count)
        val likeCount: TextView = view.findViewById(R.id.tv_like_count)
        val topBg: FrameLayout = view.findViewById(R.id.fl_world_top_bg)
        val topIcon: ImageView = view.findViewById(R.id.iv_world_top)

    }

    /**
     * Implemented by the list's owner to handle card taps and completed pin toggles.
     */
    interface ItemListener {
        fun onItemClick(view: View, world: WorldModel)
        fun onStickChanged()
    }
}
