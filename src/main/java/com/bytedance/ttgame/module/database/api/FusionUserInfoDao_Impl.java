/*
 * Room DAO implementation for the fusion_userinfo table: an insertion adapter writes
 * FusionUserInfoData rows inside a transaction, and two queries read rows back, one filtered by
 * channel_userId and one returning every row. Both read paths resolve column indexes once, then
 * copy each cursor row into a new FusionUserInfoData field by field, and close the cursor and
 * release the pooled statement in a finally block. Column names and bind positions must stay in
 * step with the entity's @ColumnInfo names.
 */
package com.bytedance.ttgame.module.database.api;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class FusionUserInfoDao_Impl implements FusionUserInfoDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert; it supplies the INSERT statement
   * and binds each entity into it.
   */
  private final EntityInsertionAdapter<FusionUserInfoData> __insertionAdapterOfFusionUserInfoData;

  public FusionUserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFusionUserInfoData = new EntityInsertionAdapter<FusionUserInfoData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting a row whose channel_userId, the primary key, already exists
        // overwrites that row instead of failing. The column order here fixes bind indexes 1 to 6
        // below.
        return "INSERT OR REPLACE INTO `fusion_userinfo` (`channel_userId`,`sdkOpenId`,`accessToken`,`create_time`,`encrypted`,`store_region`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FusionUserInfoData value) {
        // Null fields are bound as SQL NULL instead of being passed to bindString.
        if (value.channelUserId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.channelUserId);
        }
        if (value.sdkOpenId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sdkOpenId);
        }
        if (value.accessToken == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.accessToken);
        }
        if (value.createTime == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.createTime);
        }
        final int _tmp;
        // SQLite has no boolean type, so encrypted is stored as 1 for true and 0 for false; the
        // readers turn any nonzero value back into true.
        _tmp = value.encrypted ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.storeRegion == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.storeRegion);
        }
      }
    };
  }

  @Override
  public void insert(FusionUserInfoData info) {
    // Room check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. It commits only if setTransactionSuccessful is
    // reached; otherwise endTransaction rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFusionUserInfoData.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FusionUserInfoData> getFusionUserInfo(String channelUserId) {
    final String _sql = "select * from fusion_userinfo WHERE channel_userId = ?";
    // Takes a pooled statement with one argument slot; it must be released, and the finally block
    // below does that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null id the clause becomes channel_userId = NULL, which matches no row in SQL, so the
    // result is an empty list.
    if (channelUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelUserId);
    }
    __db.assertNotSuspendingTransaction();
    // false tells Room not to copy the cursor into memory first, and null passes no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up once per query, not once per row.
      final int _cursorIndexOfChannelUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_userId");
      final int _cursorIndexOfSdkOpenId = CursorUtil.getColumnIndexOrThrow(_cursor, "sdkOpenId");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
      final int _cursorIndexOfStoreRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "store_region");
      // Presized to the row count; no matching rows gives an empty list, never null.
      final List<FusionUserInfoData> _result = new ArrayList<FusionUserInfoData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FusionUserInfoData _item;
        _item = new FusionUserInfoData();
        if (_cursorIndexOfChannelUserId != -1) {
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfChannelUserId);
          _item.channelUserId = _tmp;
        }
        if (_cursorIndexOfSdkOpenId != -1) {
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfSdkOpenId);
          _item.sdkOpenId = _tmp_1;
        }
        if (_cursorIndexOfAccessToken != -1) {
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfAccessToken);
          _item.accessToken = _tmp_2;
        }
        if (_cursorIndexOfCreateTime != -1) {
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfCreateTime);
          _item.createTime = _tmp_3;
        }
        // Reverses the 1/0 encoding used in bind.
        if (_cursorIndexOfEncrypted != -1) {
          final boolean _tmp_4;
          final int _tmp_5;
          _tmp_5 = _cursor.getInt(_cursorIndexOfEncrypted);
          _tmp_4 = _tmp_5 != 0;
          _item.encrypted = _tmp_4;
        }
        if (_cursorIndexOfStoreRegion != -1) {
          final String _tmp_6;
          _tmp_6 = _cursor.getString(_cursorIndexOfStoreRegion);
          _item.storeRegion = _tmp_6;
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on exception, so the cursor is not leaked and the statement returns to
      // the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FusionUserInfoData> getAllFusionUserInfo() {
    final String _sql = "select * from fusion_userinfo";
    // No arguments, so the statement is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChannelUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_userId");
      final int _cursorIndexOfSdkOpenId = CursorUtil.getColumnIndexOrThrow(_cursor, "sdkOpenId");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
      final int _cursorIndexOfStoreRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "store_region");
      // The row mapping below matches getFusionUserInfo exactly, so a column change must be made
      // in both methods.
      final List<FusionUserInfoData> _result = new ArrayList<FusionUserInfoData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FusionUserInfoData _item;
        _item = new FusionUserInfoData();
        if (_cursorIndexOfChannelUserId != -1) {
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfChannelUserId);
          _item.channelUserId = _tmp;
        }
        if (_cursorIndexOfSdkOpenId != -1) {
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfSdkOpenId);
          _item.sdkOpenId = _tmp_1;
        }
        if (_cursorIndexOfAccessToken != -1) {
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfAccessToken);
          _item.accessToken = _tmp_2;
        }
        if (_cursorIndexOfCreateTime != -1) {
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfCreateTime);
          _item.createTime = _tmp_3;
        }
        if (_cursorIndexOfEncrypted != -1) {
          final boolean _tmp_4;
          final int _tmp_5;
          _tmp_5 = _cursor.getInt(_cursorIndexOfEncrypted);
          _tmp_4 = _tmp_5 != 0;
          _item.encrypted = _tmp_4;
        }
        if (_cursorIndexOfStoreRegion != -1) {
          final String _tmp_6;
          _tmp_6 = _cursor.getString(_cursorIndexOfStoreRegion);
          _item.storeRegion = _tmp_6;
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
