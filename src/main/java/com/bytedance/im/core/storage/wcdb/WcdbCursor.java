package com.bytedance.im.core.storage.wcdb;

import com.tencent.wcdb.Cursor;

import com.bytedance.im.core.database.api.DatabaseCursor;

/**
 * Adapts a WCDB Cursor to DatabaseCursor by plain delegation, mirroring AndroidCursor. Callers reading
 * through DatabaseCursor do not depend on which engine backs the database.
 */
public class WcdbCursor  implements DatabaseCursor {

    private Cursor cursor;

    /**
     * The cursor is kept as given, so a null cursor only fails on the first method call.
     */
    public WcdbCursor(Cursor cursor) {
        this.cursor = cursor;
    }


    @Override
    public void close() {
        this.cursor.close();
    }

    @Override
    public int getColumnIndex(String columnName) {
        return this.cursor.getColumnIndex(columnName);
    }

    @Override
    public int getCount() {
        return this.cursor.getCount();
    }

    @Override
    public int getInt(int columnIndex) {
        return this.cursor.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        return this.cursor.getLong(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        return this.cursor.getString(columnIndex);
    }

    @Override
    public boolean moveToFirst() {
        return this.cursor.moveToFirst();
    }

    @Override
    public boolean moveToNext() {
        return this.cursor.moveToNext();
    }
}
