/*
 * Runs a tag-editing screen that switches between a tag flow child fragment and a customize child
 * fragment, based on the view model's UI state. The screen loads the incoming tags into the view
 * model, then observes uiStateLiveData to swap the children and enable or disable the save button.
 * Save and back clicks do different things depending on whether the view model is in customize
 * mode. Each child is looked up by its tag before a new one is made, so an instance the fragment
 * manager restored is reused.
 */
package com.jalrofen.together.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import com.bytedance.ttgame.main.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.binding.ProfileTagBinding
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.profile.viewmodels.ProfileEntryMode
import com.jalrofen.together.profile.viewmodels.TagEditViewModel
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.view.dialog.MessageDialog

class ProfileTagFragment : BaseFragment() {
    private var binding: ProfileTagBinding? = null
    /**
     * The lookup tag must match the one passed to add below, or a recreated screen would add a
     * second copy of the child.
     */
    private val tagFlowLazy = lazy {
        childFragmentManager.findFragmentByTag("tag_flow") as? TagFlowFragment ?: TagFlowFragment()
    }
    private val customizeLazy = lazy {
        childFragmentManager.findFragmentByTag("tag_customize") as? CustomizeTagFragment ?: CustomizeTagFragment()
    }

    /**
     * The store producer uses this fragment's own viewModelStore, so the view model is scoped to
     * this fragment rather than shared with the activity.
     */
    private val viewModelLazy = createViewModelLazy(
        TagEditViewModel::class,
        storeProducer = { viewModelStore }
    )


    override fun getPageName(): String {
        return "me_subject_edit_tag"
    }

    override fun getPageModule(): String {
        return "me"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // With no arguments this is an empty tag list. Tags the user has already changed are kept
        // when the view is recreated.
        val list = arguments?.getStringArrayList("income_tags") ?: emptyList()
        if (!viewModel.tagsModified) {
            viewModel.replaceTags(list)
        }
        binding = ProfileTagBinding.inflate(inflater, container, false)

        // apply sets the fonts and returns the binding, so run keeps the same binding as its
        // receiver for the listeners below.
        getBinding().apply {
            arrayOf(flowTabView, saveButton).forEach {
                it.typeface = TypefaceUtil.getSemiboldTypeface()
            }
        }.run {
            viewModel.uiStateLiveData.observe(viewLifecycleOwner) { uiState ->
                val fragmentManager = childFragmentManager
                when (uiState.currentPage) {
                    // Hides the other child, adds this one only on first use, then shows it;
                    // commitAllowingStateLoss lets the transaction commit even after the state has
                    // been saved.
                    ProfileEntryMode.FLOW -> fragmentManager.beginTransaction().run {
                        if (customizeFragment.isVisible) {
                            hide(customizeFragment)
                        }
                        if (tagFlowFragment.isAdded.not()) {
                            add(R.id.tagFragmentContainer, tagFlowFragment, "tag_flow")
                        }
                        show(tagFlowFragment)
                        commitAllowingStateLoss()
                    }

                    ProfileEntryMode.CUSTOMIZE -> fragmentManager.beginTransaction().run {
                        if (tagFlowFragment.isVisible) {
                            hide(tagFlowFragment)
                        }
                        if (customizeFragment.isAdded.not()) {
                            add(R.id.tagFragmentContainer, customizeFragment, "tag_customize")
                        }
                        show(customizeFragment)
                        commitAllowingStateLoss()
                    }

                    else -> Unit
                }
                // When canFinish is false the button is made unclickable and grey, so no save or
                // submit can start.
                if (uiState.canFinish) {
                    getBinding().saveButton.isClickable = true
                    getBinding().saveButton.setTextColor(resources.getColor(R.color.black, null))
                } else {
                    getBinding().saveButton.isClickable = false
                    getBinding().saveButton.setTextColor(
                        resources.getColor(
                            R.color.c999999, null
                        )
                    )
                }
            }
            // Switching the view model to customize mode makes the observer above hide the flow
            // child and show the customize child.
            tagFlowFragment.onAddClick = {
                viewModel.setCustomizeMode()
            }
            // In customize mode this button submits the customize child, and the screen returns to
            // the flow only if submitAction reports true; otherwise it saves the tags and gets a
            // success flag back.
            saveButton.setOnClickListener {
                if (viewModel.isCustomizing()) {
                    if (customizeFragment.submitAction()) {
                        viewModel.setFlowMode()
                    }
                } else {
                    viewModel.saveTags {
                        if (it) {
                            NavigationUtil.goBack(this@ProfileTagFragment)
                            // The event is built after goBack and reads viewModel.tags at that
                            // moment; both list keys get the same list.
                            PageMonitor.getInstance().reportEvent("set_tag_success", hashMapOf<String, Any>().apply {
                                put("customize_tag_list",viewModel.tags)
                                put("tag_list",viewModel.tags)
                                put("custom_tag_cnt",viewModel.tags.size)
                            })
                        } else {
                            ToastUtil.showErrorToast(activity)
                        }
                    }
                }
            }
            // In customize mode this cancels the customize child; with no tag changes it leaves at
            // once; with changes it asks first.
            customizeButton.setOnClickListener {
                if (viewModel.isCustomizing()) {
                    customizeFragment.cancelAction()
                } else if (viewModel.tagsModified.not()) {
                    NavigationUtil.goBack(this@ProfileTagFragment)
                } else {
                    // Ask for confirmation before leaving with unsaved tag changes
                    val dialog = MessageDialog(requireContext())
                    // Only a positive listener is set here; it dismisses the dialog before
                    // leaving.
                    dialog.setPositiveListener {
                        dialog.dismiss()
                        NavigationUtil.goBack(this@ProfileTagFragment)
                    }
                    dialog.setMessage(getString(R.string.profile_exit_change_tips))
                    dialog.show()
                }
            }
        }

        return getBinding().root
    }

    /**
     * Throws if called before onCreateView assigns the binding.
     */
    private fun getBinding():ProfileTagBinding{
        return binding!!
    }
    /**
     * These properties delegate to the lazies above, so the child lookup or creation happens on
     * first access.
     */
    private val customizeFragment: CustomizeTagFragment by customizeLazy
    private val tagFlowFragment: TagFlowFragment by tagFlowLazy
    private val viewModel: TagEditViewModel by viewModelLazy
}
