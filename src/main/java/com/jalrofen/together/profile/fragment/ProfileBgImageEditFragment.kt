/*
 * Lets the user preview an image as a profile background, darken and blur it with two seek bars,
 * and save it. onCreateView first seeds the ProfileViewModel from the arguments, either with an
 * existing ProfileBackground or with an image path. It then wires the seek bars to the view model
 * setters and observes LiveData that drives the dark overlay, the blur, the loading dialog and the
 * preview profile panel. Each resume reloads the profile. A successful save posts the new
 * background on EventBus and navigates back.
 */
package com.jalrofen.together.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Space
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import com.bytedance.ttgame.main.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.binding.PlayerPanelBinding
import com.jalrofen.together.ui.BlurFactory
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.profile.customview.TitleLabelView
import com.jalrofen.together.profile.data.ProfileBackground
import com.jalrofen.together.profile.viewmodels.ProfileViewModel
import com.jalrofen.together.profile.viewmodels.ProfileTitleVO
import com.jalrofen.together.profile.viewmodels.SocialStats
import com.jalrofen.together.profile.viewmodels.UserBaseInfo
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.view.dialog.LoadingDialog
import com.jalrofen.together.view.dialog.MessageDialog
import org.greenrobot.eventbus.EventBus
import kotlin.math.max

class ProfileBgImageEditFragment : BaseFragment()  {

    private var binding: PlayerPanelBinding? = null
    /**
     * Throws if called while binding is null, so it is valid only after onCreateView has inflated
     * the layout.
     */
    private fun getBinding() = binding!!

    private val viewModelLazy by viewModels<ProfileViewModel>()
    private val viewModel get() = viewModelLazy
    /**
     * Created lazily, so requireContext is not called until the dialog is first shown or
     * dismissed.
     */
    private val loadingDialogLazy = lazy { LoadingDialog(requireContext()) }
    private val loadingDialog by loadingDialogLazy
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = PlayerPanelBinding.inflate(inflater, container, false)
        // An "edit_background" type restores a saved ProfileBackground; any other type treats
        // "background" as an image path string.
        if (arguments?.getString("image_type") == "edit_background") {
            // Returning null here leaves the fragment without a view, and none of the listeners or
            // observers below get registered.
            val background = arguments?.getParcelable<ProfileBackground>("background") ?: return null
            viewModel.applyBackground(background)
        } else {
            val image = arguments?.getString("background") ?: return null
            viewModel.setImagePath(image)
        }
        val binding = getBinding()

        binding.progressSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The raw progress becomes the brightness; the brightness observer divides it by
                // 100, so progress 60 gives overlay alpha 0.6.
                viewModel.setBrightness(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        binding.volumeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Clarity drives the blur radius through clarityLiveData rather than touching the
                // blur view directly.
                viewModel.setClarity(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })

        // The blur view samples contentFrame and clears each frame with a transparent drawable, so
        // the cover image shows through.
        binding.blurView
            .setupWith(getBinding().contentFrame, BlurFactory.createBlurAlgorithm(requireContext()))
            .setFrameClearDrawable(ResourcesCompat.getDrawable(resources, R.color.transparent, null))



        // The title opens a reset confirmation and the subtitle triggers the save.
        binding.titleView.setOnClickListener { showResetConfirm(it) }
        binding.subtitleView.setOnClickListener { onSetBackgroundClick(it) }

        // A custom image is loaded from its local file path; otherwise the saved background's url
        // is loaded.
        if (viewModel.getCustomImage()) {
            ImageLoader.loadFileImageCached(requireContext(), getBinding().coverImage, viewModel.getImagePath(),true)
        } else {
            ImageLoader.loadImage(requireContext(), getBinding().coverImage, viewModel.getBackground().url)
        }


        getBinding().controlPanel.actionSetting.visibility = View.GONE

        viewModel.brightnessLiveData.observe(viewLifecycleOwner) {
            getBinding().imageDarker.alpha =  it / 100f
            getBinding().progressSeekBar.progress = it
        }

        viewModel.clarityLiveData.observe(viewLifecycleOwner) {
            getBinding().volumeSeekBar.progress = it
            // Clarity 0 turns the blur off entirely rather than applying a zero radius.
            if (it == 0) {
                getBinding().blurView.setBlurEnabled(false)
            } else {
                // Blur radius follows clarity, with a minimum of 0.1
                HamletLogUtil.d(
                    "ProfileBgImageEditFragment",
                    "set blur: " + max(
                        it / 4f,
                        0.1f
                    )
                )
                getBinding().blurView.setBlurEnabled(true)
                // The radius is clarity divided by 4. For example, clarity 20 gives 5.0 and
                // clarity 1 gives 0.25.
                getBinding().blurView.setBlurRadius(max(it / 4f, 0.1f))
            }
        }

        viewModel.savingLiveData.observe(viewLifecycleOwner) {
            // Ties the loading dialog to the view model's saving state, so it shows for the
            // duration of saveBackground.
            if (it) loadingDialog.show() else loadingDialog.dismiss()
        }

