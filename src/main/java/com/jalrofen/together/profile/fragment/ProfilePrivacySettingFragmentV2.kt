/*
 * Shows and edits two privacy settings: whether the user's online status is shown, and who may see
 * their location. onCreateView inflates the binding, wires the row clicks and observes two
 * view-model values whose changes rewrite the row labels. Choosing an option in a bottom list
 * dialog first reports an analytics event with a numeric status, then stores the new value in the
 * view model and calls its matching update method. onResume asks the view model to refresh, so the
 * observers redraw the labels on every return to this screen.
 */
package com.jalrofen.together.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.jalrofen.together.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.binding.ItemActionBinding
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.fragment.ProfileBlacklistFragment
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.ui.VisibilityScope
import com.jalrofen.together.profile.viewmodels.ProfilePrivacyViewModel
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.view.dialog.BottomListDialog
import com.jalrofen.together.view.dialog.BottomListDialog.ButtonItem

class ProfilePrivacySettingFragmentV2 : BaseFragment() {
    /**
     * Null until onCreateView assigns it. Every other method reaches the views through
     * viewBinding.
     */
    private var binding: ItemActionBinding? = null

    private val viewModel by viewModels<ProfilePrivacyViewModel>()

    /**
     * Non-null accessor. It throws a NullPointerException if read before onCreateView has assigned
     * binding.
     */
    private val viewBinding: ItemActionBinding
        get() = binding!!

    override fun getPageModule(): String {
        return "me"
    }

    override fun getPageName(): String {
        return "me_settings_privacy"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = ItemActionBinding.inflate(inflater, container, false)
        val current = viewBinding
        current.avatarImage.setOnClickListener { anchor: View -> openMenu(anchor) }
        current.leftSection.setOnClickListener {
            anchor: View -> openBlacklist(anchor)
        }
        // Both option rows are shown so their dialogs can be opened.
        current.rightSection.setVisibility(View.VISIBLE)
        current.rightSection.setOnClickListener {
            anchor: View -> showOnlineStatusOptions(anchor)
        }
        current.centerSection.setVisibility(View.VISIBLE)
        current.centerSection.setOnClickListener {
            anchor: View -> showPositionOptions(anchor)
        }
        // The observers are bound to viewLifecycleOwner, so they stop delivering when the view is
        // destroyed and never touch a binding from an older view.
        viewModel.getAllowShowOnline().observe(
            viewLifecycleOwner,
            Observer<Boolean> { show: Boolean? -> updateOnlineStatusText(show) }
        )
        viewModel.getShowLocationLevel().observe(
            viewLifecycleOwner,
            Observer<VisibilityScope> { c: VisibilityScope -> updateShowPositionText(c) }
        )
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // This runs on each resume, including the return from the blacklist screen that
        // openBlacklist opens.
        viewModel.refreshPrivacy()
    }

    /**
     * Only true selects Show. Both false and null (no value loaded yet) display Hide.
     */
    private fun updateOnlineStatusText(show: Boolean?) {
        viewBinding.subtitleText.setText(
            getString(
                if (show == true) {
                    R.string.Show
                } else {
                    R.string.Hide
                }
            )
        )
    }

    /**
     * The label text comes from the scope's own labelResId. This writes titleText, while the
     * online setting writes subtitleText.
     */
    private fun updateShowPositionText(c: VisibilityScope) {
        viewBinding.titleText.setText(getString(c.labelResId))
    }

    private fun openMenu(anchor: View) {
        NavigationUtil.goBack(this@ProfilePrivacySettingFragmentV2)
    }

    private fun openBlacklist(anchor: View) {
        FragmentNavigator.openFragment(ProfileBlacklistFragment(), Bundle(), true, false)
    }

    /**
     * The list order is Show, then Hide. Each item's listener performs the whole change when
     * tapped.
     */
    private fun showOnlineStatusOptions(anchor: View) {
        val items = ArrayList<ButtonItem>()
        items.add(ButtonItem(getString(R.string.Show), false, View.OnClickListener {
            view: View -> setOnlineStatusVisible(view)
        }))
        items.add(ButtonItem(getString(R.string.Hide), false, View.OnClickListener {
            view: View -> setOnlineStatusHidden(view)
        }))
        BottomListDialog.showInGameMenuOrDialog(context, items)
    }

    /**
     * Status 1 in the event means shown, and setOnlineStatusHidden sends 2. The value is stored
     * before updateAllowShowOnline is called, because that update takes no argument.
     */
    private fun setOnlineStatusVisible(anchor: View) {
        PageMonitor.getInstance().reportEvent(
            "private_setting_online_status",
            hashMapOf<String, Any?>("status" to 1)
        )
        viewModel.setAllowShowOnline(true)
        viewModel.updateAllowShowOnline()
    }

    private fun setOnlineStatusHidden(anchor: View) {
        PageMonitor.getInstance().reportEvent(
            "private_setting_online_status",
            hashMapOf<String, Any?>("status" to 2)
        )
        viewModel.setAllowShowOnline(false)
        viewModel.updateAllowShowOnline()
    }

    /**
     * The list order is Everyone, Friends, Myself, matching the setPositionAll, setPositionFriend
     * and setPositionSelf handlers below.
     */
    private fun showPositionOptions(anchor: View) {
        val items = ArrayList<ButtonItem>()
        items.add(ButtonItem(getString(R.string.ShowPositionEveryone), false, View.OnClickListener {
            view: View -> setPositionAll(view)
        }))
        items.add(ButtonItem(getString(R.string.ShowPositionFriends), false, View.OnClickListener {
            view: View -> setPositionFriend(view)
        }))
        items.add(ButtonItem(getString(R.string.ShowPositionMyself), false, View.OnClickListener {
            view: View -> setPositionSelf(view)
        }))
        BottomListDialog.showInGameMenuOrDialog(context, items)
    }

    /**
     * The event status encodes the scope: 1 is ALL, 2 is FRIEND and 3 is SELF. The level is stored
     * before the argument-less updateLocationLevel is called.
     */
    private fun setPositionAll(anchor: View) {
        PageMonitor.getInstance().reportEvent(
            "private_setting_show_position",
            hashMapOf<String, Any?>("status" to 1)
        )
        viewModel.setShowLocationLevel(VisibilityScope.ALL)
        viewModel.updateLocationLevel()
    }

    private fun setPositionFriend(anchor: View) {
        PageMonitor.getInstance().reportEvent(
            "private_setting_show_position",
            hashMapOf<String, Any?>("status" to 2)
        )
        viewModel.setShowLocationLevel(VisibilityScope.FRIEND)
        viewModel.updateLocationLevel()
    }

    private fun setPositionSelf(anchor: View) {
        PageMonitor.getInstance().reportEvent(
            "private_setting_show_position",
            hashMapOf<String, Any?>("status" to 3)
        )
        viewModel.setShowLocationLevel(VisibilityScope.SELF)
        viewModel.updateLocationLevel()
    }
}
