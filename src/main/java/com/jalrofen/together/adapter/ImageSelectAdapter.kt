/*
 * Backs an image picker grid: the chosen file paths come first, and one placeholder cell follows
 * them until maxItems cells are filled. addImage and the remove badge change the images list and
 * then send item-level notifications, so the placeholder and the positions captured at bind time
 * stay in step. The host learns of taps through onEmptyClick and onRemoveClick. Each cell is sized
 * on bind to a square one third of the layout manager's width, which needs the RecyclerView
 * captured when the adapter is attached.
 */
package com.jalrofen.together.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.binding.AvatarBinding
import com.jalrofen.together.binding.PlaceholderBinding
import com.jalrofen.together.util.ImageLoader

class ImageSelectAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Caps the total cell count, placeholder included; with 9, nine images leave no room for a
     * placeholder.
     */
    var maxItems = 9
    var onEmptyClick: () -> Unit = {}
    var onRemoveClick: () -> Unit = {}

    /**
     * A read-only view of the picked paths for callers; it is the same list the adapter changes.
     */
    val imageList: List<String>
        get() = images

    private lateinit var recyclerView: RecyclerView

    /**
     * Stores the RecyclerView because onBindViewHolder reads its layout manager's width; binding
     * before attach would read an uninitialized lateinit.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    fun addImage(imagePath: String) {
        images.add(imagePath)
        // The new image takes the placeholder's cell at images.size - 1 and the placeholder moves
        // on to images.size. At the cap there is no placeholder left, so the count stays and that
        // cell only changes type.
        if (images.size < maxItems) notifyItemInserted(images.size - 1) else notifyItemChanged(images.size - 1)
        notifyItemRangeChanged(images.size, itemCount - 1)
    }

    private val images = arrayListOf<String>()

    override fun getItemCount(): Int {
        // Adds one cell for the placeholder, capped: with maxItems 9, three images give 4 cells
        // and nine images give 9, so no placeholder shows.
        return minOf(images.size + 1, maxItems)
    }

    override fun getItemViewType(position: Int): Int {
        // The placeholder always sits at index images.size, the first index past the images; at
        // the cap that index is outside itemCount, so it is never bound.
        return if (position == images.size)
            ItemViewType.EMPTY.value
        else
            ItemViewType.IMAGE.value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A layout manager 900 pixels wide gives cells of 300 by 300; the layout manager must be
        // set, or the !! throws.
        val avatarWidth = recyclerView.layoutManager!!.width / 3
        holder.itemView.layoutParams = ViewGroup.LayoutParams(avatarWidth, avatarWidth)
        val type = getItemViewType(position)
        if (type == ItemViewType.EMPTY.value) {
            (holder as EmptyViewHolder).bind()
        } else if (type == ItemViewType.IMAGE.value) {
            (holder as ImageViewHolder).bind(images[position]) {
                // After the removal, the later rows are rebound so each gets its new index for its
                // own remove click. At the cap the count stays: the placeholder comes back at the end.
                images.removeAt(position)
                onRemoveClick()
                notifyItemRemoved(position)
                if (images.size == maxItems - 1) notifyItemInserted(images.size)
                notifyItemRangeChanged(position, itemCount - 1)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ItemViewType.IMAGE.value) {
            // Inflated without a parent, so the cell gets its layout params in onBindViewHolder
            // instead.
            val binding = AvatarBinding.inflate(LayoutInflater.from(parent.context), null, false)
            ImageViewHolder(binding)
        } else if (viewType == ItemViewType.EMPTY.value) {
            val binding =
                PlaceholderBinding.inflate(LayoutInflater.from(parent.context), null, false)
            EmptyViewHolder(binding)
        } else {
            // MEDIA and any other code end up here.
            throw RuntimeException("current view type( $viewType ) is not supported")
        }
    }

    inner class EmptyViewHolder(
        private val binding: PlaceholderBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.root.setOnClickListener {
                onEmptyClick()
            }
        }
    }

    inner class ImageViewHolder(
        private val binding: AvatarBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The removal callback comes from the adapter and holds the position this cell was bound
         * at.
         */
        fun bind(imagePath: String, removeClick: () -> Unit) {
            ImageLoader.loadFileImage(binding.root.context,binding.avatarImage, imagePath)
            binding.badgeImage.setOnClickListener {
                removeClick()
            }
        }
    }
}
