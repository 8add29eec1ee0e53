/*
 * Backs the Database interface with WCDB's SQLiteDatabase, mirroring AndroidDatabase so storage
 * code can use either engine through the same calls. Queries return WcdbCursor and compiled SQL
 * returns WcdbStatement. Unlike the Android wrapper, it also hands out the raw handle through
 * getDatabase. compileStatement and execSQL declare WCDB's SQLException rather than the
 * android.database one.
 */
package com.bytedance.im.core.storage.wcdb;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteStatement;

import com.bytedance.im.core.database.api.DatabaseCursor;
import com.bytedance.im.core.database.api.Database;
import com.bytedance.im.core.database.api.Statement;

public class WcdbDatabase implements Database {

    private SQLiteDatabase database;

    public WcdbDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Passes the same four arguments straight to WCDB; whatever it returns goes back
        // unchanged.
        return this.database.update(table,values,whereClause,whereArgs);
    }

    @Override
    public DatabaseCursor query(String sql, String[] args) {
        // The raw cursor is wrapped, not copied. The caller owns the result and must close it
        // through DatabaseCursor.close().
        Cursor cursor = this.database.rawQuery(sql,args);
        return new WcdbCursor(cursor);
    }

    @Override
    public void beginTransaction() {
        this.database.beginTransaction();
    }

    @Override
    public void beginTransactionNonExclusive() {
        this.database.beginTransactionNonExclusive();
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return this.database.delete(table,whereClause,whereArgs);
    }

    @Override
    public Statement compileStatement(String sql) throws SQLException {
        SQLiteStatement statement = this.database.compileStatement(sql);
        // The WCDB statement is wrapped so that callers holding a Statement do not depend on the
        // engine.
        return new WcdbStatement(statement);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return this.database.insert(table,nullColumnHack,values);
    }

    /**
     * Exposes the raw WCDB handle for work Database does not cover. Calls made through it bypass
     * this wrapper.
     */
    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public void endTransaction() {
        this.database.endTransaction();
    }

    @Override
    public void execSQL(String sql) throws SQLException {
        this.database.execSQL(sql);
    }

    /**
     * Swaps the held handle and returns this for chaining. Cursors, statements and any handle
     * taken earlier from getDatabase keep pointing at the old database.
     */
    public WcdbDatabase setDatabase(SQLiteDatabase database) {
        this.database = database;
        return this;
    }

    @Override
    public boolean inTransaction() {
        return this.database.inTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        this.database.setTransactionSuccessful();
    }
}
