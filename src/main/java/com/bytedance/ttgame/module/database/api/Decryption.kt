package com.bytedance.ttgame.module.database.api

/**
 * Marks a DAO method whose entity arguments (or results) are decrypted after they are read.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Decryption
