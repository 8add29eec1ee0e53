/*
 * Connects a WebView file-chooser request to a permission check and an image picker started from
 * the owning fragment, then returns the picked Uri to the WebView. requestPermissionAndOpenChooser
 * stores the WebView's callback and asks for read permission. If permission is granted, it calls
 * CommonUtil.pickImageForResult with request code 1. The fragment must forward onActivityResult to
 * handleChooserResult, which answers the stored callback. If permission is denied, the callback
 * gets null and the permission guide screen opens. The callback field is the only shared state and
 * is cleared once answered.
 */
package com.jalrofen.together.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jalrofen.together.activity.PermissionGuideActivity;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.PermissionUtil;

public class FileChooserHelper {

    private Fragment fragment;
    /**
     * Pending WebView callback, kept between the permission request and the picker result. It is
     * null once answered, so a later result with code 1 only clears it.
     */
    private ValueCallback<Uri[]> filePathCallback; // 注意泛型使用 Uri[]

    public FileChooserHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void requestPermissionAndOpenChooser(WebView webview, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;
        String[] permissions;
        // API 33 and above uses the split media permissions for images and video. Older versions
        // need the single external-storage read permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        // Both callback overloads do the same thing. Either way the stored callback is either
        // answered later by handleChooserResult or cancelled here at once.
        PermissionUtil.requestFragmentPermissions(fragment, permissions, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionRequest(boolean result, String message) {
                if (result) {
                    CommonUtil.pickImageForResult(fragment, 1, true);
                } else {
                    cancelCallback();
                    PermissionGuideActivity.start(fragment.getActivity());
                }
            }

            @Override
            public void onPermissionRequest(boolean result, @NonNull String[] permissions, int[] grantResults) {
                if (result) {
                    CommonUtil.pickImageForResult(fragment, 1, true);
                } else {
                    cancelCallback();
                    PermissionGuideActivity.start(fragment.getActivity());
                }
            }
        });
    }

    // 注意，这里的 data 参数要与 image picker 返回的数据类型一致
    public void handleChooserResult(int requestCode, int resultCode, Intent data) {
        // Code 1 matches the one passed to pickImageForResult. Results with other codes leave the
        // pending callback untouched.
        if (requestCode == 1) {
            // Only a single Uri from getData is taken. A cancelled result or null data gives null,
            // which the WebView treats as no file chosen.
            Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null); // 将 Uri 包装在数组中
            }
            filePathCallback = null; // 清除回调引用
        }
    }

    /**
     * Answers the pending callback with null so the WebView's chooser is not left waiting, then
     * drops the reference so it is not answered twice.
     */
    private void cancelCallback() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }
}
