/*
 * Shows a profile background image full screen: every viewer can save it, and only the user whose
 * open id matches the session also gets gallery and edit actions. Input comes from the "open_id"
 * and "background" arguments. A gallery pick goes through the activity-result launcher to
 * CropImageFragment, and the crop returns as a CropImageEvent on EventBus that opens
 * ProfileBgImageEditFragment. A ProfileBackground posted on EventBus replaces the shown one and
 * reloads the view. onCreateView must run first, because it sets the owner flag, the background
 * and the launcher that later callbacks read.
 */
package com.jalrofen.together.profile.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import com.bytedance.ttgame.main.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.binding.ImagePreviewBinding
import com.jalrofen.together.ui.BlurFactory
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.fragment.CropImageEvent
import com.jalrofen.together.fragment.CropImageFragment
import com.jalrofen.together.fragment.PermissionGuideFragment
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.profile.data.ProfileBackground
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.PermissionUtil
import com.jalrofen.together.util.PhotoSaver
import com.jalrofen.together.util.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ImagePreviewFragment : BaseFragment() {

    /**
     * Stays empty until onCreateView reads the "open_id" argument.
     */
    private var openId: String = ""
    /**
     * True only when the argument open id equals the session's open id. It controls the gallery
     * and edit buttons and whether blur and dimming are applied.
     */
    private var isOwner: Boolean = false

    /**
     * When this is null, refreshBackground does nothing, and a save still goes on to the
     * permission request.
     */
    private var background: ProfileBackground? = null
    private lateinit var galleryActivityResultLauncher: ActivityResultLauncher<Intent>

    private var binding: ImagePreviewBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroy clears the binding.
     */
    private val mBinding get() = binding!!

    companion object {
        private const val TAG = "ImagePreviewFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ImagePreviewBinding.inflate(inflater, container, false)

        // Without "open_id" this returns early, skipping the background, the launcher and EventBus
        // registration. isOwner then stays false, so the gallery button is never wired and the
        // uninitialized launcher is never reached.
        arguments?.getString("open_id")?.also {
            this.openId = it
            isOwner = openId == UserSession.getOpenId()
        } ?: return mBinding.root

        background = arguments?.getParcelable("background")

        // Registered while the view is created, which is before the fragment starts, as
        // registerForActivityResult requires.
        galleryActivityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode != Activity.RESULT_OK || result.data == null) return@registerForActivityResult
            // Stops a crop screen from opening once the fragment is no longer attached.
            if (!isAdded) return@registerForActivityResult
            val data = result.data
            val chooseImageUri = data!!.data
            if (chooseImageUri == null) {
                HamletLogUtil.e(TAG, "choose img uri is null")
                return@registerForActivityResult
            }
            // The crop result comes back as a CropImageEvent, which onCropImage handles.
            CropImageFragment.launch(chooseImageUri, cropShape = "rectangle")
        }

        // From here on, onCropImage and onBackgroundChange receive events on the main thread.
        EventBus.getDefault().register(this)
        return mBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Any mBinding access after this point throws.
        binding = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCropImage(event: CropImageEvent) {
        val profileBgImageEditFragment = ProfileBgImageEditFragment()
        val args = Bundle()
        args.putString("image_type", "new_background")
        args.putString("background", event.outputPath)
        FragmentNavigator.openFragment(profileBgImageEditFragment, args, true, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackgroundChange(bg: ProfileBackground?) {
        this.background = bg
        refreshBackground()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards results so that PermissionUtil can call the callbacks given to
        // requestFragmentPermission(s).
        PermissionUtil.onRequestPermissionsResult(
            activity, requestCode, permissions, grantResults
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statusBar = mBinding.statusBar
        // Inside the Unity activity the status bar spacer is hidden; elsewhere it is sized to the
        // status bar height.
        if (FragmentNavigator.isInUnityActivity(this)) {
            statusBar.visibility = View.GONE
        } else {
            statusBar.layoutParams.height = FragmentNavigator.getStatusBarHeightFor(this)
        }
        mBinding.ivBack.setOnClickListener(::onBackClick)
        refreshBackground()
        // For non-owners, these buttons keep whatever visibility the layout gives them and get no
        // listeners.
        if (isOwner) {
            mBinding.btnGallery.visibility = View.VISIBLE
            mBinding.btnEdit.visibility = View.VISIBLE
            mBinding.btnGallery.setOnClickListener(::onGalleryClick)
            mBinding.btnEdit.setOnClickListener(::onEditBackgroundClick)
        }
        // Saving is wired for every viewer, owner or not.
        mBinding.btnSave.setOnClickListener(::onSaveClick)
    }

    private fun onGalleryClick(v: View) {
        PageMonitor.getInstance().reportButtonClick(31, 1, -1)
        PermissionUtil.requestFragmentPermissions(this,
            PermissionUtil.getStoragePermissions(false),
            object : PermissionUtil.PermissionCallback {
                override fun onPermissionRequest(
                    permissionsGranted: Boolean, permissions: Array<String>, grantResults: IntArray?
                ) {}
                // Only this two-argument callback acts. If granted, the picker result arrives in
                // the launcher callback above; if denied, the permission guide is shown.
                override fun onPermissionRequest(permissionsGranted: Boolean, rationale: String?) {
                    if (permissionsGranted) {
                        CommonUtil.pickImage(galleryActivityResultLauncher, false)
                    } else {
                        PermissionGuideFragment.show()
                    }
                }
            })
    }

    private fun onEditBackgroundClick(v: View) {
        PageMonitor.getInstance().reportButtonClick(33, 1, -1)

        val profileBgImageEditFragment = ProfileBgImageEditFragment()
        val args = Bundle()
        args.putString("image_type", "edit_background")
        // The background may be null here.
        args.putParcelable("background", this.background)
        FragmentNavigator.openFragment(profileBgImageEditFragment, args, true, true)
    }

    private fun onSaveClick(v: View) {
        PageMonitor.getInstance().reportButtonClick(32, 1, -1)
        val url = background?.url
        if (url != null && !url.startsWith("http")) {
            HamletLogUtil.d(TAG, "current image is not http url, no need to save")
            ToastUtil.showToast(
                requireContext().getString(R.string.save_image_src_not_http)
            )
            return
        }
        PermissionUtil.requestFragmentPermission(
            this,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            object : PermissionUtil.PermissionCallback {
                override fun onPermissionRequest(
                    permissionsGranted: Boolean, permissions: Array<String>, grantResults: IntArray?
                ) {
                }

                override fun onPermissionRequest(permissionsGranted: Boolean, rationale: String?) {
                    if (permissionsGranted) {
                        // Reads the url again when permission is granted, so a background that
                        // changed through EventBus in the meantime is the one saved.
                        PhotoSaver.savePhotoFromUrl(requireContext(), background?.url)
                    } else {
                        PermissionGuideFragment.show()
                    }
                }

            })
    }

    private fun onBackClick(v: View) {
        NavigationUtil.goBack(this)
    }

    private fun refreshBackground() {
        background?.also {
            // Any url starting with "http", including https, is loaded remotely; anything else,
            // including null, goes to the file loader.
            if (it.url?.startsWith("http") == true) {
                ImageLoader.loadImage(context, mBinding.ivBackground, it.url)
            } else {
                ImageLoader.loadFileImage(context, mBinding.ivBackground, it.url)
            }
            // Blur and dimming are only applied for the owner's own background
            if (isOwner) {
                // A clarity of zero or less turns blur off. Otherwise the radius is clarity / 4,
                // so a clarity of 80 gives 20f.
                if (it.clarity <= 0) {
                    mBinding.blurView.setBlurEnabled(false)
                } else {
                    mBinding.blurView.setBlurEnabled(true)
                    mBinding.blurView.setupWith(mBinding.blurContainer, BlurFactory.createBlurAlgorithm(requireContext()))
                        .setFrameClearDrawable(ResourcesCompat.getDrawable(resources, R.color.transparent, null))
                    mBinding.blurView.setBlurRadius(it.clarity / 4.0f)
                }
                // Brightness is treated as a percentage, so 60 gives a mask alpha of 0.6.
                mBinding.brightnessMask.alpha = it.brightness / 100f
            } else {
                // Non-owners always see the image with no blur and no dimming.
                mBinding.blurView.setBlurEnabled(false)
                mBinding.brightnessMask.alpha = 0f
            }
        }
    }
}
