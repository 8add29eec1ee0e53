/*
 * Plays a video from a URI in a DialogFragment that showVideo either shows as a dialog over the
 * Unity activity or embeds in HamletVideoActivity. onViewCreated reads the "uri" and "cover"
 * arguments, sets up the player view and its cover image, wires the back, fullscreen and download
 * buttons, and starts playback, while onPause and onResume pause and resume the player. The
 * download button first asks for storage permission, then either downloads a remote URI through
 * VideoDownloader or copies a local file on a worker thread into the public Downloads folder. The
 * downloading flag blocks a second download and lets onDestroy cancel a remote one.
 */
package com.jalrofen.together.video

import android.Manifest
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import com.jalrofen.together.Constants
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.room.GameController
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FileUtils
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.PermissionUtil
import com.jalrofen.together.util.StatusBarUtil
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.util.resource.StarlingUtil
import com.shuyu.gsyvideoplayer.c
import com.shuyu.gsyvideoplayer.f.b
import com.shuyu.gsyvideoplayer.h.d_2
import com.shuyu.gsyvideoplayer.h.e_2
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.jalrofen.together.R
import java.io.File
import java.util.HashMap

class HamletVideoFragment : DialogFragment() {

    /**
     * Set from the "uri" argument in onViewCreated; onDestroy uses it to cancel a remote download.
     */
    private var uri: String? = null
    private var coverUri: String? = null
    private lateinit var statusBarHolderView: View
    private lateinit var downloadView: LinearLayout
    /**
     * True from the start of a download until it finishes, fails or is canceled;
     * downloadWithPermission ignores requests while it is set.
     */
    private var downloading: Boolean = false
    private var videoPlayer: HamletVideoPlayer? = null
    private var orientationUtils: OrientationUtils? = null
    /**
     * Assigned only when a remote download starts, which is why onDestroy checks isInitialized
     * before cancelling.
     */
    private lateinit var download: VideoDownloader

    private val TAG = CommonUtil.addLogPrefix("HamletVideoFragment")

    /**
     * Sizes the placeholder view to the status bar height so the content starts below the bar.
     */
    private fun applyStatusBarHeight() {
        val lpV = statusBarHolderView.layoutParams
        lpV.height = FragmentNavigator.getStatusBarHeightFor(this)
        statusBarHolderView.layoutParams = lpV
    }