        viewModel.profileLiveData.observe(viewLifecycleOwner) { bindProfileInfo(it) }
        viewModel.socialLiveData.observe(viewLifecycleOwner) { bindProfileStats(it) }

        return getBinding().root
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the preview panel shows the current nickname, avatar, titles
        // and counts.
        viewModel.loadProfile()

    }

    override fun onStop() {
        super.onStop()
        // Dismisses the dialog when the fragment stops so that it does not remain on screen.
        loadingDialog.dismiss()
    }

    /**
     * Fills the preview control panel from the profile so the user sees the background behind
     * their real profile card.
     */
    private fun bindProfileInfo(data: UserBaseInfo) {
        getBinding().let {
            val controlPanel = it.controlPanel
            controlPanel.bioText.text = data.nickName

            controlPanel.timeText.text = "ID: ${data.profileId}"
            // An empty avatar url skips loading and leaves the badge image unchanged.
            data.profileAvatarUrl.takeIf { it.isNotEmpty() }?.let { url ->
                ImageLoader.loadCircleImage(
                    requireContext(),
                    controlPanel.badgeImage,
                    url,
                    R.drawable.label_badge_player_default
                )
            }

            if (data.statusSign != null) {
                controlPanel.statusView.setStatus(
                    data.statusSign.emojiId,
                    data.statusSign.status
                )
            } else {
                controlPanel.statusView.clearStatus()
            }

            // This coverImage belongs to the control panel, not the background preview, and is
            // shown only while the user is online.
            controlPanel.coverImage.setVisibility(if (data.isOnline) View.VISIBLE else View.GONE)
            val tagsBar = controlPanel.tagsBar
            if (data.equipTitles.isNotEmpty() || data.otherTitles.isNotEmpty()) {
                tagsBar.root.setVisibility(View.VISIBLE)
            } else {
                tagsBar.root.setVisibility(View.GONE)
            }
            // The empty placeholder appears only when the user has titles but none equipped.
            if (data.equipTitles.isEmpty() && data.otherTitles.isNotEmpty()) {
                tagsBar.emptyView.setVisibility(View.VISIBLE)
            } else {
                tagsBar.emptyView.setVisibility(View.GONE)
            }
            // 已装备称号
            if (data.equipTitles.isNotEmpty()) {
                tagsBar.titleView.setVisibility(View.VISIBLE)
                tagsBar.dividerView.setVisibility(View.VISIBLE)
                // Clearing first keeps repeated profile loads from stacking duplicate labels.
                tagsBar.tagsContainer.removeAllViews()
                data.equipTitles.forEach { item: ProfileTitleVO ->
                    tagsBar.tagsContainer.addView(TitleLabelView(requireContext(), item))
                    // A Space follows every label, including the last one, to keep them
                    // SPACE_WIDTH_DP apart.
                    tagsBar.tagsContainer.addView(
                        Space(requireContext()).apply {
                            minimumWidth =
                                CommonUtil.dpToPxInContext(context, SPACE_WIDTH_DP)
                        }
                    )
                }
            } else {
                tagsBar.titleView.setVisibility(View.GONE)
            }
        }
    }

    private fun bindProfileStats(data: SocialStats) {
        val controlPanel = getBinding().controlPanel
        controlPanel.apply {
            // Each count is formatted with CommonUtil.formatCount. Follow goes to likeCount, fans
            // goes to followingCount and likes goes to locationText.
            likeCount.text = CommonUtil.formatCount(data.follow)
            followingCount.text = CommonUtil.formatCount(data.fans)
            locationText.text = CommonUtil.formatCount(data.likes)
        }
    }

    private fun showResetConfirm(view: View) {
        val dialog = MessageDialog(requireContext())
        dialog.setMessage(getString(R.string.profile_bg_reset_confirm))
        dialog.setPositiveListener { onResetConfirmed(dialog, it) }
        dialog.show()
    }

    /**
     * Confirming only closes the dialog and goes back; nothing is saved from this screen.
     */
    private fun onResetConfirmed(dialog: MessageDialog, view: View) {
        dialog.dismiss()
        NavigationUtil.goBack(this@ProfileBgImageEditFragment)

    }

    private fun onSetBackgroundClick(view: View) {
        // On failure nothing happens here and the user stays on the edit screen. On success the
        // event is reported, the saved background is posted for EventBus subscribers, and the
        // fragment navigates back.
        viewModel.saveBackground { success, background ->
            if (success) {
                PageMonitor.getInstance().reportEvent("set_background_success", null)
                EventBus.getDefault()
                    .post(background)

                NavigationUtil.goBack(this@ProfileBgImageEditFragment)
            }
        }
    }

    override fun getPageModule(): String {
        return "me"
    }

    override fun getPageName(): String {
        return "me_subject_change_background"
    }

    companion object {
        /**
         * Gap in dp between title labels, converted to pixels for each Space.
         */
        private const val SPACE_WIDTH_DP: Float = 5f
    }
}
