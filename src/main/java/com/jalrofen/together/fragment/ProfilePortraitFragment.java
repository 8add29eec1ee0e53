/*
 * Shows a user's portrait full size and, for its owner, lets them replace it. onViewCreated reads
 * the arguments into the image URL, the ownership flag and the image type; the URL and the flag
 * sit in static fields that the save and upload paths read later. A replacement goes from the edit
 * menu to the storage permission, then the picker launcher, then CropImageFragment. The cropper's
 * CropImageEvent comes back through EventBus to onImageCrop, which previews the cropped file and
 * uploads it through HamletApi. A long press offers to save the current URL to the album once the
 * write permission is granted.
 */
package com.jalrofen.together.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.PermissionUtil;
import com.jalrofen.together.util.PhotoSaver;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.view.dialog.BottomListDialog;
import com.jalrofen.together.view.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfilePortraitFragment extends BaseFragment {
    private static final String TAG = CommonUtil.addAppPrefix("ProfilePortraitFragment");
    /**
     * Argument key under which callers put the image URL in this fragment's arguments.
     */
    public static String PORTRAIT_URL_ARG = "portrait_url";

    private ImageView portraitView;
    private TextView editButton;
    private View backView;

    /**
     * Static, so one value is shared by every instance of this fragment. It is set from the
     * arguments and replaced by the value returned after a successful upload.
     */
    private static String portraitUrl;
    /**
     * Static like portraitUrl; it decides whether editing is offered and which page name is
     * reported.
     */
    private static boolean isOwner;

    /**
     * Output target for the cropper. It is created lazily in the picker callback under the
     * external cache dir and passed to CropImageFragment as its output path.
     */
    private File croppedPortraitFile;
    private LoadingDialog loadingDialog;
    private ActivityResultLauncher<Intent> imagePickerLauncher;
    /**
     * "portrait" shows a circle image that the owner can edit; any other value shows the image
     * uncropped and hides the edit button.
     */
    private String imageType;

    /**
     * Asks for WRITE_EXTERNAL_STORAGE and, when it is granted, hands the current portraitUrl to
     * PhotoSaver; a denial opens the permission guide instead.
     */
    private void savePortraitWithPermission() {
        PermissionUtil.requestFragmentPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionRequest(boolean granted, String permission) {
                if (granted) {
                    PhotoSaver.savePhotoFromUrl(getActivity(), portraitUrl);
                } else {
                    PermissionGuideFragment.Companion.show();
                }
            }

            @Override
            public void onPermissionRequest(boolean granted, @NonNull String[] permissions, int[] grantResults) {

            }
        });
    }

    /**
     * Bottom menu whose single entry starts the pick, crop and upload chain through
     * pickImageFromGallery.
     */
    private void showEditMenu() {
        List<BottomListDialog.ButtonItem> itemList = new ArrayList<>();
        itemList.add(new BottomListDialog.ButtonItem(getString(R.string.choose_from_album), false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImageFromGallery();
            }
        }));
        BottomListDialog.showInGameMenuOrDialog(getContext(), itemList);
    }

    /**
     * Shows the dialog only when loading is true and the fragment is outside UnityActivity; in
     * every other case it dismisses it. Does nothing until onViewCreated has created the dialog.
     */
    private void setLoading(boolean loading) {
        if (loadingDialog != null) {
            if (loading && !FragmentNavigator.isInUnityActivity(this)) {
                loadingDialog.show();
            } else {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Opened by a long press on the portrait; its single entry saves the image currently shown.
     */
    private void showSaveMenu() {
        List<BottomListDialog.ButtonItem> itemList = new ArrayList<>();
        itemList.add(new BottomListDialog.ButtonItem(getString(R.string.save_to_album), false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePortraitWithPermission();
            }
        }));
        BottomListDialog.showInGameMenuOrDialog(getContext(), itemList);
    }

    /**
     * Previews the cropped file as a circle before the upload starts, so the new portrait is
     * visible while it is sent; it logs and stops if the file is missing.
     */
    private void showCroppedPortrait() {
        if (croppedPortraitFile != null && croppedPortraitFile.exists()) {
            ImageLoader.loadCircleImageFile(getActivity(), portraitView, croppedPortraitFile.getAbsolutePath(), true);
            uploadPortrait();
        } else {
            HamletLogUtil.e(TAG, "mCroppedPortraitImgFile not found");
        }
    }

    /**
     * Reports the edit event, shows the loading dialog and uploads the cropped file. Both
     * callbacks check getContext() because the response can arrive after the fragment has
     * detached, when getString would throw.
     */
    private void uploadPortrait() {
        if (croppedPortraitFile != null && croppedPortraitFile.exists()) {
            Map<String, Object> map = new HashMap<>();
            map.put("edit_type", 1);
            PageMonitor.getInstance().reportEvent("user_profile_edit", map);
            setLoading(true);
            HamletApi.uploadUserHead(croppedPortraitFile.getAbsolutePath(), new ResultCallback<String>() {
                @Override
                public void onFailure(@Nullable String data, int code, String message) {
                    HamletLogUtil.e(TAG, "uploadPortrait failed, code:" + code + ", message:" + message);
                    if (getContext() != null) {
                        setLoading(false);
                    }
                }

                @Override
                public void onSuccess(@Nullable String data, int code, String message) {
                    HamletLogUtil.d(TAG, "uploadPortrait onSuccess");
                    if (getContext() != null) {
                        // The value returned by the server becomes the new portrait URL, so a
                        // later save uses the uploaded image.
                        portraitUrl = data;
                        setLoading(false);
                        ToastUtil.showToast(getString(R.string.profile_portrait_upload_success));

                        Map<String, Object> map = new HashMap<>();
                        map.put("picture_from", 1);
                        PageMonitor.getInstance().reportEvent("set_profile_picture_success", map);

                        // Unity is told about the change only while UnityActivity is in the
                        // foreground.
                        if (UnityActivity.isForeground) {
                            UnityBridge.notifyUserInfoChanged("headPortrait");
                        }

                        // Leaves the page after a successful upload; on failure the user stays
                        // here.
                        NavigationUtil.goBack(ProfilePortraitFragment.this);
                    }
                }
            });
        } else {
            HamletLogUtil.e(TAG, "uploadPortraitImg, but mCroppedPortraitImgFile not existsO");
        }
    }

    /**
     * Requests the permissions listed by getStoragePermissions(false) and opens the picker through
     * imagePickerLauncher, so it depends on onViewCreated having registered that launcher.
     */
    private void pickImageFromGallery() {
        PermissionUtil.requestFragmentPermissions(this, PermissionUtil.getStoragePermissions(false), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionRequest(boolean granted, String permission) {
                if (granted) {
                    CommonUtil.pickImage(imagePickerLauncher, false);
                } else {
                    PermissionGuideFragment.Companion.show();
                }
            }

            @Override
            public void onPermissionRequest(boolean granted, @NonNull String[] permissions, int[] grantResults) {

            }
        });
    }

    @Override
    protected String getPageName() {
        // Non-owners report an empty page name.
        if (isOwner) {
            return "me_subject_change_profile";
        } else {
            return "";
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_portrait, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call near the end of onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered by EventBus when the cropper finishes; the output path replaces
     * croppedPortraitFile, then the preview and upload run.
     */
    @Subscribe
    public void onImageCrop(CropImageEvent event) {
        croppedPortraitFile = new File(event.getOutputPath());
        showCroppedPortrait();
    }

    /**
     * Forwarded so PermissionUtil can deliver the result to the callback given in the request
     * methods.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Each key is read only when present, so a missing key leaves the static value set by
            // an earlier instance.
            if (arguments.containsKey(PORTRAIT_URL_ARG)) {
                portraitUrl = arguments.getString(PORTRAIT_URL_ARG);
            }

            if (arguments.containsKey("is_owner")) {
                isOwner = arguments.getBoolean("is_owner");
            }

            // Defaults to "portrait" when the key is absent.
            imageType = arguments.getString("image_type", "portrait");
        }

        portraitView = view.findViewById(R.id.iv_portrait);
        editButton = view.findViewById(R.id.btn_edit_portrait);
        backView = view.findViewById(R.id.iv_back);
        if (imageType.equals("portrait")) {
            ImageLoader.loadCircleImage(getContext(), portraitView, portraitUrl, R.drawable.default_avatar3);
            if (isOwner) {
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEditMenu();
                    }
                });
            } else {
                editButton.setVisibility(View.GONE);
            }
        } else {
            editButton.setVisibility(View.GONE);
            ImageLoader.loadImage(getContext(), portraitView, portraitUrl);
        }

        // The long press is set for every image type and for non-owners too, so anyone viewing can
        // save the image.
        portraitView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveMenu();
                return true;
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside UnityActivity the page is popped from the in-game navigation; elsewhere
                // the hosting activity is finished.
                if (FragmentNavigator.isInUnityActivity(ProfilePortraitFragment.this)) {
                    NavigationUtil.goBack(ProfilePortraitFragment.this);
                } else {
                    getActivity().finish();
                }
            }
        });

        // Registered during view creation, which runs before the fragment is started, as
        // registerForActivityResult requires.
        imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && getActivity() != null) {
                Uri uri = result.getData().getData(); // 获取选中图片的 Uri
                if (uri == null) {
                    HamletLogUtil.e(TAG, "choose img uri is null");
                    return;
                }
                // Later picks reuse the same cache path, so each crop is written to one file.
                if (croppedPortraitFile == null) {
                    croppedPortraitFile = new File(getActivity().getExternalCacheDir(), "cropped_portrait.jpg");
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("image_uri", uri);
                bundle.putString("output_file_path", croppedPortraitFile.getAbsolutePath());
                // An oval crop matches the circle in which the portrait is displayed.
                bundle.putString("crop_shape", "oval");
                FragmentNavigator.openFragment(new CropImageFragment(), bundle, false, false);
            } else {
                HamletLogUtil.e(TAG, "choose img uri failed");
            }
        });

        EventBus.getDefault().register(this);
        // Created last, so any setLoading call before this point does nothing.
        loadingDialog = new LoadingDialog(requireContext());
    }

    @Override
    protected String getPageModule() {
        return "me";
    }
}
