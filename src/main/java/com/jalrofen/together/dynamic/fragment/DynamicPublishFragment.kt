/*
 * Runs a post composer that collects text, picked images, topics and an optional avatar or world,
 * then publishes them through DynamicPublishViewModel. onCreateView turns the fragment arguments
 * into view model state and registers the back handler. onViewCreated then wires the adapters and
 * listeners, observes the view model's LiveData and loads topics. updatePublishButton is called
 * after each text edit, image change and loading change. Back presses and the close icon both go
 * to submitPost, which asks for confirmation before discarding content.
 */
package com.jalrofen.together.dynamic.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.R
import com.jalrofen.together.binding.PublishBinding
import com.jalrofen.together.dynamic.repository.TopicInfo
import com.jalrofen.together.adapter.ImageSelectAdapter
import com.jalrofen.together.adapter.SelectedTopicAdapter
import com.jalrofen.together.feature.ext.enableScrollInScrollView
import com.jalrofen.together.dynamicaction.tracking.setFastClickListener
import com.jalrofen.together.feature.ext.truncateTo1000
import com.jalrofen.together.dynamic.viewmodel.DynamicPublishViewModel
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.fragment.PermissionGuideFragment
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.model.Avatar
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.room.GameController
import com.jalrofen.together.util.StringWidthUtil
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FileUriUtils
import com.jalrofen.together.util.FragmentUtil
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.PermissionUtil
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.util.resource.StarlingUtil
import com.jalrofen.together.view.dialog.LoadingDialog
import com.jalrofen.together.view.dialog.MessageDialog
import java.util.Locale

class DynamicPublishFragment : BaseFragment() {
    /**
     * Holds the picked image paths. Its imageList drives button enablement, the discard check and
     * the publish call.
     */
    private val imageAdapterLazy = lazy { ImageSelectAdapter() }
    private val imageAdapter by imageAdapterLazy

    /**
     * Removing a chip only tells the view model to deselect the topic. The chip list itself is
     * rebuilt from topicsLiveData in onTopicsChanged.
     */
    private val topicAdapterLazy = lazy { SelectedTopicAdapter().apply { setOnTopicRemoveListener { viewModel.deselectTopic(it) } } }
    private val topicAdapter by topicAdapterLazy

    /**
     * Reuses a TopicSelectFragment that childFragmentManager already holds under the
     * "topic_select" tag, such as one restored after recreation, so a second copy is not added.
     */
    private val topicSelectLazy = lazy {
        childFragmentManager.findFragmentByTag("topic_select") as? TopicSelectFragment ?: TopicSelectFragment()
    }
    private val topicSelectFragment by topicSelectLazy

    private val viewModelLazy = viewModels<DynamicPublishViewModel>()
    private val viewModel by viewModelLazy

    /**
     * Created on first use, because requireContext needs the fragment to be attached.
     */
    private val loadingDialogLazy = lazy { LoadingDialog(requireContext()) }
    private val loadingDialog by loadingDialogLazy

    /**
     * Registered when the fragment is constructed, as activity-result launchers must be registered
     * before the fragment starts. Picked results go to onImagePicked.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onImagePicked(it) }
    /**
     * _binding asserts non-null, so it is only usable from onCreateView onward.
     */
    private var binding: PublishBinding? = null
    private val _binding get() = binding!!

    /**
     * Read from arguments in onCreateView. When true, the close icon is hidden and a successful
     * publish also closes the Unity empty menu.
     */
    private var inGameShare = false

    private fun updatePublishButton() {
        // Measures text with StringWidthUtil, not String.length. Empty text with one image is
        // enabled. Text of width 50 while loading is disabled. Empty text and no images is
        // disabled.
        val enabled = (StringWidthUtil.getStringWidth(_binding.editText.text.toString()) in 1..1000 || imageAdapter.imageList.isNotEmpty()) && !viewModel.isLoading()
        // Writes only when the state differs, so repeated calls from the text watcher do not touch
        // the view.
        if (enabled != _binding.textView.isEnabled) {
            _binding.textView.isEnabled = enabled
        }
    }

    private fun showTopicSelect(binding: PublishBinding) {
        binding.frameLayout.visibility = View.VISIBLE
        // Tapping the overlay hides the picker again.
        binding.frameLayout.setOnClickListener { hideTopicSelect(binding, it) }
        // commitAllowingStateLoss lets this run after state is saved, in which case the
        // transaction may be lost on restore.
        childFragmentManager.beginTransaction().run {
            // The child is added once under its tag. Later calls only show it again.
            if (!topicSelectFragment.isAdded) {
                add(R.id.fl_container, topicSelectFragment, "topic_select")
            }
            show(topicSelectFragment)
            commitAllowingStateLoss()
        }
    }

