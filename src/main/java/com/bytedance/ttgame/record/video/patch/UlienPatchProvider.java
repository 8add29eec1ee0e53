/*
 * A ContentProvider used only to run UlienPatch.init with the application context when Android
 * creates the provider. That happens during process startup, before Application.onCreate. Every
 * data method is a no-op that returns 0 or null.
 */
package com.bytedance.ttgame.record.video.patch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class UlienPatchProvider extends ContentProvider {

  private static final String TAG = "GameREC::UlienPatch";

  public UlienPatchProvider() {
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public boolean onCreate() {
    // A missing context is only logged, and onCreate still returns true so the provider counts as
    // loaded.
    if (null == getContext() || null == getContext().getApplicationContext()) {
      Log.e(TAG, "UlienVideoFileProvider get null Context:" + getContext());
    } else {
      hook(getContext().getApplicationContext());
    }
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    return null;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

  private void hook(Context context) {
    // Later calls elsewhere get the cached status, because UlienPatch.init runs its work only
    // once.
    int initResult = UlienPatch.init(context);
    Log.d(TAG, "Provider: init result=" + initResult);
  }
}
