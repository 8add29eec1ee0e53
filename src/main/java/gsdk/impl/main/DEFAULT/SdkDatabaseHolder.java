/*
 * Holds the one Room SdkDatabase instance for the app, stored in the file tt_sdk.db. It registers
 * 25 migrations that step the schema one version at a time from 1 to 26. Each step adds columns to
 * the request_cloud, user_info or fusion_userinfo tables, or creates fusion_userinfo itself. If
 * the build throws, the error is logged and the holder keeps a null database, so callers of
 * getDatabase must cope with null.
 */
package gsdk.impl.main.DEFAULT;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.database.api.SdkDatabase;

import timber.log.Timber;

public class SdkDatabaseHolder {
    /**
     * Read only in the constructor, so changing it after the first getInstance call does not
     * affect the database already built.
     */
    public static String DB_NAME = "tt_sdk.db";
    /**
     * Stays null if the Room builder threw during construction.
     */
    private SdkDatabase database;

    /**
     * volatile, so the double-checked getInstance publishes a fully constructed holder to other
     * threads.
     */
    private static volatile SdkDatabaseHolder instance;

    public static SdkDatabaseHolder getInstance() {
        if (instance == null) {
            synchronized (SdkDatabaseHolder.class) {
                if (instance == null) {
                    instance = new SdkDatabaseHolder();
                }
            }
        }
        return instance;
    }