    private fun hideTopicSelect(binding: PublishBinding, v: View) {
        childFragmentManager.beginTransaction().run {
            // Only hides when visible, but still commits the empty transaction, then hides the
            // overlay.
            if (topicSelectFragment.isVisible) {
                hide(topicSelectFragment)
            }
            commitAllowingStateLoss()
        }
        binding.frameLayout.visibility = View.GONE

    }

    /**
     * The close icon shares the back-press path, including the discard confirmation.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onCloseClicked(v: View) {
        submitPost()
    }

    /**
     * Only selected topics reach the chip adapter, as titles.
     */
    private fun onTopicsChanged(topics: List<TopicInfo>) {
        topicAdapter.setTopics(
            topics.filter { it.selected }
                .map { it.title }
        )
    }

    /**
     * The dialog is shown only while the fragment is alive, but dismissal is unconditional. Both
     * branches refresh the button because loading disables publishing.
     */
    private fun onPublishingChanged(isLoading: Boolean) {
        if (isLoading) {
            if (FragmentUtil.isAlive(this)) {
                loadingDialog.show()
            }
            updatePublishButton()
        } else {
            loadingDialog.dismiss()
            updatePublishButton()
        }
    }

    /**
     * The anchor's clear action calls clearAvatar. When the value comes back null, this branch
     * hides the anchor.
     */
    private fun onAvatarChanged(avatar: Avatar?) {
        if (avatar != null) {
            _binding.avatarAnchor.visibility = View.VISIBLE
            _binding.avatarAnchor.bindAvatar(avatar) {
                viewModel.clearAvatar()
            }
        } else {
            _binding.avatarAnchor.visibility = View.GONE
        }
    }

    /**
     * Mirrors onAvatarChanged: the anchor's clear action calls clearWorld, and null hides the
     * anchor.
     */
    private fun onWorldChanged(world: WorldModel?) {
        if (world != null) {
            _binding.worldAnchor.visibility = View.VISIBLE
            _binding.worldAnchor.bindWorld(world) {
                viewModel.clearWorld()
            }
        } else {
            _binding.worldAnchor.visibility = View.GONE
        }
    }

    private fun submitPost() {
        // Leaves at once when there is no text and no image. A selected avatar, world or topic
        // alone does not trigger the prompt.
        if (_binding.editText.text.isNullOrEmpty() && imageAdapter.imageList.isEmpty()) {
            NavigationUtil.goBack(this)
        } else {
            val messageDialog = MessageDialog(requireContext())
            messageDialog.setMessage(getString(R.string.give_up_edit_post))
            messageDialog.setPositiveListener {
                messageDialog.dismiss()
                NavigationUtil.goBack(this)
            }
            messageDialog.show()
        }
    }

    private fun onImagePicked(result: ActivityResult) {
        // Ignores cancelled picks, results without data, a detached fragment and a URI that
        // FileUriUtils cannot resolve to a path.
        if (result.resultCode == Activity.RESULT_OK && result.data != null && isAdded) {
            val uri = result.data?.data ?: return
            HamletLogUtil.d(TAG, uri.toString())
            val path = FileUriUtils.getPath(requireContext(), uri) ?: return
            //判断gif不允许选择
            if (path.lowercase(Locale.getDefault()).endsWith(".gif")) {
                ToastUtil.showToastById(R.string.select_pic_check)
            } else {
                imageAdapter.addImage(path)
                updatePublishButton()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = PublishBinding.inflate(inflater, container, false)

        // Model arguments are handed to the view model directly. The id arguments below go to
        // loadWorld and loadAvatar instead.
        val selectedWorld = arguments?.getSerializable(WORLD_MODEL) as WorldModel?
        if(selectedWorld != null){
            viewModel.selectWorld(selectedWorld)
        }
        val selectedAvatar = arguments?.getSerializable(AVATAR_MODEL) as Avatar?
        if(selectedAvatar != null){
            viewModel.selectAvatar(selectedAvatar)
        }
        val defaultTopics = arguments?.getStringArray(DEFAULT_TOPICS)
        if(defaultTopics != null){
            viewModel.addSelectedTopicIds(defaultTopics)
        }
        val worldId = arguments?.getString(WORLD_ID)
        if(worldId != null){
            viewModel.loadWorld(worldId)
        }
        val avatarId = arguments?.getString(AVATAR_ID)
        if(avatarId != null){
            viewModel.loadAvatar(avatarId)
        }

        // A missing flag counts as false.
        inGameShare = arguments?.getBoolean(IN_GAME_SHARE) ?: false
        // Tied to viewLifecycleOwner, so the callback is removed with the view. It is enabled from
        // the start, so every back press goes through submitPost.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                submitPost()
            }
        })
        return _binding.root
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // The forwarded result is what lets PermissionUtil call back the requester below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

