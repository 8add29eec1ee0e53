package com.jalrofen.together.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.jalrofen.together.Constants;
import com.jalrofen.together.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves pictures into the device's album (Pictures/Together) and tells the user how it went.
 */
public class PhotoSaver {
    private static final String TAG = CommonUtil.addAppPrefix("PhotoSaver");

    /** Downloads the picture (through Glide's cache) off the main thread, then saves it. */
    public static void savePhotoFromUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        ThreadUtil.execute(() -> {
            try {
                File file = Glide.with(appContext).asFile().load(url).submit().get();
                saveFileToAlbum(appContext, file);
            } catch (Throwable e) {
                HamletLogUtil.eWithThrowable(TAG, "savePhotoFromUrl", e);
                ThreadUtil.runOnMainThread(() -> ToastUtil.showErrorToast(appContext));
            }
        });
    }

    public static void saveFileToAlbum(Context context, File file) {
        boolean saved = false;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + "_" + file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + Constants.COMMON_DIR);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                saved = true;
            } catch (Throwable e) {
                HamletLogUtil.eWithThrowable(TAG, "saveFileToAlbum", e);
                resolver.delete(uri, null, null);
            }
        }
        boolean result = saved;
        ThreadUtil.runOnMainThread(() -> {
            if (result) {
                ToastUtil.showToast(context.getString(R.string.save_success));
            } else {
                ToastUtil.showErrorToast(context);
            }
        });
    }
}
