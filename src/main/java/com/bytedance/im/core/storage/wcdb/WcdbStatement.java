/*
 * Backs the Statement interface with a compiled WCDB SQLiteStatement and matches AndroidStatement
 * call for call, so code that holds a Statement needs no change between engines. Bound values stay
 * until clearBindings, which allows reuse for another row before close.
 */
package com.bytedance.im.core.storage.wcdb;

import com.tencent.wcdb.database.SQLiteStatement;

import com.bytedance.im.core.database.api.Statement;

public class WcdbStatement implements Statement {

    private SQLiteStatement statement;

    public WcdbStatement(SQLiteStatement statement) {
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