    private SdkDatabaseHolder() {
        try {
            // Room picks the chain of steps from the file's stored version upward. For example, a
            // version-20 file runs 20_21 through 25_26 in order. Room opens the file lazily, so a
            // failing migration shows up on first use of the database, not inside this try.
            database = Room.databaseBuilder(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), SdkDatabase.class, DB_NAME).addMigrations(MIGRATION_1_2).addMigrations(MIGRATION_2_3).addMigrations(MIGRATION_3_4).addMigrations(MIGRATION_4_5).addMigrations(MIGRATION_5_6).addMigrations(MIGRATION_6_7).addMigrations(MIGRATION_7_8).addMigrations(MIGRATION_8_9).addMigrations(MIGRATION_9_10).addMigrations(MIGRATION_10_11).addMigrations(MIGRATION_11_12).addMigrations(MIGRATION_12_13).addMigrations(MIGRATION_13_14).addMigrations(MIGRATION_14_15).addMigrations(MIGRATION_15_16).addMigrations(MIGRATION_16_17).addMigrations(MIGRATION_17_18).addMigrations(MIGRATION_18_19).addMigrations(MIGRATION_19_20).addMigrations(MIGRATION_20_21).addMigrations(MIGRATION_21_22).addMigrations(MIGRATION_22_23).addMigrations(MIGRATION_23_24).addMigrations(MIGRATION_24_25).addMigrations(MIGRATION_25_26).build();
        } catch (Exception e) {
            e.printStackTrace();
            // Logs under the "gsdk" tag and lets construction finish, leaving database null.
            Timber.tag("gsdk").e(e);
        }
    }

    /**
     * May return null when the build failed.
     */
    public SdkDatabase getDatabase() {
        return database;
    }

    /**
     * Static finals are initialized when the class loads, before getInstance can run the
     * constructor, so every Migration referenced there is already non-null.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // A nullable TEXT column, so existing rows simply get NULL.
            database.execSQL("ALTER TABLE request_cloud " + " ADD COLUMN little_helper TEXT");
        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info " + " ADD COLUMN email TEXT");
        }
    };

    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite requires a DEFAULT when it adds a NOT NULL column, and every existing row
            // takes that default, here 1.
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN display_visitor INTEGER NOT NULL DEFAULT 1");
        }
    };

    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN hide_login_way TEXT");
        }
    };

    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Both columns are added in the same step, so a database at version 6 has both of
            // them.
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN one_key_conf TEXT");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN login_list TEXT");
        }
    };

    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info ADD COLUMN aweme_name TEXT");
            database.execSQL("ALTER TABLE user_info ADD COLUMN toutiao_name TEXT");
            database.execSQL("ALTER TABLE user_info ADD COLUMN aweme_is_new INTEGER NOT NULL DEFAULT 1");//默认为1
            database.execSQL("ALTER TABLE user_info ADD COLUMN toutiao_is_new INTEGER NOT NULL DEFAULT 1");
            // Unlike the other flags in this step, existing rows start at 0 here.
            database.execSQL("ALTER TABLE user_info ADD COLUMN can_bind_visitor INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE user_info ADD COLUMN login_way INTEGER NOT NULL DEFAULT 1");
        }
    };

    private static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Existing rows get 10, not 0 or 1 like the other flags.
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN unlimited_visitor_status INTEGER NOT NULL DEFAULT 10");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN multi_bind_status INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN to_resolve_domains TEXT");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN game_net_quality_report INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE user_info ADD COLUMN connect_infos TEXT");
        }
    };

    private static final Migration MIGRATION_8_9 = new Migration(8, 9) {

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN zb_protocol_url TEXT");
            database.execSQL("ALTER TABLE user_info ADD COLUMN aweme_sec_platform_uid TEXT");
        }
    };
    private static final Migration MIGRATION_9_10 = new Migration(9, 10) {

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Creates the table with channel_userId as a required primary key. Steps 13_14 and
            // 24_25 later alter this table, so they rely on this step having run first.
            database.execSQL("CREATE TABLE fusion_userinfo (channel_userId TEXT PRIMARY KEY NOT NULL,sdkOpenId TEXT,accessToken TEXT,create_time TEXT)");
        }
    };
    private static final Migration MIGRATION_10_11 = new Migration(10, 11) {

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN is_can_unbind INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN bind_limit INTEGER NOT NULL DEFAULT 0");
            // Existing rows default to 1 for this flag.
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN pass_emulator INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE user_info ADD COLUMN uuid TEXT");
        }
    };

    private static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The same column name already exists in request_cloud since step 7_8; this adds it to
            // user_info.
            database.execSQL("ALTER TABLE user_info ADD COLUMN multi_bind_status INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE user_info ADD COLUMN conflict_user_id INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN display_visitor_conf INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN gate_type INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN age_limit INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info ADD COLUMN is_sc_login INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info ADD COLUMN encrypted INTEGER NOT NULL DEFAULT 0");
            // Both tables get the same encrypted flag, defaulting to 0 for existing rows.
            database.execSQL("ALTER TABLE fusion_userinfo ADD COLUMN encrypted INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN gate_cd INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration MIGRATION_15_16 = new Migration(15, 16) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Defaults to 1, the same default as pass_emulator from step 10_11.
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN pass_emulator_payment INTEGER NOT NULL DEFAULT 1");
        }
    };

    private static final Migration MIGRATION_16_17 = new Migration(16, 17) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info ADD COLUMN account_code TEXT");
        }
    };

    private static final Migration MIGRATION_17_18 = new Migration(17, 18) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info ADD COLUMN huoshan_name TEXT");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN skin TEXT");
        }
    };

    private static final Migration MIGRATION_18_19 = new Migration(18, 19) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info ADD COLUMN xigua_name TEXT");
            // Existing users default to 0 for this flag.
            database.execSQL("ALTER TABLE user_info ADD COLUMN cancel_logoff INTEGER NOT NULL DEFAULT 0");
        }
    };
    private static final Migration MIGRATION_19_20 = new Migration(19, 20) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info ADD COLUMN taptap_name TEXT");
        }
    };
    private static final Migration MIGRATION_20_21 = new Migration(20, 21) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN identity_verify_type INTERGER NOT NULL DEFAULT 0");
            // Existing rows default to 1 for this flag.
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN identity_is_can_skip INTEGER NOT NULL DEFAULT 1");
        }
    };
    private static final Migration MIGRATION_21_22 = new Migration(21, 22) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info ADD COLUMN need_parent_verify INTEGER NOT NULL DEFAULT 0");
        }
    };
    private static final Migration MIGRATION_22_23 = new Migration(22, 23) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // All three new columns are nullable TEXT, so existing rows hold NULL.
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN SMS_channel_id TEXT");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN protocol_url_version TEXT");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN policy_url_version TEXT");
        }
    };
    private static final Migration MIGRATION_23_24 = new Migration(23, 24) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info ADD COLUMN is_cloud_game_login INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration MIGRATION_24_25 = new Migration(24, 25) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN authentication_url TEXT");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN children_privacy_protection_url TEXT");
            // This step alters all three tables' groups at once: two columns go to request_cloud
            // and one to fusion_userinfo.
            database.execSQL("ALTER TABLE fusion_userinfo ADD COLUMN store_region TEXT");
        }
    };

    private static final Migration MIGRATION_25_26 = new Migration(25, 26) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Version 26 is the highest reached by the registered steps. A further schema change
            // needs a new Migration and another addMigrations call in the constructor.
            database.execSQL("ALTER TABLE user_info ADD COLUMN eternal_avatar TEXT");
            database.execSQL("ALTER TABLE user_info ADD COLUMN encrypted_nickname TEXT");
        }
    };
}
