/*
 * Keeps one database open for the current user and process and defines its schema and migrations.
 * getOpenHelper builds a file name from the bridge's uid and process role, opens a plain or keyed
 * helper at schema version 20, and replaces it when the name changes. onCreate builds every table
 * and index for a new file, onUpgrade applies stepwise migrations chosen by the old version, and
 * onDowngrade recovers the client and deletes the file. The openHelper and dbName fields are read
 * and changed together inside synchronized methods.
 */
package com.bytedance.im.core.database.helper;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.report.IMReporter;
import com.bytedance.im.core.storage.database.AppContextHolder;
import com.bytedance.im.core.storage.database.AppLogContextProvider;
import com.bytedance.im.core.storage.database.AttachmentTable;
import com.bytedance.im.core.storage.database.BufferQueue;
import com.bytedance.im.core.storage.database.CnStorageHelper;
import com.bytedance.im.core.storage.database.ConversationCoreTable;
import com.bytedance.im.core.storage.database.ConversationListTable;
import com.bytedance.im.core.storage.database.DynamicFeedViewModel;
import com.bytedance.im.core.storage.database.UserInfoConverter;
import com.bytedance.im.core.database.api.DatabaseCursor;
import com.bytedance.im.core.database.api.Database;
import com.bytedance.im.core.database.api.Statement;
import com.bytedance.im.core.storage.database.api.impl.BaseOpenHelper;
import com.bytedance.im.core.storage.database.api.impl.DefaultOpenHelper;
import com.bytedance.im.core.storage.database.api.impl.KeyedOpenHelper;
import com.bytedance.im.core.search.index.IndexWriter;

public class ImDbHelper {
  /**
   * Volatile so the double-checked locking in getInstance never hands out a partly constructed
   * instance.
   */
  private volatile static ImDbHelper instance;
  private BaseOpenHelper openHelper;
  /**
   * Name of the file openHelper was created for; getOpenHelper compares the freshly derived name
   * against it to decide whether the helper can be reused.
   */
  private String dbName;

  private ImDbHelper() {}

  public static ImDbHelper getInstance() {
    if (instance == null) {
      synchronized (ImDbHelper.class) {
        if (instance == null) {
          instance = new ImDbHelper();
        }
      }
    }
    return instance;
  }

  /**
   * Null is ignored, and close failures are logged and reported instead of rethrown, so callers
   * can use this in finally blocks without masking an earlier error.
   */
  public static void closeCursor(DatabaseCursor cursor) {
    if (cursor != null) {
      try {
        cursor.close();
      } catch (Exception e) {
        IMLog.error("close cursor", e);
        IMReporter.report(e);
      }
    }
  }

  public static void closeStatement(Statement statement) {
    if (statement != null) {
      try {
        statement.close();
      } catch (Exception e) {
        IMLog.error("close sqLiteStatement", e);
        IMReporter.report(e);
      }
    }
  }

