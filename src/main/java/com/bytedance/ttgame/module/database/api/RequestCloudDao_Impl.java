/*
 * Stores and reads configuration records of type RequestCloudData in the request_cloud SQLite
 * table through Room. Writes go through one insertion adapter, built in the constructor, that maps
 * each field onto a fixed slot of an INSERT OR REPLACE statement. Booleans are stored as 1 or 0,
 * and list fields are turned into strings by ListConverter. Both readers pick the single row with
 * the highest id and rebuild the object from named columns: getLast returns a LiveData that
 * re-queries whenever the table changes, and getLastWithThread runs once on the caller's thread.
 * Column names, bind slots and converters on the write side must stay in step with the reads.
 */
package com.bytedance.ttgame.module.database.api;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public final class RequestCloudDao_Impl implements RequestCloudDao {
  /**
   * Database handle shared by every method: it opens the transactions in insert, runs both
   * queries, and its invalidation tracker drives getLast.
   */
  private final RoomDatabase __db;

  /**
   * Created once in the constructor and reused by every insert call, so the statement text and the
   * binding logic live in one place.
   */
  private final EntityInsertionAdapter<RequestCloudData> __insertionAdapterOfRequestCloudData;

  public RequestCloudDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter supplies the SQL text and a bind routine; Room calls bind with each
    // entity just before it executes the prepared statement.
    this.__insertionAdapterOfRequestCloudData = new EntityInsertionAdapter<RequestCloudData>(__db) {
      @Override
      public String createQuery() {
        // There are 32 columns and 32 placeholders, and slot n in bind fills the nth column listed
        // here. OR REPLACE means a row that clashes on a unique key is deleted and the new one is
        // written in its place, so inserting again with the same key overwrites rather than
        // failing. The column for protocolUrl is named protocol, not protocol_url; the readers
        // look it up under that same name.
        return "INSERT OR REPLACE INTO `request_cloud` (`id`,`logo_url`,`protocol`,`policy_url`,`protocol_url_version`,`policy_url_version`,`protocol_check`,`identity_type`,`little_helper`,`display_visitor`,`hide_login_way`,`login_list`,`one_key_conf`,`unlimited_visitor_status`,`multi_bind_status`,`to_resolve_domains`,`game_net_quality_report`,`zb_protocol_url`,`pass_emulator`,`is_can_unbind`,`bind_limit`,`gate_type`,`age_limit`,`display_visitor_conf`,`gate_cd`,`pass_emulator_payment`,`skin`,`identity_verify_type`,`identity_is_can_skip`,`SMS_channel_id`,`authentication_url`,`children_privacy_protection_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestCloudData value) {
        // Slot 1 is id. Every numeric field is bound with bindLong, which widens int values
        // without loss.
        stmt.bindLong(1, value.id);
        // bindString is never handed null. A null field becomes SQL NULL instead, and getString
        // returns null for it on the way back, so null survives a round trip.
        if (value.logoUrl == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.logoUrl);
        }
        if (value.protocolUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.protocolUrl);
        }
        if (value.policyUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.policyUrl);
        }
        if (value.protocolUrlVersion == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.protocolUrlVersion);
        }
        if (value.policyUrlVersion == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.policyUrlVersion);
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers treat any
        // nonzero value as true.
        _tmp = value.protocolCheck ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // identityType is stored as a raw number, with no range check on this side.
        stmt.bindLong(8, value.identityType);
        if (value.little_helper == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.little_helper);
        }
        final int _tmp_1;
        _tmp_1 = value.display_visitor ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        // The list is stored as whatever string ListConverter produces. A null result is stored as
        // NULL. The readers pass the stored text to stringToIntegerList to get a list back.
        final String _tmp_2 = ListConverter.integerListToString(value.hide_login_way);
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        // loginList uses the same integer-list converter as hide_login_way, at slot 12.
        final String _tmp_3 = ListConverter.integerListToString(value.loginList);
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        if (value.oneKeyConf == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.oneKeyConf);
        }
        final int _tmp_4;
        _tmp_4 = value.unlimited_visitor_status ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.multi_bind_status ? 1 : 0;
        stmt.bindLong(15, _tmp_5);
        // This field holds strings, not integers, so it goes through stringListToString and comes
        // back through stringToStringList.
        final String _tmp_6 = ListConverter.stringListToString(value.to_resolve_domains);
        if (_tmp_6 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_6);
        }
        final int _tmp_7;
        _tmp_7 = value.game_net_quality_report ? 1 : 0;
        stmt.bindLong(17, _tmp_7);
        if (value.zbProtocolUrl == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.zbProtocolUrl);
        }
        final int _tmp_8;
        _tmp_8 = value.pass_emulator ? 1 : 0;
        stmt.bindLong(19, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isCanUnbind ? 1 : 0;
        stmt.bindLong(20, _tmp_9);
        // Slots 21 to 23, 25 and 28 take plain int fields. The booleans between them keep their
        // own 1 or 0 encoding.
        stmt.bindLong(21, value.bindLimit);
        stmt.bindLong(22, value.gateType);
        stmt.bindLong(23, value.ageLimit);
        final int _tmp_10;
        _tmp_10 = value.display_visitor_conf ? 1 : 0;
        stmt.bindLong(24, _tmp_10);
        stmt.bindLong(25, value.gateCD);
        final int _tmp_11;
        _tmp_11 = value.pass_emulator_payment ? 1 : 0;
        stmt.bindLong(26, _tmp_11);
        if (value.skin == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.skin);
        }
        stmt.bindLong(28, value.identityVerifyType);
        final int _tmp_12;
        _tmp_12 = value.identityIsCanSkip ? 1 : 0;
        stmt.bindLong(29, _tmp_12);
        if (value.SMS_channel_id == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.SMS_channel_id);
        }
        if (value.authentication_url == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.authentication_url);
        }
        // This is the last slot, 32, and it matches the placeholder count. Adding a column means
        // extending the INSERT text, this method and both readers together.
        if (value.children_privacy_protection_url == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.children_privacy_protection_url);
        }
      }
    };
  }

  @Override
  public LiveData<RequestCloudData> getLast() {
    // Results are sorted by id from highest to lowest, and limit 0,1 skips none and keeps one.
    // With ids 3, 7 and 5 stored, only the row with id 7 is returned.
    final String _sql = "select * from request_cloud order by id desc limit 0,1";
    // The query takes no arguments. The acquired object comes from a shared pool and is released
    // only when the callable below is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches only request_cloud and is not run inside a transaction (the false).
    // Each write to the table, including insert below, invalidates it, and the callable runs again
    // to publish the new latest row.
    return __db.getInvalidationTracker().createLiveData(new String[]{"request_cloud"}, false, new Callable<RequestCloudData>() {
      @Override
      public RequestCloudData call() throws Exception {
        // Runs the query with no cancellation signal and without copying the cursor. The same
        // pooled statement is reused on every re-run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name once per run. A missing column throws
          // IllegalArgumentException, so renaming a column in the INSERT without changing these
          // names breaks the read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
          final int _cursorIndexOfProtocolUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
          final int _cursorIndexOfPolicyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "policy_url");
          final int _cursorIndexOfProtocolUrlVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_url_version");
          final int _cursorIndexOfPolicyUrlVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "policy_url_version");
          final int _cursorIndexOfProtocolCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_check");
          final int _cursorIndexOfIdentityType = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_type");
          final int _cursorIndexOfLittleHelper = CursorUtil.getColumnIndexOrThrow(_cursor, "little_helper");
          final int _cursorIndexOfDisplayVisitor = CursorUtil.getColumnIndexOrThrow(_cursor, "display_visitor");
          final int _cursorIndexOfHideLoginWay = CursorUtil.getColumnIndexOrThrow(_cursor, "hide_login_way");
          final int _cursorIndexOfLoginList = CursorUtil.getColumnIndexOrThrow(_cursor, "login_list");
          final int _cursorIndexOfOneKeyConf = CursorUtil.getColumnIndexOrThrow(_cursor, "one_key_conf");
          final int _cursorIndexOfUnlimitedVisitorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unlimited_visitor_status");
          final int _cursorIndexOfMultiBindStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "multi_bind_status");
          final int _cursorIndexOfToResolveDomains = CursorUtil.getColumnIndexOrThrow(_cursor, "to_resolve_domains");
          final int _cursorIndexOfGameNetQualityReport = CursorUtil.getColumnIndexOrThrow(_cursor, "game_net_quality_report");
          final int _cursorIndexOfZbProtocolUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zb_protocol_url");
          final int _cursorIndexOfPassEmulator = CursorUtil.getColumnIndexOrThrow(_cursor, "pass_emulator");
          final int _cursorIndexOfIsCanUnbind = CursorUtil.getColumnIndexOrThrow(_cursor, "is_can_unbind");
          final int _cursorIndexOfBindLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "bind_limit");
          final int _cursorIndexOfGateType = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_type");
          final int _cursorIndexOfAgeLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "age_limit");
          final int _cursorIndexOfDisplayVisitorConf = CursorUtil.getColumnIndexOrThrow(_cursor, "display_visitor_conf");
          final int _cursorIndexOfGateCD = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_cd");
          final int _cursorIndexOfPassEmulatorPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "pass_emulator_payment");
          final int _cursorIndexOfSkin = CursorUtil.getColumnIndexOrThrow(_cursor, "skin");
          final int _cursorIndexOfIdentityVerifyType = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_verify_type");
          final int _cursorIndexOfIdentityIsCanSkip = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_is_can_skip");
          final int _cursorIndexOfSMSChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "SMS_channel_id");
          final int _cursorIndexOfAuthenticationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authentication_url");
          final int _cursorIndexOfChildrenPrivacyProtectionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "children_privacy_protection_url");
          final RequestCloudData _result;
          // When the table is empty, moveToFirst returns false and the result is null, so
          // observers must handle a null value.
          if(_cursor.moveToFirst()) {
            _result = new RequestCloudData();
            // Fields are filled in the same order as the insert columns, each from its own
            // looked-up index.
            _result.id = _cursor.getInt(_cursorIndexOfId);
            _result.logoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
            _result.protocolUrl = _cursor.getString(_cursorIndexOfProtocolUrl);
            _result.policyUrl = _cursor.getString(_cursorIndexOfPolicyUrl);
            _result.protocolUrlVersion = _cursor.getString(_cursorIndexOfProtocolUrlVersion);
            _result.policyUrlVersion = _cursor.getString(_cursorIndexOfPolicyUrlVersion);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfProtocolCheck);
            // Any nonzero stored value is true: 1 gives true and 0 gives false. A NULL read by
            // getInt comes back as 0, which gives false.
            _result.protocolCheck = _tmp != 0;
            _result.identityType = _cursor.getInt(_cursorIndexOfIdentityType);
            _result.little_helper = _cursor.getString(_cursorIndexOfLittleHelper);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDisplayVisitor);
            _result.display_visitor = _tmp_1 != 0;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfHideLoginWay);
            // The stored text goes back through ListConverter. What a NULL or malformed string
            // becomes depends on that converter.
            _result.hide_login_way = ListConverter.stringToIntegerList(_tmp_2);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfLoginList);
            _result.loginList = ListConverter.stringToIntegerList(_tmp_3);
            _result.oneKeyConf = _cursor.getString(_cursorIndexOfOneKeyConf);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfUnlimitedVisitorStatus);
            _result.unlimited_visitor_status = _tmp_4 != 0;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfMultiBindStatus);
            _result.multi_bind_status = _tmp_5 != 0;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfToResolveDomains);
            // Uses the string-list converter to match stringListToString on the write side.
            _result.to_resolve_domains = ListConverter.stringToStringList(_tmp_6);
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfGameNetQualityReport);
            _result.game_net_quality_report = _tmp_7 != 0;
            _result.zbProtocolUrl = _cursor.getString(_cursorIndexOfZbProtocolUrl);
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfPassEmulator);
            _result.pass_emulator = _tmp_8 != 0;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsCanUnbind);
            _result.isCanUnbind = _tmp_9 != 0;
            _result.bindLimit = _cursor.getInt(_cursorIndexOfBindLimit);
            _result.gateType = _cursor.getInt(_cursorIndexOfGateType);
            _result.ageLimit = _cursor.getInt(_cursorIndexOfAgeLimit);
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfDisplayVisitorConf);
            _result.display_visitor_conf = _tmp_10 != 0;
            // gateCD is read from the gate_cd column, the same name the insert uses.
            _result.gateCD = _cursor.getInt(_cursorIndexOfGateCD);
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfPassEmulatorPayment);
            _result.pass_emulator_payment = _tmp_11 != 0;
            _result.skin = _cursor.getString(_cursorIndexOfSkin);
            _result.identityVerifyType = _cursor.getInt(_cursorIndexOfIdentityVerifyType);
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIdentityIsCanSkip);
            _result.identityIsCanSkip = _tmp_12 != 0;
            _result.SMS_channel_id = _cursor.getString(_cursorIndexOfSMSChannelId);
            _result.authentication_url = _cursor.getString(_cursorIndexOfAuthenticationUrl);
            _result.children_privacy_protection_url = _cursor.getString(_cursorIndexOfChildrenPrivacyProtectionUrl);
          } else {
            // null is kept as a normal result here, not an error, and passes straight to LiveData
            // observers.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including exceptions, but the statement is not
          // released because the callable may run again.
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable itself is garbage collected. After
      // that point it must not be run again.
      @Override
      protected void finalize() {
        // This returns the RoomSQLiteQuery to Room's shared pool.
        _statement.release();
      }
    });
  }

  @Override
  public RequestCloudData getLastWithThread() {
    final String _sql = "select * from request_cloud order by id desc limit 0,1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Fails fast if called from inside a suspending coroutine transaction, where a direct blocking
    // query on this thread is not allowed.
    __db.assertNotSuspendingTransaction();
    // Every step from here to the return repeats getLast's lookup and mapping, so any change to
    // columns or converters must be made in both methods.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing column throws here before any row is read, and the finally block still closes
      // the cursor and releases the statement.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
      final int _cursorIndexOfProtocolUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
      final int _cursorIndexOfPolicyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "policy_url");
      final int _cursorIndexOfProtocolUrlVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_url_version");
      final int _cursorIndexOfPolicyUrlVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "policy_url_version");
      final int _cursorIndexOfProtocolCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_check");
      final int _cursorIndexOfIdentityType = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_type");
      final int _cursorIndexOfLittleHelper = CursorUtil.getColumnIndexOrThrow(_cursor, "little_helper");
      final int _cursorIndexOfDisplayVisitor = CursorUtil.getColumnIndexOrThrow(_cursor, "display_visitor");
      final int _cursorIndexOfHideLoginWay = CursorUtil.getColumnIndexOrThrow(_cursor, "hide_login_way");
      final int _cursorIndexOfLoginList = CursorUtil.getColumnIndexOrThrow(_cursor, "login_list");
      final int _cursorIndexOfOneKeyConf = CursorUtil.getColumnIndexOrThrow(_cursor, "one_key_conf");
      final int _cursorIndexOfUnlimitedVisitorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "unlimited_visitor_status");
      final int _cursorIndexOfMultiBindStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "multi_bind_status");
      final int _cursorIndexOfToResolveDomains = CursorUtil.getColumnIndexOrThrow(_cursor, "to_resolve_domains");
      final int _cursorIndexOfGameNetQualityReport = CursorUtil.getColumnIndexOrThrow(_cursor, "game_net_quality_report");
      final int _cursorIndexOfZbProtocolUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zb_protocol_url");
      final int _cursorIndexOfPassEmulator = CursorUtil.getColumnIndexOrThrow(_cursor, "pass_emulator");
      final int _cursorIndexOfIsCanUnbind = CursorUtil.getColumnIndexOrThrow(_cursor, "is_can_unbind");
      final int _cursorIndexOfBindLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "bind_limit");
      final int _cursorIndexOfGateType = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_type");
      final int _cursorIndexOfAgeLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "age_limit");
      final int _cursorIndexOfDisplayVisitorConf = CursorUtil.getColumnIndexOrThrow(_cursor, "display_visitor_conf");
      final int _cursorIndexOfGateCD = CursorUtil.getColumnIndexOrThrow(_cursor, "gate_cd");
      final int _cursorIndexOfPassEmulatorPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "pass_emulator_payment");
      final int _cursorIndexOfSkin = CursorUtil.getColumnIndexOrThrow(_cursor, "skin");
      final int _cursorIndexOfIdentityVerifyType = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_verify_type");
      final int _cursorIndexOfIdentityIsCanSkip = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_is_can_skip");
      final int _cursorIndexOfSMSChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "SMS_channel_id");
      final int _cursorIndexOfAuthenticationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authentication_url");
      final int _cursorIndexOfChildrenPrivacyProtectionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "children_privacy_protection_url");
      final RequestCloudData _result;
      // For a stored row with id 7 and protocol_check 1, this builds an object with id 7 and
      // protocolCheck true. An empty table gives null.
      if(_cursor.moveToFirst()) {
        _result = new RequestCloudData();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.logoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        _result.protocolUrl = _cursor.getString(_cursorIndexOfProtocolUrl);
        _result.policyUrl = _cursor.getString(_cursorIndexOfPolicyUrl);
        _result.protocolUrlVersion = _cursor.getString(_cursorIndexOfProtocolUrlVersion);
        _result.policyUrlVersion = _cursor.getString(_cursorIndexOfPolicyUrlVersion);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfProtocolCheck);
        _result.protocolCheck = _tmp != 0;
        _result.identityType = _cursor.getInt(_cursorIndexOfIdentityType);
        _result.little_helper = _cursor.getString(_cursorIndexOfLittleHelper);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDisplayVisitor);
        _result.display_visitor = _tmp_1 != 0;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfHideLoginWay);
        _result.hide_login_way = ListConverter.stringToIntegerList(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfLoginList);
        _result.loginList = ListConverter.stringToIntegerList(_tmp_3);
        _result.oneKeyConf = _cursor.getString(_cursorIndexOfOneKeyConf);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfUnlimitedVisitorStatus);
        _result.unlimited_visitor_status = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMultiBindStatus);
        _result.multi_bind_status = _tmp_5 != 0;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfToResolveDomains);
        // Strings come back as a string list, mirroring slot 16 of the insert.
        _result.to_resolve_domains = ListConverter.stringToStringList(_tmp_6);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfGameNetQualityReport);
        _result.game_net_quality_report = _tmp_7 != 0;
        _result.zbProtocolUrl = _cursor.getString(_cursorIndexOfZbProtocolUrl);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfPassEmulator);
        _result.pass_emulator = _tmp_8 != 0;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsCanUnbind);
        _result.isCanUnbind = _tmp_9 != 0;
        _result.bindLimit = _cursor.getInt(_cursorIndexOfBindLimit);
        _result.gateType = _cursor.getInt(_cursorIndexOfGateType);
        _result.ageLimit = _cursor.getInt(_cursorIndexOfAgeLimit);
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfDisplayVisitorConf);
        _result.display_visitor_conf = _tmp_10 != 0;
        _result.gateCD = _cursor.getInt(_cursorIndexOfGateCD);
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfPassEmulatorPayment);
        _result.pass_emulator_payment = _tmp_11 != 0;
        _result.skin = _cursor.getString(_cursorIndexOfSkin);
        _result.identityVerifyType = _cursor.getInt(_cursorIndexOfIdentityVerifyType);
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIdentityIsCanSkip);
        _result.identityIsCanSkip = _tmp_12 != 0;
        _result.SMS_channel_id = _cursor.getString(_cursorIndexOfSMSChannelId);
        _result.authentication_url = _cursor.getString(_cursorIndexOfAuthenticationUrl);
        // This is the 32nd and last field. The read side covers every column that bind writes.
        _result.children_privacy_protection_url = _cursor.getString(_cursorIndexOfChildrenPrivacyProtectionUrl);
      } else {
        _result = null;
      }
      // The returned object is a fresh instance on each call. No caching is done, so each call
      // hits the database.
      return _result;
    } finally {
      // The cursor is closed first, and then the statement goes back to the pool, because this
      // query is used only once.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes one record. Because of OR REPLACE, a record whose key matches an existing row replaces
   * that row.
   */
  @Override
  public void insert(RequestCloudData data) {
    // Same guard as the blocking reader: it refuses to run inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // An explicit transaction wraps the single statement. Any exception before
    // setTransactionSuccessful causes endTransaction to roll it back.
    __db.beginTransaction();
    try {
      // Binds every field through the adapter above and executes the statement. Once the
      // transaction commits, the invalidation tracker marks request_cloud as changed, so active
      // getLast observers re-query.
      __insertionAdapterOfRequestCloudData.insert(data);
      // Marks the work as committed. Without this call, endTransaction would roll the insert back
      // even when no exception was thrown.
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, whether it commits or rolls back, so the database is never
      // left inside an open transaction.
      __db.endTransaction();
    }
  }
}
