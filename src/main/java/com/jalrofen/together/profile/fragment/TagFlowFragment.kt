/*
 * Shows an editable list of tags held by a view model shared with the parent fragment, and
 * rebuilds the tag labels each time that list changes. Each tag gets a label whose delete action
 * asks the view model to remove it. A blank editable label is always added last, and tapping it
 * calls the host's onAddClick.
 */
package com.jalrofen.together.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.jalrofen.together.R
import com.jalrofen.together.binding.FlowTagBinding
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.profile.customview.ProfileLabelView
import com.jalrofen.together.profile.viewmodels.TagEditViewModel
import com.jalrofen.together.util.TypefaceUtil

class TagFlowFragment : BaseFragment() {

    private var _binding: FlowTagBinding? = null
    private val binding: FlowTagBinding
        get() = _binding!!

    /**
     * The view model is scoped to the parent fragment, so the parent and this fragment share one
     * tag list. requireParentFragment throws if this fragment is not nested in another fragment.
     */
    private val viewModel by viewModels<TagEditViewModel>(
        ownerProducer = { requireParentFragment() },
    )

    /**
     * The host sets this; the default does nothing.
     */
    var onAddClick: () -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FlowTagBinding.inflate(inflater, container, false)
        binding.titleText.typeface = TypefaceUtil.getSemiboldTypeface()

        // The observer is tied to the view's lifecycle, so bindTags runs again with the current
        // list whenever the view is recreated.
        viewModel.tagsLiveData.observe(viewLifecycleOwner, ::bindTags)

        return binding.root
    }

    private fun bindTags(
        tags: List<String>,
    ) {
        // With three tags the title reads "<label> 3/10". The 10 is only shown here; this code
        // does not enforce it.
        binding.titleText.text =
            "${getString(R.string.new_personalmessage_tags)} ${tags.size}/10"
        // Clearing the layout also removes tagFlow, so tagFlow is added back before the labels are
        // rebuilt.
        binding.tagLayout.removeAllViews()
        binding.tagLayout.addView(binding.tagFlow)
        for (tag in tags) {
            // If removeTag updates tagsLiveData, the observer calls bindTags again and the label
            // disappears.
            ProfileLabelView(requireContext(), tag, onDelete = { viewModel.removeTag(it) })
                .also { v ->
                    v.id = View.generateViewId()
                    binding.tagLayout.addView(v)
                    binding.tagFlow.addView(v)
                }
        }
        // Trailing editable label that triggers onAddClick
        ProfileLabelView(requireContext(), "", editable = true)
            .also { v ->
                v.setOnClickListener(::onAddTagClicked)
                v.id = View.generateViewId()
                binding.tagLayout.addView(v)
                binding.tagFlow.addView(v)
            }
    }

    private fun onAddTagClicked(view: View) {
        onAddClick()
    }
}
