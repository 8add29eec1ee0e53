/*
 * Shows language entries in a RecyclerView, each row with the English name, the localized name and
 * an icon when selected. setData replaces the whole list and redraws every row. Taps report the
 * row's position and model through onItemClick, which does nothing until a caller assigns it.
 */
package com.jalrofen.together.profile.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.binding.ItemLanguageBinding
import com.jalrofen.together.profile.viewmodels.LanguageModel
import com.jalrofen.together.util.TypefaceUtil

class LanguageAdapter : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    private val items = ArrayList<LanguageModel>()

    var onItemClick: (position: Int, model: LanguageModel) -> Unit = { _, _ -> }

    fun setData(list: List<LanguageModel>) {
        // Clearing first means no entry from an earlier list is kept, and an empty list leaves no
        // rows.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        holder.bind(items[position])
        holder.itemView.setOnClickListener {
            // The position is fixed when the row is bound, but the model is read from the list
            // only when the row is tapped.
            onItemClick.invoke(position, items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        return LanguageViewHolder(ItemLanguageBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    class LanguageViewHolder(private val binding: ItemLanguageBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(languageModel: LanguageModel) {
            binding.nameText.text = languageModel.enName
            binding.localizedNameText.text = languageModel.localizedName
            binding.selectedIcon.visibility = if (languageModel.selected) View.VISIBLE else View.GONE
            binding.nameText.typeface = TypefaceUtil.getSemiboldTypeface()
        }

    }
}
