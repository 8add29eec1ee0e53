/*
 * Content provider used only for its start-up hook. Android creates it when the app process
 * starts, and onCreate passes the application context to AudioHook.init and logs the result. Every
 * data operation is a stub that returns null or 0, so the provider serves no content.
 */
package com.bytedance.ttgame.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bytedance.ttgame.audio.AudioHook;
import com.bytedance.ttgame.audio.AudioLog;

public class AudioFileProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Both the provider context and its application context must exist. Otherwise only an
        // error is logged, and onCreate still returns true.
        if (getContext() != null && getContext().getApplicationContext() != null) {
            hook(getContext().getApplicationContext());
        } else {
            AudioLog.e("AudioFileProvider get null Context:" + getContext());
        }
        return true;
    }

    private void hook(Context context) {
        AudioLog.d("AudioFileProvider");
        AudioLog.d("AudioFileProvider: init result=" + AudioHook.init(context));
    }

    @Override
    public Cursor query(Uri uri, String[] argStrings, String argString, String[] argStrings1, String argString1) {
        return null;
    }

    @Override
    public String getType(Uri argUri) {
        return null;
    }

    @Override
    public Uri insert(Uri argUri, ContentValues argContentValues) {
        return null;
    }

    @Override
    public int delete(Uri argUri, String argString, String[] argStrings) {
        return 0;
    }

    @Override
    public int update(Uri argUri, ContentValues argContentValues, String argString, String[] argStrings) {
        return 0;
    }
}
