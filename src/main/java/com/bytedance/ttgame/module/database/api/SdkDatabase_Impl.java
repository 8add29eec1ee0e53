package com.bytedance.ttgame.module.database.api;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/**
 * Room's implementation of {@link SdkDatabase}: the schema of version 26 (one table per entity)
 * and the DAOs over it.
 */
public final class SdkDatabase_Impl extends SdkDatabase {
    private static final String IDENTITY_HASH = "gsdk_sdk_database_v26";

    private volatile RequestCloudDao requestCloudDao;
    private volatile UserInfoDao userInfoDao;
    private volatile FusionUserInfoDao fusionUserInfoDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(26) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `request_cloud` (`id` INTEGER NOT NULL, "
                        + "`logo_url` TEXT, `protocol` TEXT, `children_privacy_protection_url` TEXT, "
                        + "`authentication_url` TEXT, `policy_url` TEXT, `protocol_url_version` TEXT, "
                        + "`policy_url_version` TEXT, `protocol_check` INTEGER NOT NULL, "
                        + "`identity_type` INTEGER NOT NULL, `identity_verify_type` INTEGER NOT NULL, "
                        + "`identity_is_can_skip` INTEGER NOT NULL, `little_helper` TEXT, "
                        + "`display_visitor` INTEGER NOT NULL, `hide_login_way` TEXT, `login_list` TEXT, "
                        + "`one_key_conf` TEXT, `unlimited_visitor_status` INTEGER NOT NULL, "
                        + "`multi_bind_status` INTEGER NOT NULL, `to_resolve_domains` TEXT, "
                        + "`game_net_quality_report` INTEGER NOT NULL, `zb_protocol_url` TEXT, "
                        + "`pass_emulator` INTEGER NOT NULL, `pass_emulator_payment` INTEGER NOT NULL, "
                        + "`is_can_unbind` INTEGER NOT NULL, `display_visitor_conf` INTEGER NOT NULL, "
                        + "`bind_limit` INTEGER NOT NULL, `gate_type` INTEGER NOT NULL, "
                        + "`age_limit` INTEGER NOT NULL, `skin` TEXT, `gate_cd` INTEGER NOT NULL, "
                        + "`SMS_channel_id` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`user_id` INTEGER NOT NULL, "
                        + "`nickname` TEXT, `encrypted_nickname` TEXT, `avatar_url` TEXT, "
                        + "`eternal_avatar` TEXT, `token` TEXT, `is_verified` INTEGER NOT NULL, "
                        + "`user_type` INTEGER NOT NULL, `is_pay` INTEGER NOT NULL, "
                        + "`is_bound` INTEGER NOT NULL, `login_time` INTEGER NOT NULL, "
                        + "`has_pwd` INTEGER NOT NULL, `mobile` TEXT, `sdk_open_id` TEXT, "
                        + "`tt_user_id` INTEGER NOT NULL, `email` TEXT, `aweme_name` TEXT, "
                        + "`toutiao_name` TEXT, `can_bind_visitor` INTEGER NOT NULL, "
                        + "`login_way` INTEGER NOT NULL, `connect_infos` TEXT, "
                        + "`aweme_sec_platform_uid` TEXT, `uuid` TEXT, `multi_bind_status` INTEGER NOT NULL, "
                        + "`conflict_user_id` INTEGER NOT NULL, `is_sc_login` INTEGER NOT NULL, "
                        + "`account_code` TEXT, `is_cloud_game_login` INTEGER NOT NULL, "
                        + "`encrypted` INTEGER NOT NULL, `huoshan_name` TEXT, `xigua_name` TEXT, "
                        + "`taptap_name` TEXT, `cancel_logoff` INTEGER NOT NULL, "
                        + "`aweme_is_new` INTEGER NOT NULL, `toutiao_is_new` INTEGER NOT NULL, "
                        + "`need_parent_verify` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `fusion_userinfo` (`channel_userId` TEXT NOT NULL, "
                        + "`sdkOpenId` TEXT, `accessToken` TEXT, `create_time` TEXT, "
                        + "`encrypted` INTEGER NOT NULL, `store_region` TEXT, "
                        + "PRIMARY KEY(`channel_userId`))");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `request_cloud`");
                db.execSQL("DROP TABLE IF EXISTS `user_info`");
                db.execSQL("DROP TABLE IF EXISTS `fusion_userinfo`");
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                internalInitInvalidationTracker(db);
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        RoomOpenHelper callback = new RoomOpenHelper(config, delegate, IDENTITY_HASH, IDENTITY_HASH);
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "request_cloud", "user_info", "fusion_userinfo");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `request_cloud`");
            db.execSQL("DELETE FROM `user_info`");
            db.execSQL("DELETE FROM `fusion_userinfo`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public RequestCloudDao requestCloudDao() {
        if (requestCloudDao == null) {
            synchronized (this) {
                if (requestCloudDao == null) {
                    requestCloudDao = new RequestCloudDao_Impl(this);
                }
            }
        }
        return requestCloudDao;
    }

    @Override
    public UserInfoDao loadUserInfoDao() {
        if (userInfoDao == null) {
            synchronized (this) {
                if (userInfoDao == null) {
                    userInfoDao = new UserInfoDao_Impl(this);
                }
            }
        }
        return userInfoDao;
    }

    @Override
    public FusionUserInfoDao loadFusionUserInfoDao() {
        if (fusionUserInfoDao == null) {
            synchronized (this) {
                if (fusionUserInfoDao == null) {
                    fusionUserInfoDao = new FusionUserInfoDao_Impl(this);
                }
            }
        }
        return fusionUserInfoDao;
    }
}
