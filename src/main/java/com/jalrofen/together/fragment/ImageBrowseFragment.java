/*
 * Shows a swipeable, full-screen browser over a list of image paths or URLs, with a page counter,
 * a close button and a save-to-album button. showImages picks the host: when UnityActivity is in
 * the foreground it shows this fragment as a dialog on the Unity activity, and otherwise it hands
 * the same arguments to ImageBrowseActivity. onViewCreated reads the argument bundle into
 * imagePaths and currentIndex, and the ViewPager2 adapter, the page callback and the save path all
 * read those fields afterward. Saving first asks for write-storage permission, then copies the
 * current image to the album on a worker thread, using the local file if it exists or else the
 * loader's cached copy.
 */
package com.jalrofen.together.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.R;
import com.jalrofen.together.activity.ImageBrowseActivity;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.PermissionUtil;
import com.jalrofen.together.util.PhotoSaver;
import com.jalrofen.together.util.StatusBarUtil;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片浏览器DialogFragment
 */
public class ImageBrowseFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = CommonUtil.addAppPrefix("ImageBrowseFragment");
    private RelativeLayout rootLayout;
    private View emptyView;
    private ImageView closeButton;
    private ImageView saveButton;
    private TextView pageIndicator;
    private ViewPager2 pager;
    private ImagePagerAdapter adapter;
    /**
     * Starts as an empty array rather than null, so with no arguments the adapter reports zero
     * pages and the indicator is hidden instead of failing.
     */
    private String[] imagePaths = new String[0];
    /**
     * Zero-based index of the visible page; the indicator always shows it plus one.
     */
    private int currentIndex = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // DialogFragment has already created its dialog before onCreateView runs, so the window
        // can be configured here in dialog mode.
        if (isDialogMode()) {
            setupDialogWindow();
        }

        return inflater.inflate(R.layout.fragment_image_browse, container, false);
    }

    /**
     * In dialog mode only this fragment is dismissed and the Unity activity stays; otherwise the
     * fragment fills its own activity, so that activity is finished.
     */
    private void closeBrowser() {
        if (isDialogMode()) {
            dismiss();
            return;
        }

        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void requestSaveImage() {
        PermissionUtil.requestFragmentPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtil.PermissionCallback() {
            // Only the single-permission overload below acts; this array overload is left empty.
            @Override
            public void onPermissionRequest(boolean granted, @NonNull String[] permission, int[] grantResults) {
            }

            @Override
            public void onPermissionRequest(boolean granted, String permission) {
                if (granted) {
                    HamletLogUtil.d(TAG, "onPermissionRequest, granted");
                    // Reads the pager's current item at the moment permission is granted; the
                    // bounds check means an empty list (index 0, length 0) saves nothing.
                    int index = pager.getCurrentItem();
                    if (index < imagePaths.length) {
                        saveImageToGallery(imagePaths[index]);
                    }
                } else {
                    // After a denial, false here usually means the system will no longer show the
                    // prompt, so a toast asks the user to grant it by hand, with the app name
                    // filled into the string through params.
                    boolean nextShow = ActivityCompat.shouldShowRequestPermissionRationale(
                            getActivity(), permission);
                    HamletLogUtil.e(TAG, "onPermissionRequest, WRITE_EXTERNAL_STORAGE permission not granted, nextShow:" + nextShow);
                    if (!nextShow) {
                        if (getContext() != null) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("APPName", getString(R.string.app_name));
                            ToastUtil.showToast(StarlingUtil.resolveContextString(getContext(), R.string.write_external_storage_request, params));
                        }
                    }
                }
            }
        });
    }

    /**
     * Null or empty paths count as not local, and a URL has no file on disk, so both go down the
     * remote-loading and cache-lookup paths.
     */
    private static boolean isLocalFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootLayout = view.findViewById(R.id.root_layout);
        emptyView = view.findViewById(R.id.empty_view);

        closeButton = view.findViewById(R.id.back_button);
        closeButton.setOnClickListener(this);
        saveButton = view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);

        pageIndicator = view.findViewById(R.id.page_indicator);
        pager = view.findViewById(R.id.viewpager);

        // 获取参数
        Bundle arguments = getArguments();
        if (arguments != null) {
            String[] localImagePaths = arguments.getStringArray("image_local_list");
            String[] imageUrls = arguments.getStringArray("image_list");
            // getInt returns 0 when the key is missing, so the browser opens on the first image.
            currentIndex = arguments.getInt("current_position");
            // URLs win over local paths when both are non-empty; the list is one or the other,
            // never merged. For example, showImage(context, localPath, url) pages over the URL,
            // while passing a null URL falls back to the local path.
            if (imageUrls != null && imageUrls.length > 0) {
                imagePaths = imageUrls;
            } else if (localImagePaths != null && localImagePaths.length > 0) {
                imagePaths = localImagePaths;
            }
            HamletLogUtil.d(TAG, "onViewCreated, mImagePath:" + Arrays.toString(localImagePaths) + ", mImageUrl:" + Arrays.toString(imageUrls));
        }

        adapter = new ImagePagerAdapter(imagePaths);
        pager.setAdapter(adapter);
        // false jumps straight to the requested page without a scroll animation.
        pager.setCurrentItem(currentIndex, false);
        // The counter only makes sense for two or more images, but its text is set either way.
        if (imagePaths.length > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
        // For example, currentIndex 2 with five images shows "3/5".
        pageIndicator.setText((currentIndex + 1) + "/" + imagePaths.length);

        // Keeps currentIndex and the counter in step with swipes; saving reads the pager directly
        // rather than this field.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                pageIndicator.setText((currentIndex + 1) + "/" + imagePaths.length);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionUtil, which made the request through
        // requestFragmentPermission.
        PermissionUtil.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) { // 关闭按钮
            closeBrowser();
        } else if (v.getId() == R.id.save_button) { // 保存按钮
            requestSaveImage();
        }
    }

    /**
     * True when hosted in the Unity activity, which matches the branch of showImages that shows
     * this fragment as a dialog.
     */
    private boolean isDialogMode() {
        return FragmentNavigator.isInUnityActivity(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HamletLogUtil.d(TAG, "onConfigurationChanged");
    }

    /**
     * Runs off the main thread because resolving and copying the file can block; if the fragment
     * has detached, the app's current activity is used as the context instead.
     */
    private void saveImageToGallery(String imagePath) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context == null) {
                    context = HamletApplication.getInstance().getCurrentActivity();
                }
                String localPath = imagePath;
                // A remote image is saved from the path ImageLoader.getImageCachePath gives for
                // that URL, not downloaded again here.
                if (!isLocalFileExists(imagePath)) {
                    localPath = ImageLoader.getImageCachePath(context, imagePath);
                }
                PhotoSaver.saveFileToAlbum(context, new File(localPath));
                // The toast is posted back with runOnMainThread because the save runs through
                // ThreadUtil.execute.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(StarlingUtil.getAppString(R.string.save_image_success));
                    }
                });
            }
        });
    }

    /**
     * Called only in dialog mode; returns early if no dialog exists yet.
     */
    private void setupDialogWindow() {
        Dialog dialog = getDialog();
        if (dialog == null) return;

        // Outside touches cannot close the browser, so it closes through the close button or the
        // dialog's normal back handling.
        getDialog().setCanceledOnTouchOutside(false);
        StatusBarUtil.setDialogFullScreen(getDialog());

        // 让Dialog占满屏幕
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        // Without removing the decor padding and forcing MATCH_PARENT, the default dialog window
        // would leave margins around the images.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Wraps one image as one-element arrays; a null URL becomes a null array so onViewCreated
     * falls back to the local path.
     */
    public static void showImage(Context context, String localPath, String imageUrl) {
        showImages(context, new String[]{localPath}, imageUrl == null ? null : new String[]{imageUrl}, 0);
    }

    /**
     * Bundle keys written here must match the ones onViewCreated reads; position is the zero-based
     * start page.
     */
    public static void showImages(Context context, @Nullable String[] localImagePaths, @Nullable String[] imageUrls, int position) {
        if (UnityActivity.isForeground) {
            FragmentActivity unityActivity = GameController.instance.getUnityActivity();
            // With no Unity activity to attach to, the request is logged and nothing is shown.
            if (unityActivity == null) {
                HamletLogUtil.e(TAG,"start, but unityActivity is null");
                return;
            }

            // 在Unity界面内显示
            ImageBrowseFragment fragment = new ImageBrowseFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArray("image_list", imageUrls);
            bundle.putStringArray("image_local_list", localImagePaths);
            bundle.putInt("current_position", position);
            fragment.setArguments(bundle);
            fragment.show(unityActivity.getSupportFragmentManager(), "image_browse");

        } else {
            // 在Android界面中显示
            ImageBrowseActivity.start(context, localImagePaths, imageUrls, position);
        }
    }

    /**
     * One page per path, in the same order as the fragment's imagePaths.
     */
    private class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.ImageViewHolder> {

        private String[] imagePaths;

        ImagePagerAdapter(@NonNull String[] imagePaths) {
            this.imagePaths = imagePaths;
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_browse, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            holder.bindImage(imagePaths[position]);
        }

        @Override
        public int getItemCount() {
            return imagePaths.length;
        }

        private class ImageViewHolder extends RecyclerView.ViewHolder {

            private PhotoView photoView;
            private AVLoadingIndicatorView loadingIndicator;
            private RelativeLayout itemContainer;

            ImageViewHolder(View itemView) {
                super(itemView);
                itemContainer = itemView.findViewById(R.id.item_layout);
                photoView = itemView.findViewById(R.id.photo_view);
                loadingIndicator = itemView.findViewById(R.id.loading_indicator);
            }

            /**
             * Local files load without the spinner; remote paths show it until Glide reports
             * success or failure.
             */
            void bindImage(String path) {
                if (isLocalFileExists(path)) {
                    ImageLoader.loadFileImage(getContext(), photoView, path);
                } else {
                    loadingIndicator.setVisibility(View.VISIBLE);
                    // Both listener methods return false, so Glide still applies its own result to
                    // the PhotoView; the listener only hides the spinner.
                    ImageLoader.loadImageWithListener(getContext(), photoView, path, R.color.black, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            HamletLogUtil.eWithThrowable(TAG, "onLoadFailed", e);
                            // A null context means the fragment has detached while the request was
                            // in flight, so the views are left alone.
                            if (getContext() == null) {
                                return false;
                            }
                            loadingIndicator.setVisibility(View.GONE);

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            HamletLogUtil.d(TAG, "onResourceReady");
                            if (getContext() == null)
                                return false; // 卸载后异步开启的线程的回调不处理
                            loadingIndicator.setVisibility(View.GONE);
                            return false;
                        }
                    });
                }
            }
        }

    }
}
