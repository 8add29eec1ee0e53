/*
 * Switches between two child fragments, one listing avatar creations and one listing world
 * creations. Both are created on first use with the open id from the parent-scoped
 * AboutMeViewModel and the page name from the arguments. onResume shows the tab in currentTab, and
 * onPause hides it. A tap on either header shows that tab's fragment, hides the other one and
 * restyles both headers. The two fragments are added once and then only hidden or shown, so each
 * keeps its state between switches.
 */
package com.jalrofen.together.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.jalrofen.together.R
import com.jalrofen.together.binding.FrameItemBinding
import com.jalrofen.together.fragment.AvatarCreationsFragment
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.fragment.WorldCreationsFragment
import com.jalrofen.together.profile.viewmodels.AboutMeViewModel
import com.jalrofen.together.util.TypefaceUtil

class TreasuresFragment : BaseFragment() {

    private var _binding: FrameItemBinding? = null
    private val binding: FrameItemBinding
        get() = _binding!!

    /**
     * Tab fragments are nested in this fragment's child manager, so they live within its
     * lifecycle.
     */
    private val tabFragmentManager: FragmentManager by lazy {
        childFragmentManager
    }

    private val viewModel: AboutMeViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * This is set in onViewCreated. The lazy fragments read it on first access in onResume, which
     * runs after onViewCreated, so they get the argument value and not the blank default.
     */
    private var pageName: String = ""

    private val avatarFragment by lazy {
        AvatarCreationsFragment(viewModel.requireOpenId(), pageName)
    }

    private val worldFragment by lazy {
        WorldCreationsFragment(viewModel.requireOpenId(), pageName)
    }

    /**
     * The first resume shows the world tab. Any later switch stores the chosen tab here, so a
     * resume restores the last choice.
     */
    private var currentTab: String = "world"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FrameItemBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Hiding on pause matters because switchTab returns early when its target is already visible.
     * Without this, onResume would skip the transaction.
     */
    override fun onPause() {
        super.onPause()
        hideCurrentTab()
    }

    override fun onResume() {
        super.onResume()
        switchTab(currentTab)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page name falls back to a blank string when there are no arguments or the key is
        // absent.
        pageName = arguments?.getString("parent_page_name") ?: ""
        // The title header selects the avatar tab and the subtitle header selects the world tab.
        binding.titleText.setOnClickListener(::onAvatarTabClicked)
        binding.subtitleText.setOnClickListener(::onWorldTabClicked)
        val views = arrayOf(binding.titleText, binding.subtitleText)
        for (v in views) {
            v.typeface = TypefaceUtil.getSemiboldTypeface()
        }
    }

    private fun switchTab(tab: String) {
        if (tab == "avatar") {
            // On this early return, neither the header styling nor currentTab changes.
            if (avatarFragment.isVisible) {
                return
            }
            tabFragmentManager.beginTransaction().apply {
                if (worldFragment.isVisible) {
                    hide(worldFragment)
                }
                // The fragment is added only the first time. Later switches reuse the same
                // instance.
                if (!avatarFragment.isAdded) {
                    add(binding.frameLayout.id, avatarFragment)
                }
                show(avatarFragment)
                // commitAllowingStateLoss does not throw if state has already been saved, but the
                // change may be lost on restore.
                commitAllowingStateLoss()
            }

            // The selected tab shows its "on" icon with theme_main_color_2 text, and the other tab
            // gets its "off" icon with theme_main_color.
            binding.leftImage.setImageResource(R.drawable.btn_friendmsg_choosecard_avatar_on)
            binding.titleText.setTextColor(resources.getColor(R.color.theme_main_color_2, null))
            binding.rightImage.setImageResource(R.drawable.btn_friendmsg_choosecard_world_off)
            binding.subtitleText.setTextColor(resources.getColor(R.color.theme_main_color, null))
        } else if (tab == "world") {
            if (worldFragment.isVisible) {
                return
            }
            tabFragmentManager.beginTransaction().apply {
                if (avatarFragment.isVisible) {
                    hide(avatarFragment)
                }
                if (!worldFragment.isAdded) {
                    add(binding.frameLayout.id, worldFragment)
                }
                show(worldFragment)
                commitAllowingStateLoss()
            }
            binding.leftImage.setImageResource(R.drawable.btn_friendmsg_choosecard_avatar_off)
            binding.titleText.setTextColor(resources.getColor(R.color.theme_main_color, null))
            binding.rightImage.setImageResource(R.drawable.btn_friendmsg_choosecard_world_on)
            binding.subtitleText.setTextColor(resources.getColor(R.color.theme_main_color_2, null))
        }
        currentTab = tab
    }

    /**
     * Nothing happens when the current tab's fragment is not visible.
     */
    private fun hideCurrentTab() {
        if (currentTab == "avatar") {
            if (avatarFragment.isVisible) {
                tabFragmentManager.beginTransaction().apply {
                    hide(avatarFragment)
                    commitAllowingStateLoss()
                }
            }
        } else if (currentTab == "world") {
            if (worldFragment.isVisible) {
                tabFragmentManager.beginTransaction().apply {
                    hide(worldFragment)
                    commitAllowingStateLoss()
                }
            }
        }
    }

    private fun onAvatarTabClicked(view: View) {
        switchTab("avatar")
    }

    private fun onWorldTabClicked(view: View) {
        switchTab("world")
    }
}