    /**
     * Returns at once while a download is running. On a denial where the system would not show a
     * rationale again, a toast built with the app name explains the storage permission instead.
     */
    private fun downloadWithPermission(uri: String) {
        if (downloading) {
            return
        }
        PermissionUtil.requestFragmentPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            object : PermissionUtil.PermissionCallback {
                override fun onPermissionRequest(grant: Boolean, permission: String?) {
                    if (grant) {
                        downloadVideo(uri)
                    } else {
                        // A true result means the user can still be asked again later, so only the
                        // log is written and no toast is shown.
                        val nextShow = ActivityCompat.shouldShowRequestPermissionRationale(
                            activity!!, permission!!
                        )
                        HamletLogUtil.e(TAG,"onPermissionRequest, WRITE_EXTERNAL_STORAGE permission not granted, nextShow:$nextShow")
                        if (nextShow) {
                            return
                        }
                        val context = context
                        if (context != null) {
                            val args: MutableMap<String, Any> = HashMap()
                            val appName = getString (R.string.app_name)
                            args["APPName"] = appName
                            val format = StarlingUtil.resolveContextString(
                                context,
                                R.string.permission_grant_related_to_storage,
                                args
                            )
                            ToastUtil.showToast(format)
                        }
                    }
                }

                override fun onPermissionRequest(
                    grantResult: Boolean,
                    permissions: Array<String>,
                    callbackArgs: IntArray?
                ) {}
            })
    }

    /**
     * URIs starting with "http" go to VideoDownloader, whose listener keeps the downloading flag
     * and the progress view in step; any other value is treated as a local file path.
     */
    private fun downloadVideo(uri: String) {
        if (uri.startsWith("http") || uri.startsWith("https")) {
            download = VideoDownloader()
            download.onDownloadFile(uri, object : VideoTaskListener {
                override fun onCanceled() {
                    downloading = false
                    downloadView.visibility = View.GONE
                }

                override fun onFailed(e: Throwable?) {
                    downloading = false
                    downloadView.visibility = View.GONE
                    ToastUtil.showToastById(R.string.save_file_failed)
                    HamletLogUtil.d(TAG, "video download fail ${e?.message}")
                }

                override fun onProgress(progress: Int) {
                    downloading = true
                    HamletLogUtil.d(TAG, "video download progress $progress")
                }

                override fun onStart() {
                    downloading = true
                    downloadView.visibility = View.VISIBLE
                }

                override fun onSuccess() {
                    downloading = false
                    downloadView.visibility = View.GONE
                    ToastUtil.showToastById(R.string.save_file_success)
                }
            })
        } else {
            // Local file: copy it into the public downloads folder
            downloading = true
            downloadView.visibility = View.VISIBLE
            // Captured on the main thread before the worker starts; if it is null the copy still
            // runs but nothing is posted back.
            val host = activity
            Thread {
                val sourceFile = File(uri)
                val musicDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                // The name is the current epoch milliseconds plus ".mp4" inside a
                // Constants.appName subfolder, so each save gets a new file unless two happen in
                // the same millisecond.
                val destFile =
                    File(musicDir, Constants.appName + File.separator + System.currentTimeMillis() + ".mp4")
                // The Boolean result of copyFile picks the success or the failure toast shown
                // afterwards.
                val doSave = FileUtils.copyFile(sourceFile, destFile)
                host?.runOnUiThread {
                    val scanPaths: Array<String> = arrayOf(destFile.absolutePath)
                    val mimeTypes = arrayOf("video/mp4")
                    // Scanning the new path registers the copy with the media store so that
                    // gallery apps can list it.
                    MediaScannerConnection.scanFile(
                        host, scanPaths, mimeTypes
                    ) { _, _ ->
                        HamletLogUtil.d(TAG, "saveFileToAlbum, onScanCompleted")
                    }
                    downloading = false
                    downloadView.visibility = View.GONE
                    // The flag and the view are reset before this check, and only the toast is
                    // skipped once the fragment is no longer attached.
                    if (!isAdded) return@runOnUiThread
                    ToastUtil.showToastById(if (doSave) R.string.save_file_success else R.string.save_file_failed)
                }
            }.start()
        }
    }

    /**
     * True when hosted by the Unity activity, that is, shown as a dialog; this mode hides the
     * fullscreen button and makes back dismiss the dialog.
     */
    private fun isFullScreen(): Boolean {
        return FragmentNavigator.isInUnityActivity(this)
    }

    /**
     * Used only in the dialog mode: the dialog ignores outside taps, and its window fills the
     * screen with a transparent background and no decor padding.
     */
    private fun setupDialogWindow() {
        val dialog = dialog
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false)
            StatusBarUtil.setDialogFullScreen(dialog)
            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawableResource(com.bytedance.ttgame.main.R.color.transparent)
                window.decorView.setPadding(0, 0, 0, 0)
                val attributes = window.attributes
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes = attributes
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Only the dialog shown over the Unity activity needs its window adjusted; the activity
        // host already supplies a full-screen window.
        if (isFullScreen()) {
            setupDialogWindow()
        }
        return inflater.inflate(R.layout.layout_video_fragment, container, false)
    }

    /**
     * Releases the orientation listener and cancels an unfinished remote download; a local copy
     * thread is not stopped and still posts its result to the captured activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        c.r()
        orientationUtils?.releaseListener()
        if (downloading) {
            if (::download.isInitialized) uri?.let { download.cancelDownload(it) }
            downloading = false
        }
    }

    override fun onPause() {
        super.onPause()
        videoPlayer?.onVideoPause()
    }

    /**
     * Passes every permission result on to PermissionUtil, together with the host activity.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtil.onRequestPermissionsResult(
            activity, requestCode, permissions, grantResults
        )
    }

    override fun onResume() {
        super.onResume()
        videoPlayer?.onVideoResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        StatusBarUtil.setStatusBarDarkText(activity, true)
        statusBarHolderView = view.findViewById(R.id.v_status_bar_holder)
        applyStatusBarHeight()

        e_2.b(d_2::class.java)

        Debuger.enable()

        // Both come from the bundle that showVideo builds, passed either directly to the dialog or
        // through the activity's "fragment_args" extra.
        uri = arguments?.getString("uri")
        coverUri = arguments?.getString("cover")

        videoPlayer = view.findViewById(R.id.videoPlayer)
        downloadView = view.findViewById(R.id.ll_download)
        // Automatic rotation is turned off, and the fullscreen button below starts rotation by
        // hand.
        orientationUtils = OrientationUtils(activity, videoPlayer)
        orientationUtils!!.setEnable(false)
        orientationUtils!!.setRotateWithSystem(false)

        // A local copy of the field lets the lambdas below capture a non-null value; with no uri
        // the player is never set up and nothing plays.
        val uri = uri
        if (uri == null) {
            return
        }

        HamletLogUtil.d(TAG, "mUri = $uri, mCoverUri = $coverUri")

        videoPlayer?.apply {
            // The listener captures this uri, so a download always uses the same URI the player
            // was set up with.
            setDownloadClickListener { downloadWithPermission(uri) }

            setUp(uri, false, "")

            // The cover image becomes the player's thumbnail, scaled to fit inside the view.
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            ImageLoader.loadImage(imageView.context, imageView, coverUri)
            thumbImageView = imageView

            titleTextView.visibility = View.GONE
            // In the dialog mode the button is hidden, though its click listener below is still
            // set.
            if (isFullScreen()) {
                fullscreenButton.visibility = View.GONE
            }
            fullscreenButton.setOnClickListener {
                //直接横屏
                orientationUtils?.resolveByClick()
                startWindowFullscreen(context, true, true)
            }

            setVideoAllCallBack(object : b() {
                override fun f(url: String?, vararg objects: Any?) {
                    orientationUtils?.backToProtVideo()
                }

                override fun i(url: String?, vararg objects: Any?) {
                    HamletLogUtil.d(TAG, "onPrepared")
                }

                override fun v(url: String?, vararg objects: Any?) {
                    HamletLogUtil.d(TAG, "onStartPrepared")
                }
            })

            // The player's own back button runs handleBackPress, the same path the activity's back
            // press uses.
            backButton.visibility = View.VISIBLE
            setIsTouchWiget(true)
            backButton.setOnClickListener { handleBackPress() }

            setNeedOrientationUtils(false)
            setShowFullAnimation(false)

            // Playback starts only after every listener and flag above is in place.
            startPlayLogic()
        }
    }

    /**
     * Returns true when the press is consumed. In the dialog mode it dismisses the dialog;
     * otherwise it calls backToProtVideo and returns the c.p check on the context, also navigating
     * back through NavigationUtil when that check is false, after which HamletVideoActivity
     * finishes itself.
     */
    fun handleBackPress(): Boolean {
        if (isFullScreen()) {
            dismiss()
            return true
        }
        orientationUtils?.backToProtVideo()
        if (!c.p(context)) {
            NavigationUtil.goBack(this)
        }
        return c.p(context)
    }

    /**
     * Lets code outside the fragment set the flag that blocks new downloads and that onDestroy
     * uses to decide on cancelling.
     */
    fun setDownloading(boolean: Boolean) {
        this.downloading = boolean
    }

    companion object {
        /**
         * When the Unity activity is in the foreground, the fragment is shown as a dialog in it
         * with the tag "play_video"; otherwise HamletVideoActivity starts with the same "uri" and
         * "cover" keys inside the "fragment_args" extra. If there is no host activity, the call
         * does nothing.
         */
        fun showVideo(uri: String, imgUrl: String?) {
            if (UnityActivity.isForeground) {
                val activity = GameController.instance.unityActivity ?: return
                var fragment = HamletVideoFragment()
                val bd = Bundle()
                bd.putString("uri", uri)
                bd.putString("cover", imgUrl)
                fragment.setArguments(bd)
                fragment.show(activity.supportFragmentManager, "play_video")
            } else {
                val activity = HamletApplication.instance.currentActivity ?: return
                val intent = Intent(activity, HamletVideoActivity::class.java)
                val bd = Bundle()
                bd.putString("uri", uri)
                bd.putString("cover", imgUrl)
                intent.putExtra("fragment_args", bd)
                activity.startActivity(intent)
            }
        }
    }
}