    @Suppress("MoveLambdaOutsideParentheses")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = _binding
        with(binding) {
            ivImage.setOnClickListener { onCloseClicked(it) }
            // In-game sharing hides the close icon. Back presses still reach submitPost.
            ivImage.visibility = if (inGameShare) View.GONE else View.VISIBLE
            editText.enableScrollInScrollView()
            // Images are laid out in a three-column grid.
            recyclerView.layoutManager = GridLayoutManager(context, 3)
            recyclerView.adapter = imageAdapter.apply {
                // Preloads paths from IMAGES_LIST. That key is private, so only this class can
                // supply it.
                arguments?.getStringArray(IMAGES_LIST)?.forEach {
                    this@DynamicPublishFragment.imageAdapter.addImage(it)
                }
                // Tapping the empty cell requests storage permission. If granted, it opens the
                // picker through activityLauncher. If denied, it shows the permission guide.
                onEmptyClick = {
                    PermissionUtil.requestFragmentPermissions(
                        this@DynamicPublishFragment,
                        PermissionUtil.getStoragePermissions(false),
                        object : PermissionUtil.PermissionCallback {
                            override fun onPermissionRequest(granted: Boolean, permission: String) {
                                if (granted) {
                                    CommonUtil.pickImage(activityLauncher, false)
                                }else{
                                    PermissionGuideFragment.show()
                                }
                            }

                            override fun onPermissionRequest(
                                granted: Boolean, permissions: Array<String>, grantResults: IntArray
                            ) {
                                // No need to implement
                            }
                        }
                    )
                }
                // Removing an image can drop the last one, so the button is re-evaluated.
                onRemoveClick = { updatePublishButton() }
            }

            secondRecyclerView.layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            secondRecyclerView.adapter = topicAdapter

            // Both the topic row and the chip list open the picker.
            arrayOf(container, secondRecyclerView).forEach {
                it.setOnClickListener { showTopicSelect(binding) }
            }

            textView.setFastClickListener {
                // Publishes the trimmed text with the current image paths. On failure it shows
                // only a generic error and the screen stays open.
                viewModel.publishDynamic(editText.text.toString().trim(), imageAdapter.imageList) { success ->
                    if (success) {
                        ToastUtil.showToastById(R.string.dynamic_release_success)
                        NavigationUtil.goBack(this@DynamicPublishFragment)
                        if(inGameShare) {
                            GameController.unityActivity?.closeEmptyMenu()
                        }
                    } else {
                        ToastUtil.showDefaultError()
                    }
                }
            }

            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                    // No need to implement
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int
                ) {
                    // No need to implement
                }

                override fun afterTextChanged(s: Editable?) {
                    // Over 1000 width units, the text is truncated and replaced. setText fires
                    // this watcher again with the shorter text, which then takes the else branch.
                    // The cursor is moved to the end.
                    if (StringWidthUtil.getStringWidth(s.toString()) > 1000) {
                        ToastUtil.showToast(
                            StarlingUtil.getContextStringWithArgs(
                                context,
                                R.string.compose_number_limit,
                                mapOf("num" to 1000)
                            )
                        )
                        val newText = s.toString().truncateTo1000()
                        binding.editText.setText(newText)
                        binding.editText.setSelection(newText.length)
                    } else {
                        val text = s.toString().trim()
                        // Clears whitespace-only input: "   " trims to "" and is replaced. "hi "
                        // is left untouched because its trimmed form is not empty.
                        if (text != s.toString() && text.isEmpty()) {
                            binding.editText.setText(text)
                            binding.editText.setSelection(text.length)
                        }
                    }
                    // Runs on every edit, including the nested call caused by setText above.
                    updatePublishButton()
                }
            })

            tvSecond.text = "# ${getString(R.string.topic)}"

            // All observers follow viewLifecycleOwner, so they stop when the view is destroyed.
            viewModel.topicsLiveData.observe(viewLifecycleOwner, ::onTopicsChanged)
            viewModel.loadingLiveData.observe(viewLifecycleOwner, ::onPublishingChanged)
            viewModel.avatarLiveData.observe(viewLifecycleOwner, ::onAvatarChanged)
            viewModel.worldLiveData.observe(viewLifecycleOwner, ::onWorldChanged)

            // Sets the initial button state from preloaded images before any text event arrives.
            updatePublishButton()
            // Topics are requested after the observers exist, so the result is delivered to
            // onTopicsChanged.
            viewModel.loadTopics()
        }
    }

    /**
     * Returns fixed identifiers to BaseFragment for this page.
     */
    override fun getPageModule(): String {
        return "feed"
    }

    override fun getPageName(): String {
        return "feed_publish"
    }

    companion object {
        private const val TAG = "DynamicPublishFragment"
        private const val IMAGES_LIST = "images_list"

        /**
         * Public argument keys for callers that open this screen with a preselected world, avatar,
         * topics or the in-game share flag.
         */
        const val WORLD_MODEL = "world_key"
        const val AVATAR_MODEL = "avatar_key"
        const val WORLD_ID = "world_id_key"
        const val AVATAR_ID = "avatar_id_key"
        const val DEFAULT_TOPICS = "default_topics"
        const val IN_GAME_SHARE = "in_game_share"
    }
}
