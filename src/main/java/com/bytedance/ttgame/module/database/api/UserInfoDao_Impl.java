/*
 * Stores and reads account records in the SQLite table user_info through Room. An insertion
 * adapter maps each UserInfoData field to one of 36 positional parameters of an insert-or-replace
 * statement, and a deletion adapter binds only the user id. Each write runs in its own transaction
 * on the caller's thread. Two read methods run the same newest-login-first query and rebuild
 * objects column by column: one wraps it in LiveData that reruns when user_info changes, and the
 * other runs once, synchronously. Booleans are stored as 0/1 integers, and connect_infos is
 * converted to and from a string by ConnectListConverter.
 */
package com.bytedance.ttgame.module.database.api;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * UserInfoDao backed by one RoomDatabase; both adapters and every query go through the same
 * handle, so writes made here invalidate the LiveData returned by getHistoryAccount.
 */
public final class UserInfoDao_Impl implements UserInfoDao {
  /**
   * Shared database handle used for transactions, raw queries and the invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert; its statement text and bind order
   * must stay in step with each other.
   */
  private final EntityInsertionAdapter<UserInfoData> __insertionAdapterOfUserInfoData;

  /**
   * Built once in the constructor; deletes match on user_id only, so the other fields of the
   * passed object do not affect which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<UserInfoData> __deletionAdapterOfUserInfoData;

  /**
   * Both adapters must be created here, before any DAO method runs, because every method
   * dereferences them without a null check.
   */
  public UserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter keeps the column list and the bind indexes side by side; adding a
    // column means appending it to the SQL and adding a bind at the next index.
    this.__insertionAdapterOfUserInfoData = new EntityInsertionAdapter<UserInfoData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a unique or primary key is deleted and the new
        // row written, so saving an account again overwrites the stored one instead of failing.
        // The 36 placeholders are filled by index in bind, so column order here fixes parameter
        // numbers: user_id is 1 and need_parent_verify is 36.
        return "INSERT OR REPLACE INTO `user_info` (`user_id`,`nickname`,`encrypted_nickname`,`avatar_url`,`eternal_avatar`,`token`,`is_verified`,`user_type`,`is_pay`,`is_bound`,`login_time`,`has_pwd`,`mobile`,`sdk_open_id`,`tt_user_id`,`email`,`aweme_name`,`toutiao_name`,`can_bind_visitor`,`login_way`,`connect_infos`,`aweme_sec_platform_uid`,`uuid`,`multi_bind_status`,`conflict_user_id`,`is_sc_login`,`is_cloud_game_login`,`account_code`,`encrypted`,`huoshan_name`,`xigua_name`,`taptap_name`,`cancel_logoff`,`aweme_is_new`,`toutiao_is_new`,`need_parent_verify`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfoData value) {
        // userId is a primitive here, so it needs no null branch and is always bound as an
        // integer.
        stmt.bindLong(1, value.userId);
        // A null String is bound as SQL NULL through its own branch; the same null-or-string
        // pattern repeats for every nullable String column below, so a null field reads back as
        // null.
        if (value.nickname == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nickname);
        }
        if (value.encryptedNickname == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.encryptedNickname);
        }
        if (value.avatarUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.avatarUrl);
        }
        if (value.eternalAvatar == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.eternalAvatar);
        }
        if (value.token == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.token);
        }
        final int _tmp;
        // Booleans have no SQL type of their own, so true is stored as 1 and false as 0; the
        // readers turn any nonzero value back into true.
        _tmp = value.isVerified ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // The int userType is widened to long for bindLong, so negative and large values keep
        // their value.
        stmt.bindLong(8, value.userType);
        final int _tmp_1;
        _tmp_1 = value.isPay ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isBound ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        // loginTime is the sort key of both read queries, so the value stored here decides where
        // this account appears in the history list.
        stmt.bindLong(11, value.loginTime);
        final int _tmp_3;
        _tmp_3 = value.hasPwd ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        if (value.mobile == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.mobile);
        }
        if (value.sdkOpenId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.sdkOpenId);
        }
        stmt.bindLong(15, value.ttUserId);
        if (value.email == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.email);
        }
        if (value.awemeName == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.awemeName);
        }
        if (value.toutiaoName == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.toutiaoName);
        }
        final int _tmp_4;
        _tmp_4 = value.canBindVisitor ? 1 : 0;
        stmt.bindLong(19, _tmp_4);
        stmt.bindLong(20, value.loginWay);
        // The list is turned into a single string before binding; if the converter yields null,
        // for example when there is nothing to convert, the column gets SQL NULL.
        final String _tmp_5 = ConnectListConverter.connectInfoDataListToString(value.connect_infos);
        if (_tmp_5 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_5);
        }
        if (value.awemeSecPlatformUid == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.awemeSecPlatformUid);
        }
        if (value.uuid == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.uuid);
        }
        final int _tmp_6;
        _tmp_6 = value.multiBindStatus ? 1 : 0;
        stmt.bindLong(24, _tmp_6);
        // conflictUserId is a long while the next two fields are ints; each is bound through
        // bindLong at its own index, 25, 26 and 27.
        stmt.bindLong(25, value.conflictUserId);
        stmt.bindLong(26, value.isScLogin);
        stmt.bindLong(27, value.isCloudGameLogin);
        if (value.accountCode == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.accountCode);
        }
        final int _tmp_7;
        _tmp_7 = value.encrypted ? 1 : 0;
        stmt.bindLong(29, _tmp_7);
        if (value.huoshanName == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.huoshanName);
        }
        if (value.xiguaName == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.xiguaName);
        }
        if (value.taptapName == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.taptapName);
        }
        final int _tmp_8;
        _tmp_8 = value.cancelLogoff ? 1 : 0;
        stmt.bindLong(33, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isAwemeNew ? 1 : 0;
        stmt.bindLong(34, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isToutiaoNew ? 1 : 0;
        stmt.bindLong(35, _tmp_10);
        final int _tmp_11;
        // Parameter 36 is the last placeholder; binding past it or leaving one unbound would make
        // the statement fail or write a wrong value.
        _tmp_11 = value.needParentVerify ? 1 : 0;
        stmt.bindLong(36, _tmp_11);
      }
    };
    // Same adapter type Room uses for updates; here its query only deletes.
    this.__deletionAdapterOfUserInfoData = new EntityDeletionOrUpdateAdapter<UserInfoData>(__db) {
      @Override
      public String createQuery() {
        // Only the key is matched, so at most the rows with this user_id are removed.
        return "DELETE FROM `user_info` WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfoData value) {
        // Binds the single placeholder from userId; the other fields of the passed object are not
        // read.
        stmt.bindLong(1, value.userId);
      }
    };
  }

  /**
   * Saves one account, inserting it or replacing an existing row with the same key.
   */
  @Override
  public void insertUserInfo(UserInfoData user) {
    // Throws if this thread is already inside a coroutine-based transaction, where a blocking
    // transaction here could deadlock.
    __db.assertNotSuspendingTransaction();
    // beginTransaction, setTransactionSuccessful and endTransaction must run in this order. If
    // insert throws, setTransactionSuccessful is skipped and endTransaction in the finally rolls
    // the write back before the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserInfoData.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows the delete removed. For example, if one stored row has the same user_id
   * the result is 1, and if none matches it is 0 and nothing changes.
   */
  @Override
  public int deleteAccount(UserInfoData user) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the bound DELETE and yields the affected-row count, which is added to the
      // running total of 0.
      _total +=__deletionAdapterOfUserInfoData.handle(user);
      __db.setTransactionSuccessful();
      // The return value is fixed here, but finally still runs endTransaction before the caller
      // sees it, so the delete is committed by the time the count is returned.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an observable list of every stored account, newest login first. The query runs off the
   * calling thread when the LiveData becomes active and again whenever user_info is reported
   * changed.
   */
  @Override
  public LiveData<List<UserInfoData>> getHistoryAccount() {
    // Rows with equal login_time have no defined order relative to each other.
    final String _sql = "select * from user_info order by login_time desc";
    // The query has no parameters, hence zero arguments; this one statement is reused on every
    // rerun of the Callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array tells the invalidation tracker which writes trigger a rerun. false means the
    // Callable is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_info"}, false, new Callable<List<UserInfoData>>() {
      @Override
      public List<UserInfoData> call() throws Exception {
        // null passes no cancellation signal, so a started read runs to completion.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name once per query, so the order that select * returns does not
          // matter. A missing column throws instead of reading the wrong data.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfEncryptedNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_nickname");
          final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
          final int _cursorIndexOfEternalAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "eternal_avatar");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "is_verified");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "user_type");
          final int _cursorIndexOfIsPay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pay");
          final int _cursorIndexOfIsBound = CursorUtil.getColumnIndexOrThrow(_cursor, "is_bound");
          final int _cursorIndexOfLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "login_time");
          final int _cursorIndexOfHasPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "has_pwd");
          final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
          final int _cursorIndexOfSdkOpenId = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_open_id");
          final int _cursorIndexOfTtUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "tt_user_id");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfAwemeName = CursorUtil.getColumnIndexOrThrow(_cursor, "aweme_name");
          final int _cursorIndexOfToutiaoName = CursorUtil.getColumnIndexOrThrow(_cursor, "toutiao_name");
          final int _cursorIndexOfCanBindVisitor = CursorUtil.getColumnIndexOrThrow(_cursor, "can_bind_visitor");
          final int _cursorIndexOfLoginWay = CursorUtil.getColumnIndexOrThrow(_cursor, "login_way");
          final int _cursorIndexOfConnectInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_infos");
          final int _cursorIndexOfAwemeSecPlatformUid = CursorUtil.getColumnIndexOrThrow(_cursor, "aweme_sec_platform_uid");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfMultiBindStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "multi_bind_status");
          final int _cursorIndexOfConflictUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "conflict_user_id");
          final int _cursorIndexOfIsScLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sc_login");
          final int _cursorIndexOfIsCloudGameLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_cloud_game_login");
          final int _cursorIndexOfAccountCode = CursorUtil.getColumnIndexOrThrow(_cursor, "account_code");
          final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
          final int _cursorIndexOfHuoshanName = CursorUtil.getColumnIndexOrThrow(_cursor, "huoshan_name");
          final int _cursorIndexOfXiguaName = CursorUtil.getColumnIndexOrThrow(_cursor, "xigua_name");
          final int _cursorIndexOfTaptapName = CursorUtil.getColumnIndexOrThrow(_cursor, "taptap_name");
          final int _cursorIndexOfCancelLogoff = CursorUtil.getColumnIndexOrThrow(_cursor, "cancel_logoff");
          final int _cursorIndexOfIsAwemeNew = CursorUtil.getColumnIndexOrThrow(_cursor, "aweme_is_new");
          final int _cursorIndexOfIsToutiaoNew = CursorUtil.getColumnIndexOrThrow(_cursor, "toutiao_is_new");
          final int _cursorIndexOfNeedParentVerify = CursorUtil.getColumnIndexOrThrow(_cursor, "need_parent_verify");
          // The row count only presizes the list; an empty table yields an empty list, never null.
          final List<UserInfoData> _result = new ArrayList<UserInfoData>(_cursor.getCount());
          // moveToNext starts before the first row and returns false after the last, so each row
          // is visited exactly once.
          while(_cursor.moveToNext()) {
            final UserInfoData _item;
            _item = new UserInfoData();
            _item.userId = _cursor.getLong(_cursorIndexOfUserId);
            // getString returns null for a NULL cell, matching the null branches in bind, so a
            // null nickname survives the round trip.
            _item.nickname = _cursor.getString(_cursorIndexOfNickname);
            _item.encryptedNickname = _cursor.getString(_cursorIndexOfEncryptedNickname);
            _item.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item.eternalAvatar = _cursor.getString(_cursorIndexOfEternalAvatar);
            _item.token = _cursor.getString(_cursorIndexOfToken);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsVerified);
            // Any nonzero integer reads as true; 0 reads as false, the inverse of the 1/0 mapping
            // used on insert.
            _item.isVerified = _tmp != 0;
            _item.userType = _cursor.getInt(_cursorIndexOfUserType);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPay);
            _item.isPay = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsBound);
            _item.isBound = _tmp_2 != 0;
            _item.loginTime = _cursor.getLong(_cursorIndexOfLoginTime);
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasPwd);
            _item.hasPwd = _tmp_3 != 0;
            _item.mobile = _cursor.getString(_cursorIndexOfMobile);
            _item.sdkOpenId = _cursor.getString(_cursorIndexOfSdkOpenId);
            _item.ttUserId = _cursor.getLong(_cursorIndexOfTtUserId);
            _item.email = _cursor.getString(_cursorIndexOfEmail);
            _item.awemeName = _cursor.getString(_cursorIndexOfAwemeName);
            _item.toutiaoName = _cursor.getString(_cursorIndexOfToutiaoName);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfCanBindVisitor);
            _item.canBindVisitor = _tmp_4 != 0;
            _item.loginWay = _cursor.getInt(_cursorIndexOfLoginWay);
            // Reverses the conversion done in bind, rebuilding the list from its stored string.
            _item.connect_infos = ConnectListConverter.stringToconnectInfoDataList(_cursor.getString(_cursorIndexOfConnectInfos));
            _item.awemeSecPlatformUid = _cursor.getString(_cursorIndexOfAwemeSecPlatformUid);
            _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfMultiBindStatus);
            _item.multiBindStatus = _tmp_5 != 0;
            _item.conflictUserId = _cursor.getLong(_cursorIndexOfConflictUserId);
            _item.isScLogin = _cursor.getInt(_cursorIndexOfIsScLogin);
            _item.isCloudGameLogin = _cursor.getInt(_cursorIndexOfIsCloudGameLogin);
            _item.accountCode = _cursor.getString(_cursorIndexOfAccountCode);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfEncrypted);
            _item.encrypted = _tmp_6 != 0;
            _item.huoshanName = _cursor.getString(_cursorIndexOfHuoshanName);
            _item.xiguaName = _cursor.getString(_cursorIndexOfXiguaName);
            _item.taptapName = _cursor.getString(_cursorIndexOfTaptapName);
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfCancelLogoff);
            _item.cancelLogoff = _tmp_7 != 0;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsAwemeNew);
            _item.isAwemeNew = _tmp_8 != 0;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsToutiaoNew);
            _item.isToutiaoNew = _tmp_9 != 0;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfNeedParentVerify);
            _item.needParentVerify = _tmp_10 != 0;
            // Items are appended in cursor order, so the list keeps the descending login_time
            // order of the SQL.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every run, including when a column lookup throws; the
          // statement stays open for the next run.
          _cursor.close();
        }
      }

      // The shared statement can only be released once this Callable can no longer run, so release
      // is tied to its garbage collection rather than to any single query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs the same history query synchronously on the calling thread and returns a plain snapshot
   * list that later writes do not update.
   */
  @Override
  public List<UserInfoData> getHistoryAccountByThread() {
    final String _sql = "select * from user_info order by login_time desc";
    // A fresh statement is acquired per call because it is released in the finally below, unlike
    // the one captured by the LiveData version.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws if called from inside a coroutine-based transaction, where this blocking read could
    // deadlock.
    __db.assertNotSuspendingTransaction();
    // No transaction is opened here, so the read sees whatever is committed when it runs.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfEncryptedNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_nickname");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
      final int _cursorIndexOfEternalAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "eternal_avatar");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "is_verified");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "user_type");
      final int _cursorIndexOfIsPay = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pay");
      final int _cursorIndexOfIsBound = CursorUtil.getColumnIndexOrThrow(_cursor, "is_bound");
      final int _cursorIndexOfLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "login_time");
      final int _cursorIndexOfHasPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "has_pwd");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfSdkOpenId = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_open_id");
      final int _cursorIndexOfTtUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "tt_user_id");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAwemeName = CursorUtil.getColumnIndexOrThrow(_cursor, "aweme_name");
      final int _cursorIndexOfToutiaoName = CursorUtil.getColumnIndexOrThrow(_cursor, "toutiao_name");
      final int _cursorIndexOfCanBindVisitor = CursorUtil.getColumnIndexOrThrow(_cursor, "can_bind_visitor");
      final int _cursorIndexOfLoginWay = CursorUtil.getColumnIndexOrThrow(_cursor, "login_way");
      final int _cursorIndexOfConnectInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_infos");
      final int _cursorIndexOfAwemeSecPlatformUid = CursorUtil.getColumnIndexOrThrow(_cursor, "aweme_sec_platform_uid");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfMultiBindStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "multi_bind_status");
      final int _cursorIndexOfConflictUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "conflict_user_id");
      final int _cursorIndexOfIsScLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sc_login");
      final int _cursorIndexOfIsCloudGameLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_cloud_game_login");
      final int _cursorIndexOfAccountCode = CursorUtil.getColumnIndexOrThrow(_cursor, "account_code");
      final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
      final int _cursorIndexOfHuoshanName = CursorUtil.getColumnIndexOrThrow(_cursor, "huoshan_name");
      final int _cursorIndexOfXiguaName = CursorUtil.getColumnIndexOrThrow(_cursor, "xigua_name");
      final int _cursorIndexOfTaptapName = CursorUtil.getColumnIndexOrThrow(_cursor, "taptap_name");
      final int _cursorIndexOfCancelLogoff = CursorUtil.getColumnIndexOrThrow(_cursor, "cancel_logoff");
      final int _cursorIndexOfIsAwemeNew = CursorUtil.getColumnIndexOrThrow(_cursor, "aweme_is_new");
      final int _cursorIndexOfIsToutiaoNew = CursorUtil.getColumnIndexOrThrow(_cursor, "toutiao_is_new");
      final int _cursorIndexOfNeedParentVerify = CursorUtil.getColumnIndexOrThrow(_cursor, "need_parent_verify");
      // Presized from the row count; an empty table gives an empty list.
      final List<UserInfoData> _result = new ArrayList<UserInfoData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserInfoData _item;
        _item = new UserInfoData();
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _item.nickname = _cursor.getString(_cursorIndexOfNickname);
        _item.encryptedNickname = _cursor.getString(_cursorIndexOfEncryptedNickname);
        _item.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        _item.eternalAvatar = _cursor.getString(_cursorIndexOfEternalAvatar);
        _item.token = _cursor.getString(_cursorIndexOfToken);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVerified);
        _item.isVerified = _tmp != 0;
        _item.userType = _cursor.getInt(_cursorIndexOfUserType);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPay);
        _item.isPay = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsBound);
        _item.isBound = _tmp_2 != 0;
        _item.loginTime = _cursor.getLong(_cursorIndexOfLoginTime);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfHasPwd);
        _item.hasPwd = _tmp_3 != 0;
        _item.mobile = _cursor.getString(_cursorIndexOfMobile);
        _item.sdkOpenId = _cursor.getString(_cursorIndexOfSdkOpenId);
        _item.ttUserId = _cursor.getLong(_cursorIndexOfTtUserId);
        _item.email = _cursor.getString(_cursorIndexOfEmail);
        _item.awemeName = _cursor.getString(_cursorIndexOfAwemeName);
        _item.toutiaoName = _cursor.getString(_cursorIndexOfToutiaoName);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCanBindVisitor);
        _item.canBindVisitor = _tmp_4 != 0;
        _item.loginWay = _cursor.getInt(_cursorIndexOfLoginWay);
        // Converts the stored string back into the connect-info list, the reverse of the
        // conversion in bind.
        _item.connect_infos = ConnectListConverter.stringToconnectInfoDataList(_cursor.getString(_cursorIndexOfConnectInfos));
        _item.awemeSecPlatformUid = _cursor.getString(_cursorIndexOfAwemeSecPlatformUid);
        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMultiBindStatus);
        _item.multiBindStatus = _tmp_5 != 0;
        _item.conflictUserId = _cursor.getLong(_cursorIndexOfConflictUserId);
        _item.isScLogin = _cursor.getInt(_cursorIndexOfIsScLogin);
        _item.isCloudGameLogin = _cursor.getInt(_cursorIndexOfIsCloudGameLogin);
        _item.accountCode = _cursor.getString(_cursorIndexOfAccountCode);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfEncrypted);
        _item.encrypted = _tmp_6 != 0;
        _item.huoshanName = _cursor.getString(_cursorIndexOfHuoshanName);
        _item.xiguaName = _cursor.getString(_cursorIndexOfXiguaName);
        _item.taptapName = _cursor.getString(_cursorIndexOfTaptapName);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfCancelLogoff);
        _item.cancelLogoff = _tmp_7 != 0;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsAwemeNew);
        _item.isAwemeNew = _tmp_8 != 0;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsToutiaoNew);
        _item.isToutiaoNew = _tmp_9 != 0;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfNeedParentVerify);
        _item.needParentVerify = _tmp_10 != 0;
        _result.add(_item);
      }
      // Returning inside try still runs the finally, so the cursor and statement are released
      // before the list reaches the caller.
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both happen even when reading a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
