package com.jalrofen.together.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copies and saves in the app's storage. Failures are logged and reported by the return value.
 */
public class FileUtils {
    private static final String TAG = CommonUtil.addAppPrefix("FileUtils");

    public static boolean copyFile(File source, File target) {
        try (InputStream in = new FileInputStream(source)) {
            return copy(in, target);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(TAG, "copyFile", e);
            return false;
        }
    }

    private static boolean copy(InputStream in, File target) throws Exception {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return true;
    }

    /** Writes the bitmap as JPEG. */
    public static boolean saveBitmap(Bitmap bitmap, File target) {
        try (OutputStream out = new FileOutputStream(target)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(TAG, "saveBitmap", e);
            return false;
        }
    }

    /**
     * Copies a picked document into the cache folder dirName and returns the copy's path, null on
     * failure.
     */
    public static String saveUriToCache(Context context, Uri uri, String dirName) {
        File dir = new File(context.getCacheDir(), dirName);
        File target = new File(dir, System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null && copy(in, target) ? target.getAbsolutePath() : null;
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(TAG, "saveUriToCache", e);
            return null;
        }
    }

    public static String readAssetAsString(Context context, String fileName) {
        return CommonUtil.readAssetText(context, fileName);
    }
}
