package com.bytedance.ttgame.library.luffy.db

/**
 * Queries and changes on a table of entities. where/orderBy/limit narrow the current query,
 * values() returns its rows.
 */
interface DataQuery<T> {
    fun insert(data: T)

    fun insert(data: List<T>)

    fun delete(data: T): Int

    fun update(set: HashMap<String, Any?>, where: HashMap<String, Any?>)

    fun getAll(): List<T>

    /** Starts a query over all rows. */
    fun selectAll(): DataQuery<T>

    fun where(where: HashMap<String, Any?>): DataQuery<T>

    fun orderBy(key: String, desc: Boolean): DataQuery<T>

    fun limit(start: Int, end: Int): DataQuery<T>

    fun values(): List<T>?
}
