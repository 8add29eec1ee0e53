package com.bytedance.im.core.database.api;

/**
 * Whoever obtains a cursor must call close() when finished with it.
 */
public interface Cursor2 {
    int getCount();

    boolean moveToFirst();

    boolean moveToNext();

    long getLong(int columnIndex);

    int getInt(int columnIndex);

    String getString(int columnIndex);

    void close();

    int getColumnIndex(String columnName);
}
