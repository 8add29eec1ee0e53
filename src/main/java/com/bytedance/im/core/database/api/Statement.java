/*
 * Compiled statement from Database.compileStatement: bind values by index, execute it, clear the
 * bindings to reuse it, then close it.
 */
package com.bytedance.im.core.database.api;

public interface Statement {
    void close();

    int executeUpdateDelete();

    long executeInsert();

    void clearBindings();

    void bindString(int index, String value);

    void bindLong(int index, long value);
}
