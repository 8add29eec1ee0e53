/*
 * Declares the SQL operations the IM core needs from its database: raw queries that return a
 * DatabaseCursor, statement compilation, row insert, update and delete, and transaction control.
 */
package com.bytedance.im.core.database.api;

import android.content.ContentValues;
import android.database.SQLException;

public interface Database {
    DatabaseCursor query(String sql, String[] selectArgs);

    /**
     * execSQL and compileStatement declare both the Android and the WCDB SQLException, so callers
     * must be ready for either one.
     */
    void execSQL(String sql) throws SQLException, com.tencent.wcdb.SQLException;

    boolean inTransaction();

    void beginTransactionNonExclusive();

    void setTransactionSuccessful();

    void endTransaction();

    void beginTransaction();

    int delete(String table, String whereClause, String[] whereArgs);

    long insert(String table, String nullColumnHack, ContentValues values);

    Statement compileStatement(String sql) throws SQLException, com.tencent.wcdb.SQLException;

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);
}
