/*
 * Shows one row per InteractionType constant, in declaration order, and decides for each row
 * whether a tap stops, starts or is locked. The decision uses the ownership and subscription flags
 * passed in and the state reported by InteractionManager. Binding picks a cover: a stop image when
 * the type is active, a members-only image when the viewer neither owns nor subscribes and the
 * type is exclusive, and otherwise no cover plus a badge on exclusive types. A tap walks the same
 * cases in the same order, calling UnityBridge to cancel or start and hiding the Unity activity's
 * fragment container. For a non-owner with a target, it first asks
 * InteractionManager.checkInteraction.
 */
package com.jalrofen.together.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.R
import com.jalrofen.together.bridge.unity.UnityBridge
import com.jalrofen.together.fragment.InteractionManager
import com.jalrofen.together.fragment.InteractionType
import com.jalrofen.together.room.GameController
import com.jalrofen.together.util.resource.StarlingUtil
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.util.TypefaceUtil
import kotlin.jvm.internal.Ref

/**
 * When owned is true, every type starts with no membership check and a null target. targetId is
 * the value sent when cancelling and when starting after the check.
 */
class InteractionAdapter(val owned: Boolean, val targetId: String?, private var subscribed: Boolean) : RecyclerView.Adapter<InteractionAdapter.InteractionViewHolder>() {

    override fun getItemCount(): Int {
        return InteractionType.values().size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InteractionViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_interaction_item_layout, parent, false)
        return InteractionViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: InteractionViewHolder, position: Int) {
        // Position is used as the enum index, so rows stay in step with getItemCount as long as
        // both use values().
        val type: InteractionType = InteractionType.values()[position]
        holder.iconView.setImageResource(type.iconRes)
        holder.nameView.text = StarlingUtil.getContextString(
            HamletApplication.getInstance().currentActivity,
            type.nameRes
        )
        // The active state is captured once per bind. A tap uses this value even if the
        // interaction has stopped since, until the row is bound again.
        val isInteracting = Ref.BooleanRef()
        isInteracting.element = InteractionManager.instance.isActive(type, null)
        if (isInteracting.element) {
            // in interaction
            holder.coverView.setImageResource(R.drawable.ic_stop_interact_bg)
            holder.coverView.visibility = View.VISIBLE
            holder.badgeView.visibility = View.INVISIBLE
        } else if (!owned && !subscribed && type.exclusive) {
            // not owned && not subscribed && exclusive interaction
            holder.coverView.setImageResource(R.drawable.ic_to_member_bg)
            holder.coverView.visibility = View.VISIBLE
            holder.badgeView.visibility = View.INVISIBLE
        } else {
            holder.coverView.visibility = View.INVISIBLE
            // Exclusive types that are unlocked show the badge. Non-exclusive types show neither a
            // cover nor a badge.
            holder.badgeView.visibility = if (!type.exclusive) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        }
        holder.itemView.setOnClickListener { view: View ->
            if (isInteracting.element) {
                // stop the running interaction
                UnityBridge.cancelInteraction(type.id, targetId)
                GameController.instance.unityActivity?.setFragmentContainerVisible(false)
                return@setOnClickListener
            }

            // Owners start with a null target and owned set to true, skipping the check further
            // down.
            if (owned) {
                // enabled interaction
                UnityBridge.startInteraction(type.id, null, true)
                GameController.instance.unityActivity?.setFragmentContainerVisible(false)
                return@setOnClickListener
            }

            // need subscribe member
            if (!owned && !subscribed && type.exclusive) {
                ToastUtil.showToastById(R.string.opt_need_join_member)
                return@setOnClickListener
            }

            // With a null targetId, a tap does nothing here. Otherwise the start waits for
            // checkInteraction, and a null or nonzero result leaves the interaction unstarted.
            if (targetId != null) {
                InteractionManager.instance.checkInteraction(type.id, targetId) { data: Int? ->
                    if (data != null && data == 0) {
                        UnityBridge.startInteraction(type.id, targetId, owned)
                        GameController.instance.unityActivity?.setFragmentContainerVisible(false)
                    }
                }
            }
        }
    }

    class InteractionViewHolder(private var root: View) : RecyclerView.ViewHolder(root) {
        val iconView: ImageView = itemView.findViewById(R.id.iv_interaction_icon)
        val coverView: ImageView = itemView.findViewById(R.id.iv_interaction_cover)
        val badgeView: ImageView = itemView.findViewById(R.id.iv_interaction_badge)
        val nameView: TextView = itemView.findViewById(R.id.tv_interaction_name)

        /**
         * The font is set once per inflated holder, not on every bind.
         */
        init {
            nameView.typeface = TypefaceUtil.getSemiboldTypeface()
        }
    }
}
