/*
 * Backs the Database interface with Android's SQLiteDatabase. Queries come back as AndroidCursor
 * and compiled SQL as AndroidStatement, so callers use android.database types only through
 * ContentValues. Transactions follow the platform order: beginTransaction, then
 * setTransactionSuccessful, then endTransaction, which commits only when the transaction was
 * marked successful.
 */
package com.bytedance.im.core.storage.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bytedance.im.core.database.api.DatabaseCursor;
import com.bytedance.im.core.database.api.Database;
import com.bytedance.im.core.database.api.Statement;

/**
 * Adapts an Android SQLiteDatabase to Database by plain delegation. The wrapper adds no locking
 * or state beyond the held database, so transaction nesting and threading follow SQLiteDatabase.
 */
public class AndroidDatabase  implements Database {

    private SQLiteDatabase database;

    public AndroidDatabase(SQLiteDatabase database) {
        this.database = database;
    }



    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Returns the number of rows the platform reports as changed.
        return this.database.update(table,values,whereClause,whereArgs);
    }

    /**
     * The raw cursor is wrapped, not copied. The caller owns the result and must close it through
     * DatabaseCursor.close().
     */
    @Override
    public DatabaseCursor query(String sql, String[] args) {
        Cursor cursor = this.database.rawQuery(sql,args);
        return new AndroidCursor(cursor);
    }

    @Override
    public void beginTransaction() {
        this.database.beginTransaction();
    }

    @Override
    public void beginTransactionNonExclusive() {
        // Per SQLiteDatabase, starts the transaction in IMMEDIATE mode, so other connections can
        // keep reading while it runs.
        this.database.beginTransactionNonExclusive();
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        // A null whereClause deletes every row; the platform returns the number of rows deleted.
        return this.database.delete(table,whereClause,whereArgs);
    }

    @Override
    public Statement compileStatement(String sql) throws SQLException {
        SQLiteStatement statement = this.database.compileStatement(sql);
        return new AndroidStatement(statement);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        // The platform returns the new row id, or -1 when the insert fails.
        return this.database.insert(table,nullColumnHack,values);
    }

    /**
     * Swaps the held handle and returns this for chaining; cursors and statements already handed
     * out keep using the old database.
     */
    public AndroidDatabase setDatabase(SQLiteDatabase database) {
        this.database = database;
        return this;
    }

    @Override
    public void endTransaction() {
        this.database.endTransaction();
    }

    @Override
    public void execSQL(String sql) throws SQLException {
        this.database.execSQL(sql);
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
