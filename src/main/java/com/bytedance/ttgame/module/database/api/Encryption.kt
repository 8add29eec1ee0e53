package com.bytedance.ttgame.module.database.api

/**
 * Marks a DAO method whose entity arguments (or results) are encrypted before they are written.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Encryption
