/*
 * Renders the signed-in user's profile editing screen and sends each tap to a dedicated editor,
 * picker or preview. Loads come from onResume and from onHiddenChanged when the fragment is shown
 * again. ProfileEditViewModel publishes a UserBaseInfo through its state LiveData, and bindProfile
 * redraws every section from that snapshot. The click handlers read that same snapshot, or the
 * text bindProfile last wrote, to fill the arguments of the screens they open. A separate loading
 * LiveData drives a lazily built LoadingDialog. Layout is adjusted once in onCreateView depending
 * on whether the host is the Unity activity.
 */
package com.jalrofen.together.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.jalrofen.together.R
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.ui.BlurFactory
import com.jalrofen.together.ui.ProfileNavigator
import com.jalrofen.together.binding.ProfileEditBinding
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.fragment.ProfileEditFragment
import com.jalrofen.together.fragment.ProfilePortraitFragment
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.profile.customview.LabelTextView
import com.jalrofen.together.profile.customview.StatusPicker
import com.jalrofen.together.profile.customview.TitleLabelView
import com.jalrofen.together.profile.viewmodels.ProfileEditViewModel
import com.jalrofen.together.profile.viewmodels.UserBaseInfo
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.StatusBarUtil
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.view.dialog.LoadingDialog

/**
 * Reports page name and module through the BaseFragment overrides, and owns the view binding
 * between onCreateView and onDestroyView.
 */
class ProfileEditFragmentV2 : BaseFragment() {
    private val viewModel: ProfileEditViewModel by viewModels()
    private var _binding: ProfileEditBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only code running while the
     * view exists may use it.
     */
    private val binding get() = _binding!!
    /**
     * Built on first use and needs an attached context; onStop also touches it, which creates it
     * if it was never shown.
     */
    private val loadingDialog by lazy { LoadingDialog(requireContext()) }

    override fun getPageName(): String {
        return "me_subject_editor_profile"
    }

    override fun getPageModule(): String {
        return "me"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ProfileEditBinding.inflate(layoutInflater, container, false)
        binding.root.setPadding(0, 0, 0, 0)

        if (FragmentNavigator.isInUnityActivity(this)) {
            // Inside Unity the status bar spacer is hidden and the header is moved up
            binding.viewStatusBar.visibility = View.GONE

            binding.clHeader.apply {
                val params = layoutParams
                if (params is ConstraintLayout.LayoutParams) {
                    // Pulls the header up by two thirds of the status bar height; with a 72 px
                    // status bar the top margin drops by 48 px.
                    params.topMargin -= (StatusBarUtil.getStatusBarHeight(this@ProfileEditFragmentV2.context)) * 2 / 3
                }
                layoutParams = params
            }
        } else {
            binding.viewStatusBar.apply {
                val params = layoutParams
                // Outside Unity the spacer view takes the full status bar height so the header
                // sits below it.
                params.height = FragmentNavigator.getStatusBarHeightFor(this@ProfileEditFragmentV2)
                layoutParams = params
            }
        }

        val textView = arrayOf<TextView>(
            binding.tvIntroductionTitle,
            binding.tvProfileIdTitle,
            binding.tvLanguageTitle,
            binding.tvNicknameTitle,
            binding.tvTagTitle
        )

        // Covers exactly the five title views in the array above; adding a title view means
        // growing both.
        for (i in 0 until 5) {
            textView[i].typeface = TypefaceUtil.getSemiboldTypeface()
        }

        binding.ivBack.setOnClickListener { openGameMenu() }
        binding.ivAvatar.setOnClickListener { openPortraitPicker() }
        binding.clEditNickname.setOnClickListener { openNicknameEditor() }
        binding.clEditId.setOnClickListener { openIdEditor() }
        binding.clEditIntroduction.setOnClickListener { openIntroductionEditor() }
        binding.statusView.setChangeStatusListener {
            PageMonitor.getInstance().reportButtonClick(5, 1, -1)

            // The picker is seeded with the current status from the latest state, or null when
            // none has loaded yet.
            StatusPicker.showStatusPicker(requireActivity(),
                childFragmentManager,
                lifecycleScope,
                viewModel.state.value?.statusSign,
                FragmentNavigator.isInUnityActivity(this)) {
                // The chosen status is handed to the view model; the screen redraws only if the
                // state LiveData emits again.
                viewModel.setStatusSign(it)
            }
        }
        // Both the label strip and its edit row open the same editor, so taps on existing labels
        // also lead to editing.
        arrayOf<ViewGroup>(binding.llTagLabel, binding.clEditTag).forEach {
            it.setOnClickListener { openTagEditor() }
        }
        arrayOf<ViewGroup>(binding.llLanguageLabel, binding.clEditLanguage).forEach {
            it.setOnClickListener { openLanguageEditor() }
        }
        binding.tvEditPortrait.setOnClickListener { openPortraitEditor() }
        arrayOf<ViewGroup>(binding.flProfileBg, binding.llChangeBg).forEach {
            it.setOnClickListener { changeBackground() }
        }
        arrayOf<ViewGroup>(binding.flTitle.root, binding.flTitle.llTitleContainer).forEach {
            it.setOnClickListener { openTitleEditor() }
        }

        // Observing with viewLifecycleOwner stops callbacks once the view is destroyed, so
        // bindProfile never runs against a null binding.
        viewModel.state.observe(viewLifecycleOwner) { bindProfile(it) }
        viewModel.loading.observe(viewLifecycleOwner){updateLoading(it)}
        return binding.root
    }

