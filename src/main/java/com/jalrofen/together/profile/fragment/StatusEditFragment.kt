/*
 * Shows a two-column grid of preset statuses plus a custom-status tile, and keeps the selection in
 * a StatusViewModel shared with the parent fragment. onCreateView first gives the view model the
 * initial status. It then builds the grid and sizes the custom tile. Next it starts observing the
 * view model's status list, which feeds the adapter. Only after that does it ask the view model to
 * load the presets. Tapping an unselected label calls the callback, selects that status in the
 * view model, and reports an analytics event when checkEditable answers true.
 */
package com.jalrofen.together.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.R
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.binding.StatusEditBinding
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.profile.customview.StatusLabelView
import com.jalrofen.together.profile.customview.StatusModel
import com.jalrofen.together.profile.viewmodels.StatusViewModel
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.TypefaceUtil

class StatusEditFragment() : BaseFragment() {
    // Neither value is kept for a fragment the system recreates: the shared view model still holds
    // the selection, and the parent dialog passes each selection on to its caller itself.
    constructor(initialStatus: StatusModel?, onSelectStatus: (StatusModel) -> Unit) : this() {
        this.initialStatus = initialStatus
        this.onSelectStatus = onSelectStatus
    }

    private var initialStatus: StatusModel? = null
    var onSelectStatus: (StatusModel) -> Unit = {}
        private set

    /**
     * Set in onCreateView and read through the not-null operator in that method.
     */
    private var binding: StatusEditBinding? = null
    /**
     * Lazy because getString needs the fragment to be attached to a context. mapOf keeps insertion
     * order, so the presets reach loadStatuses, and so the grid, in the order listed here.
     */
    private val statusMap by lazy {
        mapOf(
            "status_friends" to getString(R.string.status_friends),
            "status_chat" to getString(R.string.status_chat),
            "status_buddyUp" to getString(R.string.status_buddyUp),
            "status_love" to getString(R.string.status_love),
            "status_good" to getString(R.string.status_good),
            "status_bored" to getString(R.string.status_bored),
            "status_emo" to getString(R.string.status_emo),
            "status_insomnia" to getString(R.string.status_insomnia)
        )
    }

    // Shared with the parent fragment so both see the same status selection
    private val viewModel: StatusViewModel by viewModels({ requireParentFragment() })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs on every onCreateView, before the presets are loaded, so the view model already
        // knows the selection when loadStatuses receives it.
        initialStatus?.let {
            viewModel.selectStatus(it)
        }
        binding = StatusEditBinding.inflate(inflater, container, false)
        binding!!.apply {
            listOf(titleText, customTitleText, presetTitleText).forEach { text ->
                text.typeface = TypefaceUtil.getSemiboldTypeface()
            }
            recycler.layoutManager = GridLayoutManager(requireContext(), 2)
            recycler.adapter = StatusAdapter()


            // Both branches set the custom tile to half of a width minus a margin, using integer
            // division by 2. For example, with a screen width of 1080 and dpToPx(50f) giving 150,
            // the tile is (1080 - 150) / 2 = 465 wide.
            if(UnityActivity.isForeground){

                statusLayout.layoutParams = statusLayout.layoutParams.apply {
                    width =
                        (CommonUtil.dpToPx250() - CommonUtil.dpToPx(33.333332f)) / 2.toInt()
                }
            } else {

                statusLayout.layoutParams = statusLayout.layoutParams.apply {
                    width =
                        (CommonUtil.getScreenWidth() - CommonUtil.dpToPx(50f)) / 2.toInt()
                }
            }
            // The custom tile does not select a status itself. It asks the view model to switch to
            // the custom status page.
            statusLayout.setOnClickListener {
                viewModel.selectPage("custom_status")
            }

            // Registered before loadStatuses so that the loaded list reaches the adapter. Tying it
            // to viewLifecycleOwner stops updates once the view is destroyed.
            viewModel.statuses.observe(viewLifecycleOwner) { list ->
                val adapter = recycler.adapter as StatusAdapter
                adapter.setData(list)
            }
            viewModel.loadStatuses(
                statusMap.entries.map { (k, v) -> StatusModel(k, v, false) },
                initialStatus
            )
        }

        return binding!!.root
    }

    private inner class StatusAdapter : RecyclerView.Adapter<StatusViewHolder>() {

        /**
         * A private copy of the latest list. setData replaces the whole list and redraws every
         * row, with no per-item diffing.
         */
        private val items = arrayListOf<StatusModel>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
            // The label view is built in code rather than inflated, and one view serves as each
            // row.
            val statusView = StatusLabelView(requireContext())
            return StatusViewHolder(statusView)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
            holder.bind(items[position])
        }

        fun setData(statusList: List<StatusModel>) {
            items.clear()
            items.addAll(statusList)
            notifyDataSetChanged()
        }
    }

    private inner class StatusViewHolder(
        private val labelView: StatusLabelView
    ) : RecyclerView.ViewHolder(labelView) {
        fun bind(statusModel: StatusModel) {
            labelView.bindStatus(
                statusModel.emojiId,
                statusModel.status,
                statusModel.selected
            )
            // The listener is set again on every bind because holders are reused for other
            // positions and must capture the current model.
            labelView.setOnClickListener {
                // Tapping the status that is already selected does nothing, so the callback and
                // the analytics event are not repeated.
                if (!statusModel.selected) {
                    onSelectStatus.invoke(statusModel)
                    viewModel.selectStatus(statusModel)
                    viewModel.checkEditable {
                        // The event is reported only when checkEditable passes true to its
                        // callback. The selection has already been applied either way.
                        if (it) {
                            PageMonitor.getInstance().reportEvent(
                                "set_status_success", hashMapOf<String, Any?>(
                                    "emoji_id" to statusModel.emojiId,
                                    "status_text" to statusModel.status,
                                    "is_customize" to if (statusModel.isCustom) 1 else 0
                                )
                            )
                        }
                    }
                }
            }
        }
    }

}
