/*
 * Shows a screen that asks the user to grant permissions in the system settings, with an optional
 * custom title and description. show() puts only non-empty texts into the arguments, and
 * onViewCreated reads them back, falling back to app strings when a key is missing. The view
 * binding exists only between onCreateView and onDestroyView. Both buttons close the screen, and
 * the settings button first opens the app's settings page.
 */
package com.jalrofen.together.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalrofen.together.binding.PermissionGuideBinding
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.util.resource.StarlingUtil
import com.ss.bytertc.R

class PermissionGuideFragment : BaseFragment() {

    companion object {
        // An empty title or description falls back to the default text.
        @JvmOverloads
        fun show(title: String = "", desc: String = "") {
            val args = Bundle().also {
                // An empty string leaves the key out entirely, so getString later returns null and
                // the elvis fallback applies.
                if (title.isNotEmpty()) it.putString("intent_title", title)
                if (desc.isNotEmpty()) it.putString("intent_description", desc)
            }
            FragmentNavigator.openFragment(PermissionGuideFragment(), args, false, false)
        }
    }

    private var _binding: PermissionGuideBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, since _binding is null then.
     */
    private val binding: PermissionGuideBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PermissionGuideBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view hierarchy so the fragment does not hold it after the view is destroyed.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = arguments?.getString("intent_title") ?: StarlingUtil.getAppString(2131887836)
        // The fallback description fills its APPName placeholder with the app_name string.
        val description = arguments?.getString("intent_description") ?: StarlingUtil.getAppStringWithArgs(2131887835, mapOf("APPName" to getString(R.string.app_name)))
        with(binding) {
            txtMessageTitle.typeface = TypefaceUtil.getSemiboldTypeface()
            txtMessageTitle.text = title
            txtTipsDesc.text = description
            btnCancel.setOnClickListener {
                NavigationUtil.goBack(this@PermissionGuideFragment)
            }
            btnGoToSetting.setOnClickListener {
                // Opens the settings before closing this screen; the user returns to the screen
                // that was under it.
                CommonUtil.jumpToAppSetting(requireContext())
                NavigationUtil.goBack(this@PermissionGuideFragment)
            }
        }
    }
}
