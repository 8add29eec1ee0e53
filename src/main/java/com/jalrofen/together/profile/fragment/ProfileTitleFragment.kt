/*
 * Lets the user choose which profile titles to display, mirroring a view model's title state in
 * two places: a wrapping row of chosen labels and a list of every title. Three LiveData streams
 * drive rendering and a loading dialog, while taps on either view go back into the view model to
 * select or deselect a title. Saving reports an analytics event, notifies the Unity side only when
 * it is in the foreground, then navigates back. Titles are reloaded on every resume, and the
 * binding is only set between onCreateView and onDestroy.
 */
package com.jalrofen.together.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.jalrofen.together.R
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.binding.FlowItemBinding
import com.jalrofen.together.bridge.unity.UnityBridge
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.profile.customview.ProfileTitleSelectItem
import com.jalrofen.together.profile.customview.TitleLabelView
import com.jalrofen.together.profile.viewmodels.LimitResult
import com.jalrofen.together.profile.viewmodels.ProfileTitleVO
import com.jalrofen.together.profile.viewmodels.ProfileTitlesViewModel
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.util.resource.StarlingUtil
import com.jalrofen.together.view.dialog.LoadingDialog
import com.jalrofen.together.view.dialog.MessageDialog

class ProfileTitleFragment : BaseFragment() {

    private var binding: FlowItemBinding? = null
    private val viewModelLazy: Lazy<ProfileTitlesViewModel> = viewModels()
    /**
     * Lazy, so requireContext runs only on first use, after the fragment is attached.
     */
    private val loadingDialogLazy = lazy { LoadingDialog(requireContext()) }

    private fun renderSelectedTitles(selectedTitles: List<ProfileTitleVO>) {
        requiredBinding.apply {
            // The flow helper lives inside the container, so it is put back after clearing.
            contentLayout.removeAllViews()
            contentLayout.addView(flowGroup)

            // Only entries flagged selected become labels; tapping a label shows a toast and asks
            // the view model to deselect that title.
            val titles = selectedTitles.filter { it.selected }
            titles.forEach { title ->
                val textView = TitleLabelView(requireContext(), title) {
                    ToastUtil.showToastById(R.string.profile_title_toast)
                    viewModel.deselectTitle(title)
                }.apply {
                    // Each label gets a fresh id so the flow helper can reference it.
                    id = View.generateViewId()
                }
                addTitleView(textView)
            }

            // The counter reads prefix then size over three, so a list of two entries shows
            // "prefix 2/3".
            valueText.text = "${getString(R.string.uc_title_stage_value_prefix)} ${selectedTitles.size}/3"
        }
    }

    private fun handleDialogVisibility(show: Boolean) {
        // The dialog appears only when asked to show while the Unity activity is not in the
        // foreground; every other case dismisses it.
        if (show && !UnityActivity.isForeground) {
            loadingDialog.show()
        } else {
            loadingDialog.dismiss()
        }
    }

    private fun showConfirmDialog(view: View) {
        val messageDialog = MessageDialog(requireContext()).apply {
            setMessage(getString(R.string.profile_title_toast3))
            // Confirming goes back without calling saveTitles.
            setPositiveListener { v -> onConfirmDialogClick(this, v) }
        }
        messageDialog.show()
    }

    private fun onConfirmDialogClick(messageDialog: MessageDialog, view: View) {
        messageDialog.dismiss()
        NavigationUtil.goBack(this)
    }

    private fun saveTitle(view: View) {
        // The callback gets an error string, and an empty string is treated as success.
        viewModel.saveTitles { error ->
            if (error.isEmpty()) {
                PageMonitor.getInstance().reportEvent(
                    "set_title_success",
                    hashMapOf<String, Any?>(
                        "title_list" to viewModel.selectedTitleList.map { it.title.key },
                        "title_cnt" to viewModel.selectedTitleList.size
                    )
                )
                if (UnityActivity.isForeground) {
                    UnityBridge.notifyUserInfoChanged("title")
                }
                NavigationUtil.goBack(this@ProfileTitleFragment)
            } else {
                ToastUtil.showToast(error)
            }
        }
    }

    private fun renderAllTitles(allTitles: List<ProfileTitleVO>) {
        requiredBinding.apply {
            // The list is rebuilt from scratch on each emission, each item starting in its title's
            // selected state.
            rightLinear.removeAllViews()
            allTitles.forEach { title ->
                val item = ProfileTitleSelectItem(requireContext(), title)
                item.setSelectedState(title.selected)
                item.setOnClickListener { view -> onTitleItemClick(title, view) }
                rightLinear.addView(item)
            }

            subtitleText.visibility = View.VISIBLE
            // The amount is the size of the full list, so twelve titles substitute 12.
            subtitleText.text = StarlingUtil.resolveContextString(requireContext(), R.string.profile_title_toast2, mapOf("amount" to allTitles.size))
        }
    }

    private fun onTitleItemClick(title: ProfileTitleVO, view: View) {
        if (!title.selected) {
            // Only MAX_ERROR produces a toast; any other result is ignored here.
            val addError = viewModel.selectTitle(title)
            when(addError) {
                LimitResult.MAX_ERROR -> ToastUtil.showToastById(R.string.uc_title_firteen_error)
                else -> Unit
            }
        } else {
            // Tapping an already selected item deselects it, the same path as tapping its label.
            ToastUtil.showToastById(R.string.profile_title_toast)
            viewModel.deselectTitle(title)
        }
    }

    // The container holds the view; the flow helper only references it for layout.
    private fun addTitleView(view: View) {
        requiredBinding.apply {
            // The view goes into the container before the flow helper references it.
            contentLayout.addView(view)
            flowGroup.addView(view)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FlowItemBinding.inflate(layoutInflater, container, false)
        requiredBinding.apply {
            iconImage.setOnClickListener { view -> showConfirmDialog(view) }
            titleText.setOnClickListener { view -> saveTitle(view) }
            // Observers are tied to the view lifecycle, so they stop when the view is destroyed.
            viewModel.allTitlesLiveData.observe(viewLifecycleOwner) { renderAllTitles(it) }
            viewModel.selectedTitlesLiveData.observe(viewLifecycleOwner) { renderSelectedTitles(it) }
            viewModel.loadingLiveData.observe(viewLifecycleOwner) {handleDialogVisibility(it)}
        }

        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, requiredBinding throws because it force-unwraps the null binding.
        binding = null
    }

    override fun onResume() {
        // Runs on every resume, before super, so returning to the page refreshes both lists.
        viewModel.loadTitles()
        super.onResume()
    }

    override fun getPageModule(): String {
        return "me"
    }

    /**
     * Fixed identifiers handed to BaseFragment through these overrides.
     */
    override fun getPageName(): String {
        return "me_subject_edit_title"
    }

    private val requiredBinding: FlowItemBinding
        get() = binding!!

    private val viewModel: ProfileTitlesViewModel
        get() = viewModelLazy.value

    private val loadingDialog: LoadingDialog
        get() = loadingDialogLazy.value
}
