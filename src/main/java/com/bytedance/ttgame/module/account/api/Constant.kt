/*
 * Holds string and integer constants for the account module in a companion object, so Kotlin and
 * Java code read them as Constant.NAME without an instance.
 */
package com.bytedance.ttgame.module.account.api

class Constant {
    companion object {
        /**
         * WITHOUT_UI and WITH_UI are integers 0 and 1, so code comparing against them must keep
         * those two values distinct.
         */
        const val WITHOUT_UI = 0
        const val WITH_UI = 1
        const val GSDK_DATA_STORAGE = "gsdk_data_storage"
        const val DB_TYPE = "db"
        const val LUFFY_TYPE = "luffy"
        /**
         * TAG matches the module name that LoginLogger puts in its monitor records, although
         * LoginLogger writes that literal rather than reading this constant.
         */
        const val TAG = "gsdk_account"
        const val LOGIN_ID = "login_id"
        const val LOGIN_EVENT_SEQ = "event_seq"
        const val EVENT_DATA_DAO = "data_dao"
        const val TABLE_NAME = "table_name"
        const val TYPE = "type"
        /**
         * The migration event names start, end and judge are followed by keys and values for their
         * parameters, including table names, data amount, time, error code and durations.
         */
        const val EVENT_TABLE_MIGRATE_START = "table_migrate_start"
        const val EVENT_TABLE_MIGRATE_END = "table_migrate_end"
        const val FAIL_PATH = "fail_path"
        const val EVENT_TABLE_MIGRATE_JUDGE = "table_migrate_judge"
        const val DEFAULT_VALUE_NO_DB = "default_value_no_db"
        const val SETTINGS_VALUE_NO_DB = "settings_value_no_db"
        const val TABLE_NAME_USER_INFO = "user_info"
        const val TABLE_NAME_FUSION_USERINFO = "fusion_userinfo"
        const val DATA_MIGRATE_SUCCESS = "data_migrate_success"
        const val TABLE_NAME_REQUEST_CLOUD = "request_cloud"
        const val MIGRATE_DATA_AMOUNT = "data_amount"
        const val MIGRATION_TIME = "migration_time"
        const val MIGRATION_ERROR_CODE = "error_code"
        const val MIGRATION_DURATION = "duration"
        const val MIGRATION_QUERY_DB_DURATION = "query_db_duration"
        const val MIGRATION_INSERT_LUFFY_DURATION = "insert_luffy_duration"
    }
}
