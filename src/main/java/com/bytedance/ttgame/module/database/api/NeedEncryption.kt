package com.bytedance.ttgame.module.database.api

/**
 * On an entity class: it has private fields; on a field: the field is stored encrypted.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FIELD)
annotation class NeedEncryption
