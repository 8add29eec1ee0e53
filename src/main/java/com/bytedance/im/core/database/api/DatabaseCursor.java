/*
 * Result cursor from Database.query: move it with moveToFirst and moveToNext, read columns by
 * index, then close it.
 */
package com.bytedance.im.core.database.api;

public interface DatabaseCursor {
    int getCount();

    boolean moveToFirst();

    boolean moveToNext();

    long getLong(int columnIndex);

    int getInt(int columnIndex);

    String getString(int columnIndex);

    void close();

    int getColumnIndex(String columnName);
}
