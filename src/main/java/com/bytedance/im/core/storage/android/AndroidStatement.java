/*
 * Backs the Statement interface with a compiled Android SQLiteStatement, passing each bind,
 * execute and close call straight through. Bind indexes start at 1, and clearBindings lets one
 * compiled statement be reused for many rows before close releases it.
 */
package com.bytedance.im.core.storage.android;

import android.database.sqlite.SQLiteStatement;

import com.bytedance.im.core.database.api.Statement;

public class AndroidStatement implements Statement{

    private SQLiteStatement statement;

    public AndroidStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index,value);
    }

    @Override
    public void bindString(int index, String value) {
        statement.bindString(index,value);
    }

    @Override
    public void clearBindings() {
        this.statement.clearBindings();
    }

    @Override
    public void close() {
        this.statement.close();
    }

    @Override
    public long executeInsert() {
        return this.statement.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        return this.statement.executeUpdateDelete();
    }
}
