/*
 * Shows the "about me" part of a profile: join time, bio, interest tags, language tags and an
 * avatar grid. All data comes from an AboutMeViewModel shared with the parent fragment. Its isSelf
 * flag decides, section by section, whether the owner sees empty-state prompts and edit entry
 * points or a visitor sees placeholder text or nothing. Two LiveData observers registered in
 * onCreateView feed bindProfileState and bindAvatars, which rebuild the views on every emission.
 * Click handlers report to PageMonitor, then open editing or detail fragments through
 * FragmentNavigator with the current data in a Bundle.
 */
package com.jalrofen.together.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.get
import androidx.fragment.app.viewModels
import com.jalrofen.together.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.binding.ScrollContentBinding
import com.jalrofen.together.fragment.AvatarDetailFragment
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.fragment.ProfileEditFragment
import com.jalrofen.together.profile.customview.LabelTextView
import com.jalrofen.together.profile.viewmodels.AvatarModel
import com.jalrofen.together.profile.viewmodels.AvatarShowInfo
import com.jalrofen.together.profile.viewmodels.AboutMeViewModel
import com.jalrofen.together.profile.viewmodels.UserBaseInfo
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.TypefaceUtil
import kotlin.math.ceil

class AboutMeFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. Every method here dereferences it with
     * !!, so each must run only while the view exists. The observers are bound to
     * viewLifecycleOwner, so they stop before this is cleared.
     */
    private var binding: ScrollContentBinding? = null

    /**
     * Scoped to the parent fragment, so isSelf, user info and avatars are shared with it.
     * requireParentFragment throws if this fragment is not hosted inside another fragment.
     */
    private val viewModel: AboutMeViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Taken from the arguments and returned by getPageType for analytics.
     */
    private var parentPageName = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScrollContentBinding.inflate(inflater, container, false)
        parentPageName = arguments?.getString("parent_page_name") ?: ""
        with(binding!!) {
            textTwelve.typeface = TypefaceUtil.getSemiboldTypeface()
            textSix.typeface = TypefaceUtil.getSemiboldTypeface()
            textFourteen.typeface = TypefaceUtil.getSemiboldTypeface()
            textThree.typeface = TypefaceUtil.getSemiboldTypeface()
            textTen.typeface = TypefaceUtil.getSemiboldTypeface()
            textEight.typeface = TypefaceUtil.getSemiboldTypeface()

            layoutH.visibility = View.GONE

            // The edit entry points on the filled tag and language rows are wired only for the
            // owner, so for a visitor those rows do nothing when tapped.
            if (viewModel.isSelf) {
                relativeTwo.setOnClickListener(this@AboutMeFragment::onTagsEditClick)
                relativeOne.setOnClickListener(this@AboutMeFragment::onLanguagesEditClick)
            }

            // A null value is ignored and the previous state stays on screen.
            viewModel.userInfoLiveData.observe(viewLifecycleOwner) {
                bindProfileState(it ?: return@observe)
            }
            viewModel.avatarsLiveData.observe(viewLifecycleOwner) {
                bindAvatars(it)
            }

            // The empty-state buttons are wired for everyone, but bindProfileState only makes them
            // visible to the owner. Bio taps from visitors are dropped inside onBioClick.
            linearFour.setOnClickListener(this@AboutMeFragment::onTagsButtonClick)
            listOf(tvBio, llEmptyBio).forEach {
                it.setOnClickListener(this@AboutMeFragment::onBioClick)
            }
            linearThree.setOnClickListener(this@AboutMeFragment::onLanguagesButtonClick)
        }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getPageName(): String {
        return if (viewModel.isSelf) "me_subject_about_me" else "me_object_about_me"
    }

    override fun getPageType(): String {
        return parentPageName
    }

    override fun getPageModule(): String {
        return "me"
    }

    /**
     * Each section has three states. For the bio: empty and owner shows the llEmptyBio prompt,
     * empty and visitor shows textFive, and non-empty shows tvBio. For tags: the whole layoutF is
     * hidden only for a visitor with no tags, the owner with none sees the linearFour prompt, and
     * relativeTwo appears only when tags exist.
     */
    private fun bindProfileState(userBaseInfo: UserBaseInfo) {
        with(binding!!) {
            linearOne.visibility = View.VISIBLE
            textSeven.text = userBaseInfo.joinTime

            llEmptyBio.visibility = if (userBaseInfo.introduction.isEmpty() && viewModel.isSelf) {
                View.VISIBLE
            } else {
                View.GONE
            }
            textFive.visibility = if (userBaseInfo.introduction.isEmpty() && !viewModel.isSelf) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tvBio.text = userBaseInfo.introduction
            tvBio.visibility = if (userBaseInfo.introduction.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            layoutF.visibility = if (userBaseInfo.tags.isEmpty() && !viewModel.isSelf) {
                View.GONE
            } else {
                View.VISIBLE
            }

            linearFour.visibility = if (userBaseInfo.tags.isEmpty() && viewModel.isSelf) {
                View.VISIBLE
            } else {
                View.GONE
            }


            relativeTwo.visibility = if (userBaseInfo.tags.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // Clearing the container and re-adding flowTop means repeated emissions rebuild the
            // labels instead of stacking duplicates. Each label gets a freshly generated id before
            // it is added to both layoutG and flowTop.
            layoutG.removeAllViews()
            layoutG.addView(flowTop)
            for (titleText in userBaseInfo.tags) {
                val textView = LabelTextView(
                    requireContext(), titleText,
                    ResourcesCompat.getDrawable(resources, R.drawable.bg_tag_horizontal, null)!!
                )
                textView.id = View.generateViewId()
                layoutG.addView(textView)
                flowTop.addView(textView)
            }
            // The plus icon is appended after the last tag, and only for the owner with at least
            // one tag. With zero tags the owner sees the linearFour prompt instead.
            if (userBaseInfo.tags.isNotEmpty() && viewModel.isSelf) {
                val imageView = ImageView(context)
                imageView.setImageResource(R.drawable.ic_plus_tags)
                imageView.id = View.generateViewId()
                layoutG.addView(imageView)
                flowTop.addView(imageView)
            }

            // Languages follow the same three-state rules as tags, using layoutD, linearThree,
            // relativeOne and layoutE/flowBottom.
            layoutD.visibility = if (userBaseInfo.languageTags.isEmpty() && !viewModel.isSelf) {
                View.GONE
            } else {
                View.VISIBLE
            }

            linearThree.visibility = if (userBaseInfo.languageTags.isEmpty() && viewModel.isSelf) {
                View.VISIBLE
            } else {
                View.GONE
            }

            relativeOne.visibility = if (userBaseInfo.languageTags.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            layoutE.removeAllViews()
            layoutE.addView(flowBottom)
            for (languageTitleText in userBaseInfo.languageTags) {
                val languageTextView = LabelTextView(
                    requireContext(), languageTitleText,
                    ResourcesCompat.getDrawable(resources, R.drawable.bg_tag_row, null)!!
                )
                languageTextView.id = View.generateViewId()
                layoutE.addView(languageTextView)
                flowBottom.addView(languageTextView)
            }
            if (userBaseInfo.languageTags.isNotEmpty() && viewModel.isSelf) {
                val languageImageView = ImageView(context)
                languageImageView.setImageResource(R.drawable.ic_plus_language)
                languageImageView.id = View.generateViewId()
                layoutE.addView(languageImageView)
                flowBottom.addView(languageImageView)
            }
        }
    }

    /**
     * Only a visitor with no avatars gets textTwo and a hidden grid. The owner with zero avatars
     * still gets the grid, with every slot showing the default card that opens the avatar list.
     */
    private fun bindAvatars(avatars: List<AvatarShowInfo>) {
        if (!viewModel.isSelf && avatars.isEmpty()) {
            binding!!.textTwo.visibility = View.VISIBLE
            binding!!.glAvatarList.visibility = View.GONE
        } else {
            showAvatarGrid(avatars)
            binding!!.textTwo.visibility = View.GONE
        }
    }

    /**
     * This button and the filled tag row both report the same button id and open the same tag
     * screen.
     */
    private fun onTagsButtonClick(view: View) {
        PageMonitor.getInstance().reportButtonClick(11, 1, -1)
        openTags()
    }

    /**
     * Visitors return before anything is reported. The current tvBio text is handed over as the
     * starting value; it is the empty string when the user has no bio.
     */
    private fun onBioClick(view: View) {
        if (!viewModel.isSelf) {
            return
        }
        PageMonitor.getInstance().reportButtonClick(10, 1, -1)
        val fragment = ProfileEditFragment()
        val args = Bundle()
        args.putString(ProfileEditFragment.EDIT_TYPE_KEY, "edit_introduction")
        args.putString(
            ProfileEditFragment.EDIT_TEXT_KEY,
            binding!!.tvBio.text.toString()
        )
        FragmentNavigator.openFragment(fragment, args, true, false)
    }

    /**
     * This button and the filled language row both report the same button id and open the same
     * language screen.
     */
    private fun onLanguagesButtonClick(view: View) {
        PageMonitor.getInstance().reportButtonClick(14, 1, -1)
        openLanguages()
    }

    private fun onTagsEditClick(view: View) {
        PageMonitor.getInstance().reportButtonClick(11, 1, -1)
        openTags()
    }

    private fun onLanguagesEditClick(view: View) {
        PageMonitor.getInstance().reportButtonClick(14, 1, -1)
        openLanguages()
    }

    /**
     * Grid children are walked by index, and non-ImageView children are skipped but still use up
     * an index. So avatar i goes to child i, not to the i-th image.
     */
    private fun showAvatarGrid(avatars: List<AvatarShowInfo>) {
        binding!!.glAvatarList.visibility = View.VISIBLE
        for (i in 0 until binding!!.glAvatarList.childCount) {
            val view = binding!!.glAvatarList
            val child = view[i]
            if (child !is ImageView) {
                continue
            }
            val avatar = if (i >= avatars.size) null else avatars[i]
            if (avatar != null) {
                child.visibility = View.VISIBLE
                child.scaleType = ImageView.ScaleType.CENTER_CROP
                ImageLoader.loadImage(requireContext(), child, avatar.coverUrl)
                val finalAvatars = avatar
                // Each slot's listener captures its own avatar together with the full list.
                child.setOnClickListener { view: View -> onAvatarClick(finalAvatars, avatars, view) }
            } else {
                child.scaleType = ImageView.ScaleType.FIT_XY
                child.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_avatar_card_default, null
                    )
                )
                // The owner's empty slots become placeholders that open the avatar list.
                if (viewModel.isSelf) {
                    child.setOnClickListener { view -> openAvatarList(avatars, view) }
                } else if (i < 3 * ceil(avatars.size / 3.0)) {
                    child.visibility = View.INVISIBLE
                } else {
                    child.visibility = View.GONE
                }
            }
        }
    }

    /**
     * A visitor goes to the detail screen of the tapped avatar by its id. The owner gets the same
     * list screen and bundle as openAvatarList.
     */
    private fun onAvatarClick(avatar: AvatarShowInfo, avatars: List<AvatarShowInfo>, view: View) {
        if (!viewModel.isSelf) {
            AvatarDetailFragment.startWithAvatarIdAndFlags(avatar.id, false, false)
        } else {
            PageMonitor.getInstance().reportButtonClick(13, 1, -1)
            val fragment = ProfileAvatarShowFragment()
            val args = Bundle()
            // Each entry keeps only id and coverUrl, in the same order as the grid.
            args.putParcelableArrayList(
                "income_avatars",
                ArrayList(
                    avatars.map { avatarShowInfo ->
                        AvatarModel(avatarShowInfo.id, avatarShowInfo.coverUrl)
                    }
                )
            )
            FragmentNavigator.openFragment(fragment, args, true, true)
        }
    }

    private fun openAvatarList(avatars: List<AvatarShowInfo>, view: View) {
        PageMonitor.getInstance().reportButtonClick(13, 1, -1)
        val fragment = ProfileAvatarShowFragment()
        val args = Bundle()
        args.putParcelableArrayList(
            "income_avatars",
            ArrayList(
                avatars.map { avatarShowInfo ->
                    AvatarModel(avatarShowInfo.id, avatarShowInfo.coverUrl)
                }
            )
        )
        FragmentNavigator.openFragment(fragment, args, true, true)
    }

    private fun openLanguages() {
        val fragment = LanguageTagFragment()
        val args = Bundle()
        // Tags are read from the view model at click time and copied into an ArrayList, because
        // putStringArrayList accepts only that type.
        args.putStringArrayList("income_languages", ArrayList(viewModel.getLanguageTags()))
        FragmentNavigator.openFragment(fragment, args, true, true)
    }

    private fun openTags() {
        val fragment = ProfileTagFragment()
        val args = Bundle()
        args.putStringArrayList("income_tags", ArrayList(viewModel.getUserTags()))
        FragmentNavigator.openFragment(fragment, args, true, false)
    }

}
