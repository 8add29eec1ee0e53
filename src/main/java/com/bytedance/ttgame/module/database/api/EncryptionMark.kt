package com.bytedance.ttgame.module.database.api

/**
 * The entity's Boolean field that tells whether its private fields are already encrypted.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class EncryptionMark
