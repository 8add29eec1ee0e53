package com.jalrofen.together.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a picked content uri.
 */
public class FileUriUtils {
    /**
     * file: uris give their path; content: uris their DATA column, or a cache copy when the provider
     * has no file behind it. Null when neither works.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) {
                    return path;
                }
            }
        } catch (Throwable ignored) {
            // providers without a DATA column fall through to the copy
        }
        return FileUtils.saveUriToCache(context, uri, "picked");
    }
}