  /**
   * Builds a list of SQL parameter marks, for example count 3 gives "?,?,?"; a count of zero or
   * less skips the loop and returns an empty string.
   */
  public static String buildPlaceholders(int count) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i <= count - 1; i++) {
      builder.append("?");
      // A comma follows every mark except the last.
      if (i != count - 1) {
        builder.append(",");
      }
    }
    return builder.toString();
  }

  /**
   * Index statements come from two table helpers and must run after their tables exist, which is
   * why onCreate calls this last.
   */
  private void createIndexes(Database db) {
    String[] msgIndexSqls = CnStorageHelper.getCreateIndexSql();
    for (String sql : msgIndexSqls) {
      db.execSQL(sql);
    }

    String[] participantIndexSqls = BufferQueue.getCreateIndexSql();
    for (String sql : participantIndexSqls) {
      db.execSQL(sql);
    }
  }

  /**
   * A uid of 123 gives "123_im.db" in the main process and "sub_123_im.db" in any other, so each
   * process role gets its own file; a uid of zero or below returns null, which getOpenHelper
   * treats as no database.
   */
  public static String getDbName() {
    long uid = IMClient.getInstance().getBridge().getUid();
    if (uid > 0) {
      String dbnameTmp = uid + "_im.db";
      boolean isMainProc = IMClient.getInstance().getBridge().isMainProcess();
      return isMainProc ? dbnameTmp : "sub_" + dbnameTmp;
    } else {
      IMLog.info("IMDBHelper getDBName, uid invalid: " + uid);
      return null;
    }
  }

  /**
   * Closes the open database; the next getDatabase opens the current user's file again.
   */
  public synchronized void close() {
    if (openHelper != null) {
      openHelper.close();
      openHelper = null;
      dbName = null;
    }
  }

  public Database getDatabase() {
    BaseOpenHelper helper = getOpenHelper();
    return helper == null ? null : helper.getDatabase();
  }

  public synchronized BaseOpenHelper getOpenHelper() {
    // This local shadows the field; this.dbName still names the file the current helper has open.
    String dbName = getDbName();
    if (TextUtils.isEmpty(dbName)) {
      IMLog.warn("IMDBHelper getOpenHelper, db name invalid");
      return null;
    }

    try {
      if (openHelper == null) {
        IMLog.info("IMDBHelper getOpenHelper, create new:" + dbName);
        openHelper = createOpenHelper(dbName);
      } else if (dbName.equals(this.dbName)) {
        return openHelper;
      } else {
        // The user or process role has changed, so the old file is closed before the new one is
        // opened.
        IMLog.info("IMDBHelper getOpenHelper, close previous:" + this.dbName + ", create new:" + dbName);
        openHelper.close();
        // Clearing first means that if createOpenHelper throws, the method returns null rather
        // than the helper that was just closed.
        openHelper = null;
        openHelper = createOpenHelper(dbName);
      }
    } catch (Exception e) {
      // Errors are logged but not rethrown; the caller gets whatever openHelper holds, which is
      // null when creation failed.
      IMLog.error("IMDBHelper getOpenHelper", e);
    }
    return openHelper;
  }

  private BaseOpenHelper createOpenHelper(String dbName) {
    IMLog.info("IMDBHelper createOpenHelper, dbName:" + dbName);
    // The bridge's onInit runs before each new helper is built.
    IMClient.getInstance().getBridge().onInit();
    // Set before construction, so the field names the new file even if the helper constructor
    // throws.
    this.dbName = dbName;
    BaseOpenHelper helper;
    Context context = IMClient.getInstance().getContext();
    // With encryption on, an empty key uses the constructor without key bytes; otherwise the key
    // is converted with the platform default charset. Both branches pass schema version 20, which
    // must match the last step in onUpgrade.
    if (IMClient.getInstance().getConfig().dbEncryptEnabled) {
      String key = IMClient.getInstance().getConfig().dbKey;
      if (TextUtils.isEmpty(key)) {
        helper = new KeyedOpenHelper(context, this.dbName, null, 20);
      } else {
        helper = new KeyedOpenHelper(context, this.dbName, key.getBytes(), null, 20);
      }
    } else {
      helper = new DefaultOpenHelper(context, this.dbName, null, 20);
    }
    return helper;
  }

  /**
   * Creates every table at its current definition, then the indexes that depend on them, so a new
   * file needs no upgrade steps.
   */
  public void onCreate(Database db) {
    IMLog.info("IMDBHelper onCreate");
    db.execSQL(ConversationListTable.getCreateTableSql());
    db.execSQL(CnStorageHelper.getCreateTableSql());
    db.execSQL(AttachmentTable.getCreateTableSql());
    db.execSQL(BufferQueue.getCreateTableSql());
    db.execSQL(ConversationCoreTable.getCreateTableSql());
    db.execSQL(UserInfoConverter.getCreateTableSql());
    IndexWriter.createTables(db);
    db.execSQL(AppContextHolder.getCreateTableSql());
    db.execSQL(AppLogContextProvider.getCreateTableSql());
    db.execSQL(DynamicFeedViewModel.getCreateTableSql());
    createIndexes(db);
  }

  /**
   * The database is not altered; the client is recovered and the file named by dbName is deleted.
   */
  public void onDowngrade(Database db, int oldVersion, int newVersion) {
    IMLog.info("IMDBHelper onDowngrade, oldVersion:" + oldVersion + ",newVersion:" + newVersion + ", mDBName:" + dbName);
    IMClient.getInstance().recover();
    IMClient.getInstance().getContext().deleteDatabase(dbName);
  }

  /**
   * Each block runs when oldVersion is below its threshold, so steps apply in ascending order. For
   * example, a file at version 3 skips the member_count and read_status steps and applies every
   * step from min_index through the version 20 indexes. There is no separate step for version 8.
   */
  public void onUpgrade(Database db, int oldVersion, int newVersion) {
    IMLog.info("IMDBHelper onUpgrade, oldVersion:" + oldVersion + ", newVersion:" + newVersion);
    //convlist表加 member count字段
    if (oldVersion == 1) {
      db.execSQL("alter table conversation_list add column member_count integer");
    }

    //msg表添加read status字段
    if (oldVersion <= 2) {
      db.execSQL("alter table msg add column read_status integer");
    }

    //会话列表表增加min index
    if (oldVersion <= 3) {
      db.execSQL("alter table conversation_list add column min_index bigint");
    }

    //新增会话配置表
    if (oldVersion <= 4) {
      // For version 4 or older, these two tables are created fresh from their current create
      // statements instead of being altered.
      db.execSQL(ConversationCoreTable.getCreateTableSql());
      db.execSQL(UserInfoConverter.getCreateTableSql());
    } else if (oldVersion == 5) {
      db.execSQL("alter table conversation_setting add column favor integer");
    }

    if (oldVersion <= 6) {
      db.execSQL("alter table attchment add column display_type text");
      db.execSQL("alter table attchment add column mime_type text");
    }

    if (oldVersion <= 7) {
      IndexWriter.createTables(db);
    }

    if (oldVersion < 9) {
      db.execSQL(AppContextHolder.getCreateTableSql());
    }

    if (oldVersion < 10) {
      db.execSQL("alter table participant add column sec_uid text");
    }

    //convlist表加status、participant字段
    if (oldVersion < 11) {
      db.execSQL("alter table conversation_list add column status integer");
      db.execSQL("alter table conversation_list add column participant text");

      // Applies the alter only when conversation_core existed before this upgrade; for version 4
      // or older it was just created above.
      if (oldVersion > 4) {
        //owner
        db.execSQL("alter table conversation_core add column owner_id integer default -1");
        db.execSQL("alter table conversation_core add column sec_owner text");
      }
    }

    //msg表加sec_sender字段
    if (oldVersion < 13) {
      db.execSQL("alter table msg add column sec_sender text");
    }

    //msg表加property_list字段
    if (oldVersion < 14) {
      db.execSQL("alter table msg add column property_list text");
    }

    //参与者已读索引
    if (oldVersion < 15) {
      db.execSQL("CREATE TABLE IF NOT EXISTS participant_read(user_id INTEGER NOT NULL,conversation_id TEXT,min_index INTEGER,read_index INTEGER,read_order INTEGER)");
    }

    //会话排序indx
    if (oldVersion < 16) {
      db.execSQL("alter table conversation_list add column last_msg_order_index bigint");
    }

    //message property
    if (oldVersion < 17) {
      db.execSQL("CREATE TABLE IF NOT EXISTS msg_property_new(msg_uuid TEXT,conversation_id TEXT NOT NULL,key TEXT,idempotent_id TEXT,sender INTEGER,sender_sec TEXT,create_time INTEGER,value TEXT,deleted INTEGER,version INTEGER,status INTEGER,PRIMARY KEY(msg_uuid,key,idempotent_id))");
    }

    //会话成员的静音配置
    if (oldVersion < 18) {
      db.execSQL("alter table participant add column silent integer default 0");
      db.execSQL("alter table participant add column silent_time integer default 0");

      // Same guard as the owner columns: only a conversation_core that existed before this upgrade
      // gets these two columns added.
      if (oldVersion > 4) {
        db.execSQL("alter table conversation_core add column silent integer default 0");
        db.execSQL("alter table conversation_core add column silent_normal_only integer default 0");
      }
    }

    if (oldVersion < 19) {
      // The column name and type come from the table's own column definition, so they stay in step
      // with its create statement.
      db.execSQL("alter table conversation_list add column " + ConversationListTable.Column.COLUMN_STRANGER.key
          + " " + ConversationListTable.Column.COLUMN_STRANGER.type);
    }

    if (oldVersion < 20) {
      // Version 20 swaps the sender index for indexes on message id and participant conversation
      // id.
      db.execSQL("drop index if exists SENDER_INDEX");
      db.execSQL("create index MSG_UUID_INDEX on msg(" + CnStorageHelper.Column.COLUMN_MSG_ID.key + ")");
      db.execSQL("create index MEMBER_CONVERSATION_INDEX on participant("
          + BufferQueue.Column.COLUMN_CONVERSATION_ID.key + ")");
    }
  }
}
