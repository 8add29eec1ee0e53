package com.bytedance.im.core.storage.database.api.impl;

import android.content.Context;

import com.bytedance.im.core.database.api.Database;
import com.bytedance.im.core.database.helper.ImDbHelper;
import com.bytedance.im.core.storage.wcdb.WcdbDatabase;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

/**
 * Opens the database with WCDB, encrypted with the key when one is given. Used only when the
 * config turns database encryption on; WCDB needs its native library.
 */
public class KeyedOpenHelper extends BaseOpenHelper {
    private final SQLiteOpenHelper helper;

    public KeyedOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, null, factory, version);
    }

    public KeyedOpenHelper(Context context, String name, byte[] key, SQLiteDatabase.CursorFactory factory, int version) {
        helper = new SQLiteOpenHelper(context, name, key, factory, version, null) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                ImDbHelper.getInstance().onCreate(new WcdbDatabase(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                ImDbHelper.getInstance().onUpgrade(new WcdbDatabase(db), oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                ImDbHelper.getInstance().onDowngrade(new WcdbDatabase(db), oldVersion, newVersion);
            }
        };
    }

    @Override
    public Database getDatabase() {
        return new WcdbDatabase(helper.getWritableDatabase());
    }

    @Override
    public void close() {
        helper.close();
    }
}