    /**
     * When the fragment is shown again through hide/show, onResume does not fire. The reload here
     * passes autoShowLoading = false.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            viewModel.loadProfile(autoShowLoading = false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume with the view model's default arguments, so returning from any
        // editor refreshes the screen.
        viewModel.loadProfile()
    }

    override fun onStop() {
        super.onStop()
        // Dismissing here keeps a dialog from staying up after the screen leaves the foreground.
        loadingDialog.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun openGameMenu() {
        NavigationUtil.goBack(this)
    }

    private fun openPortraitPicker() {
        PageMonitor.getInstance()
            .reportButtonClick(4, 1, -1)
        val fragment = ProfilePortraitFragment()
        val args = Bundle()
        // Passes the avatar URL from the latest state, which is null if no profile has loaded yet.
        args.putString(ProfilePortraitFragment.PORTRAIT_URL_ARG, viewModel.state.value?.profileAvatarUrl)
        args.putBoolean("is_owner", true)
        FragmentNavigator.openFragment(fragment, args, true, false)
    }

    private fun openNicknameEditor() {
        PageMonitor.getInstance().reportButtonClick(6, 1, -1)
        val fragment = ProfileEditFragment()
        val args = Bundle()
        args.putString(ProfileEditFragment.EDIT_TYPE_KEY, "edit_nickname")
        // The editor starts from the text on screen, which is whatever bindProfile last wrote.
        args.putString(ProfileEditFragment.EDIT_TEXT_KEY, binding.tvNickname.text.toString())
        FragmentNavigator.openFragment(fragment, args, true, false)
    }

    private fun openIdEditor() {
        PageMonitor.getInstance().reportButtonClick(7, 1, -1)
        val fragment = ProfileEditFragment()
        val args = Bundle()
        args.putString(ProfileEditFragment.EDIT_TYPE_KEY, "edit_id")
        args.putString(ProfileEditFragment.EDIT_TEXT_KEY, binding.tvProfileId.text.toString())
        FragmentNavigator.openFragment(fragment, args, true, false)
    }

    private fun openIntroductionEditor() {
        PageMonitor.getInstance().reportButtonClick(10, 1, -1)
        val fragment = ProfileEditFragment()
        val args = Bundle()
        args.putString(ProfileEditFragment.EDIT_TYPE_KEY, "edit_introduction")
        args.putString(ProfileEditFragment.EDIT_TEXT_KEY, binding.tvIntroduction.text.toString())
        FragmentNavigator.openFragment(fragment, args, true, false)
    }

    private fun openTagEditor() {
        PageMonitor.getInstance().reportButtonClick(11, 1, -1)
        val fragment = ProfileTagFragment()
        val args = Bundle()
        val tags = viewModel.state.value?.tags
        // putStringArrayList needs an ArrayList, so the tag list is copied into one; a missing
        // state passes null through unchanged.
        val incomeValue = if (tags != null) {
            ArrayList(tags)
        } else null
        args.putStringArrayList("income_tags", incomeValue)
        FragmentNavigator.openFragment(fragment, args, true, false)
    }

    private fun openLanguageEditor() {
        PageMonitor.getInstance().reportButtonClick(14, 1, -1)
        val fragment = LanguageTagFragment()
        val args = Bundle()
        val tags = viewModel.state.value?.languageTags
        val incomeValue = if (tags != null) {
            ArrayList(tags)
        } else null
        args.putStringArrayList("income_languages", incomeValue)
        // Unlike the other editors, this one is opened with the last openFragment flag set to
        // true.
        FragmentNavigator.openFragment(fragment, args, true, true)
    }

    private fun openPortraitEditor() {
        PageMonitor.getInstance()
            .reportButtonClick(4, 1, -1)
        val fragment = ProfilePortraitFragment()
        val args = Bundle()
        args.putString(ProfilePortraitFragment.PORTRAIT_URL_ARG, viewModel.state.value?.profileAvatarUrl)
        args.putBoolean("is_owner", true)
        FragmentNavigator.openFragment(fragment, args, true, false)
    }

    private fun changeBackground() {
        PageMonitor.getInstance().reportButtonClick(3, 1, -1)
        // Does nothing when no profile has loaded or the profile has no background.
        viewModel.state.value?.background?.let {
            ProfileNavigator.showImagePreview(UserSession.getOpenId(), it)
        }
    }

    private fun openTitleEditor() {
        PageMonitor.getInstance().reportButtonClick(8, 1, -1)
        // Opens the title screen only while the fragment is attached to an activity; the title
        // editor gets no arguments.
        activity?.let { FragmentNavigator.openFragment(ProfileTitleFragment(), null, true, true) }
    }

    /**
     * Redraws every section from one snapshot and runs on each state emission, so each section
     * must either reset or fully rebuild its views.
     */
    private fun bindProfile(profile: UserBaseInfo) {
        binding.tvNickname.text = profile.nickName
        binding.tvProfileId.text = profile.profileId
        if (profile.isOnline) binding.ivOnline.visibility = View.VISIBLE else binding.ivOnline.visibility =
            View.GONE
        // An empty introduction shows the placeholder and clears the text, so no earlier text
        // stays behind the hidden view.
        if (profile.introduction.isNotEmpty()) {
            binding.tvIntroduction.visibility = View.VISIBLE
            binding.tvIntroduction.text = profile.introduction
            binding.llEmptyIntroduction.visibility = View.GONE
        } else {
            binding.tvIntroduction.visibility = View.GONE
            binding.llEmptyIntroduction.visibility = View.VISIBLE
            binding.tvIntroduction.text = ""
        }
        // An empty avatar URL skips loading and leaves whatever image the view already shows.
        profile.profileAvatarUrl.takeIf {
            it.isNotEmpty()
        }?.let {
            ImageLoader.loadCircleImage(requireContext(), binding.ivAvatar, it, R.drawable.ic_profile)
        }
        if (profile.tags.isNotEmpty()) {
            binding.llEmptyTag.visibility = View.GONE
            binding.hsvTag.visibility = View.VISIBLE
            // Clears the old labels first so repeated emissions do not stack duplicates.
            binding.llTagLabel.removeAllViews()

            profile.tags.forEach { tag ->
                binding.llTagLabel.addView(
                    LabelTextView(
                        requireContext(), tag,
                        ResourcesCompat.getDrawable(resources, R.drawable.bg_profile_tag_layout, null)!!
                    ),
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Each label gets a 10 dp right margin, converted to pixels for the
                        // current context.
                        setMargins(0, 0, CommonUtil.dpToPxInContext(context, 10f), 0)
                    }
                )
            }
        } else {
            // The empty path hides the scroller but leaves its old children in place; the next
            // non-empty bind clears them.
            binding.hsvTag.visibility = View.GONE
            binding.llEmptyTag.visibility = View.VISIBLE
        }
        if (profile.languageTags.isNotEmpty()) {
            binding.llEmptyLanguage.visibility = View.GONE
            binding.hsvLanguage.visibility = View.VISIBLE
            // Same rebuild as tags, using the language background drawable.
            binding.llLanguageLabel.removeAllViews()

            profile.languageTags.forEach { language ->
                binding.llLanguageLabel.addView(
                    LabelTextView(
                        requireContext(), language,
                        ResourcesCompat.getDrawable(resources, R.drawable.bg_profile_language_layout, null)!!
                    ),
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(0, 0, CommonUtil.dpToPxInContext(context, 10f), 0)
                    }
                )
            }
        } else {
            binding.hsvLanguage.visibility = View.GONE
            binding.llEmptyLanguage.visibility = View.VISIBLE
        }
        if (profile.statusSign != null) {
            // With a status present the view shows its emoji id and text; otherwise it is cleared,
            // so removing a status empties the view.
            binding.statusView.setStatus(profile.statusSign!!.emojiId, profile.statusSign!!.status)
        } else {
            binding.statusView.clearStatus()
        }
        if (profile.background != null) {
            ImageLoader.loadImage(requireContext(), binding.ivProfileBg, profile.background!!.url)
            // Brightness is read as a percentage for the mask's alpha, so 60 gives 0.6.
            binding.viewBgMask.alpha = profile.background!!.brightness.toFloat() / 100f
            // A positive clarity turns on blur with radius clarity / 4, so clarity 40 gives radius
            // 10; zero or less switches blur off.
            if (profile.background!!.clarity > 0) {
                binding.blurView.setupWith(
                    binding.flProfileBg, BlurFactory.createBlurAlgorithm(requireContext())
                ).setBlurAutoUpdate(true).setFrameClearDrawable(
                    ResourcesCompat.getDrawable(
                        resources, com.bytedance.ttgame.main.R.color.transparent, null
                    )
                ).setBlurRadius(profile.background!!.clarity.toFloat() / 4f)
            } else {
                binding.blurView.setBlurEnabled(false)
            }
        }

        //标题

        if (profile.equipTitles.isEmpty() && profile.otherTitles.isEmpty()) {
            binding.flTitle.root.visibility = View.GONE;
        } else {
            binding.flTitle.root.visibility = View.VISIBLE;
        }

        // The empty-title hint appears only when the user owns titles but has none equipped.
        if (profile.equipTitles.isEmpty() && profile.otherTitles.isNotEmpty()) {
            binding.flTitle.tvTitleEmpty.visibility = View.VISIBLE
        } else {
            binding.flTitle.tvTitleEmpty.visibility = View.GONE
        }

        if (profile.equipTitles.isNotEmpty()) {
            binding.flTitle.hsvTitle.visibility = View.VISIBLE
            // Rebuilt from scratch on each bind, like the tag and language strips.
            binding.flTitle.llTitleContainer.removeAllViews()
            profile.equipTitles.forEach {
                binding.flTitle.llTitleContainer.addView(TitleLabelView(requireContext(), it))
                // Adds a 5 dp Space after every title, the last one included.
                binding.flTitle.llTitleContainer.addView(Space(requireContext()).apply {
                    minimumWidth = CommonUtil.dpToPxInContext(context, 5f)
                })
            }
        } else {
            binding.flTitle.hsvTitle.visibility = View.GONE
        }

    }

    private fun updateLoading(loading:Boolean){
        // The dialog appears only while loading and while UnityActivity is not in the foreground;
        // any other combination dismisses it.
        if (loading && !UnityActivity.isForeground) loadingDialog.show() else loadingDialog.dismiss()
    }

}
