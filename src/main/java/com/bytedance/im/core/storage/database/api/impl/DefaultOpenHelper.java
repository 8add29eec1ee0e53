package com.bytedance.im.core.storage.database.api.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.im.core.database.api.Database;
import com.bytedance.im.core.database.helper.ImDbHelper;
import com.bytedance.im.core.storage.android.AndroidDatabase;

/**
 * Opens the database with Android's SQLite; creation and version changes go to ImDbHelper.
 */
public class DefaultOpenHelper extends BaseOpenHelper {
    private final SQLiteOpenHelper helper;

    public DefaultOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        helper = new SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                ImDbHelper.getInstance().onCreate(new AndroidDatabase(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                ImDbHelper.getInstance().onUpgrade(new AndroidDatabase(db), oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                ImDbHelper.getInstance().onDowngrade(new AndroidDatabase(db), oldVersion, newVersion);
            }
        };
    }

    @Override
    public Database getDatabase() {
        return new AndroidDatabase(helper.getWritableDatabase());
    }

    @Override
    public void close() {
        helper.close();
    }
}
