/*
 * Shows a bottom dialog that holds two child fragments, one for picking a status and one for a
 * custom status, stacked in one frame container. It shows one and hides the other based on the
 * view model's current page. StatusViewModel drives the dialog through three LiveData streams: the
 * page state switches the visible fragment, each selected status is passed to the caller's
 * callback, and a false submitEnabled dismisses the dialog. onStart then sets the window's size
 * and position to suit the host screen.
 */
package com.jalrofen.together.profile.customview

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.viewModels
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.binding.FrameBinding
import com.jalrofen.together.fragment.BaseDialogFragment
import com.jalrofen.together.profile.fragment.StatusCustomFragment
import com.jalrofen.together.profile.fragment.StatusEditFragment
import com.jalrofen.together.profile.viewmodels.StatusUiState
import com.jalrofen.together.profile.viewmodels.StatusViewModel
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FragmentNavigator

/**
 * page picks the first tab, and "custom_status" also tells the custom fragment it starts active.
 * The edit fragment gets selectedStatus?.copy(), while the custom fragment gets the value as
 * passed in.
 */
class StatusSelectDialog(
    private val selectedStatus: StatusModel? = null,
    private val page: String = "select_status",
    private val onSelectStatus: (StatusModel?) -> Unit = {}
) : BaseDialogFragment() {
    override fun getModule(): String {
        return "me"
    }

    override fun getPage(): String {
        return "me_subject_edit_status"
    }

    // A dialog the system recreates finds both fragments restored among its children.
    private val editFragment by lazy {
        childFragmentManager.fragments.filterIsInstance<StatusEditFragment>().firstOrNull()
            ?: StatusEditFragment(selectedStatus?.copy(), onSelectStatus)
    }

    private val customFragment by lazy {
        childFragmentManager.fragments.filterIsInstance<StatusCustomFragment>().firstOrNull()
            ?: StatusCustomFragment(page == "custom_status", selectedStatus)
    }

    private val viewModel by viewModels<StatusViewModel>()
    private var _binding: FrameBinding? = null
    private val binding: FrameBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FrameBinding.inflate(layoutInflater, container, false)
        // Both fragments are added only on first creation and share one container, so their
        // show/hide state decides which one is visible. When the dialog is restored, the lazy
        // lookups above find the existing instances instead.
        if (savedInstanceState == null) childFragmentManager.beginTransaction().apply {
            add(binding.frameContainer.id, editFragment)
            add(binding.frameContainer.id, customFragment)
            commitAllowingStateLoss()
        }

        // The page is set before the observers attach, so the first pageState delivery hides the
        // inactive fragment.
        viewModel.selectPage(page)
        viewModel.pageState.observe(viewLifecycleOwner) {
            switchTabFragment(it)
        }
        viewModel.selectedStatusLive.observe(viewLifecycleOwner) {
            notifyStatusSelected(it)
        }
        // LiveData hands its current value to a new observer, so if submitEnabled already holds
        // false, the dialog dismisses at once.
        viewModel.submitEnabled.observe(viewLifecycleOwner) {
            dismissOnFalse(it)
        }

        // The title feature has to be requested before the dialog's content is shown, which is why
        // it happens here and not in onStart.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return binding.root
    }

    private fun dismissOnFalse(b: Boolean) {
        if (!b) {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.run {
            attributes.apply {
                if (!FragmentNavigator.isInUnityActivity(this@StatusSelectDialog)) {
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    // On a 2000 px tall screen this gives a 1500 px sheet.
                    height = CommonUtil.getScreenHeight() * 3 / 4
                    this@run.setGravity(Gravity.BOTTOM)
                } else if (activity !is UnityActivity) {
                    // This returns from onStart itself, so the window keeps its default attributes
                    // and the reassignment below never runs.
                    return
                } else {
                    // place the dialog at the bottom start, horizontally aligned with the anchor layout
                    height = resources.displayMetrics.heightPixels * 4 / 5
                    width = CommonUtil.dpToPx250()
                    val location = intArrayOf(0, 0)
                    val unityActivity = (activity as UnityActivity)
                    val target = unityActivity.getGameMenuFragment().fragmentContainer
                    // If the container is null, location stays at 0,0 and the dialog sits at x =
                    // 0.
                    target?.getLocationOnScreen(location)
                    this@run.setGravity(Gravity.BOTTOM or Gravity.START)
                    x = location[0]
                }
            }.apply {
                // The attributes are assigned back to the window so that the changed width, height
                // and x take effect.
                this@run.attributes = this
            }

        }
    }

    private fun switchTabFragment(state: StatusUiState) {
        // Any other page value leaves both fragments as they were.
        when (state.currentPage) {
            "select_status" -> {
                childFragmentManager.beginTransaction().apply {
                    show(editFragment)
                    hide(customFragment)
                    commitAllowingStateLoss()
                }
            }
            "custom_status" -> {
                childFragmentManager.beginTransaction().apply {
                    show(customFragment)
                    hide(editFragment)
                    commitAllowingStateLoss()
                }
            }
        }
    }

    private fun notifyStatusSelected(status: StatusModel?) {
        onSelectStatus.invoke(status)
    }
}
