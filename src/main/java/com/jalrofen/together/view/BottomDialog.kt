/*
 * Shows a list of BottomItem rows in a dialog pinned to the bottom of the screen. Tapping a row
 * runs that item's onClick and then closes the dialog, and tapping the title view just closes it.
 * onCreate inflates the binding and attaches the adapter, onStart sizes and places the window, and
 * dismiss releases the binding. When anchored is true, the window is 250 dp wide and shifted to
 * the on-screen x of the game menu's anchor layout; otherwise it spans the full width.
 */
package com.jalrofen.together.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.R
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.binding.ItemBottomBinding
import com.jalrofen.together.binding.RecyclerDialogBinding
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.view.dialog.BaseDialog

class BottomDialog @JvmOverloads constructor(
    private val activity: Activity,
    private val items: List<BottomItem>,
    // Accepted but not used by the dialog.
    flag: Boolean = true,
    private val anchored: Boolean = UnityActivity.isForeground
) :
    BaseDialog(activity) {

    /**
     * The binding is non-null only from onCreate until dismiss, and the binding getter throws
     * outside that span.
     */
    private var _binding: RecyclerDialogBinding? = null
    private val binding: RecyclerDialogBinding
        get() = _binding!!

    /**
     * Both the title tap and each row tap end here. The binding is cleared after super.dismiss, so
     * the dialog stops holding the inflated views.
     */
    override fun dismiss() {
        super.dismiss()
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must precede setContentView, because window features can no longer be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        _binding = RecyclerDialogBinding.inflate(LayoutInflater.from(context), null, false)
        setContentView(binding.root)

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = ItemAdapter(items)
        binding.titleView.setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Layout params are set in onStart, after the content view exists, so they take effect
        // each time the dialog is shown.
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if(anchored) {
                // Align the dialog's left edge with the game menu's anchor layout.
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
                attributes.width =
                    CommonUtil.dpToPxInContext(context, 250.0f)
                // If the anchor layout is null, the array stays [0, 0] and the dialog sits at the
                // start edge. An anchor at screen x 120 px gives attributes.x = 120.
                var value = intArrayOf(0, 0)
                val menuLayout = (activity as UnityActivity).getGameMenuFragment().getAnchorLayout()
                menuLayout?.getLocationOnScreen(value)
                // With START gravity, attributes.x is an offset from the start edge, which lines
                // the dialog up under the menu.
                setGravity(Gravity.START or Gravity.BOTTOM)
                attributes.x = value[0]
            } else {
                setGravity(Gravity.BOTTOM)
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    /**
     * ItemAdapter is an inner class so that row clicks can call the enclosing dialog's dismiss.
     */
    private inner class ItemAdapter(private val items: List<BottomItem>) :
        RecyclerView.Adapter<ItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(
                ItemBottomBinding.inflate(
                    LayoutInflater.from(parent.context),
                    null,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(items[position])
        }

    }

    private inner class ItemViewHolder(private val binding: ItemBottomBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The original color list is captured when the holder is created. A recycled holder that
         * last showed a highlighted (white) item can then restore it.
         */
        private val defaultTitleColors = binding.titleView.textColors

        fun bind(item: BottomItem) {
            binding.apply {
                // GONE removes the subtitle from the layout, so rows with an empty subTitle take
                // up no extra height.
                subTitleView.visibility = if (item.subTitle.isEmpty()) View.GONE else View.VISIBLE
                subTitleView.text = item.subTitle
                titleView.text = item.title
                // Both branches set the color, because a holder can be rebound from a highlighted
                // item to a plain one.
                if(item.highLight) {
                    titleView.setTextColor(root.context.getColor(R.color.c_FFFFFF))
                } else {
                    titleView.setTextColor(defaultTitleColors)
                }
                root.setOnClickListener {
                    item.onClick.invoke()
                    dismiss()
                }
            }
        }
    }
}
