package com.bytedance.ttgame.library.luffy.db

/**
 * Names the table an entity class is stored in.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class TableName(val value: String)
