/*
 * Marks the entity field whose value, as text, keys each stored entry.
 */
package com.bytedance.ttgame.library.luffy.db

@Target(allowedTargets = [AnnotationTarget.FIELD])
@Retention(AnnotationRetention.RUNTIME)
annotation class TableKey
