/*
 * Stores Serializable entities of one class in a key-value store reached through
 * KeyValueStoreProxy. Each entity is one entry, keyed by the string form of its primary key and
 * holding its Java-serialized bytes. The constructor checks the class by reflection and fixes the
 * table name and key field. insert, update and delete write straight to the store. selectAll,
 * where, orderBy and limit build a per-thread result list that values returns and clears, and all
 * filtering and sorting happens in memory after deserializing every entry.
 */
package com.bytedance.ttgame.library.luffy.db

import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.lang.reflect.Modifier

class EntityTable<T : Serializable> constructor(private val entityClass: Class<T>) : DataQuery<T>{
    private var tableName: String = ""
    private var primaryKeyName: String = ""
    /**
     * Holds the list a query chain works on, separately for each thread; where and orderBy leave
     * it unset when selectAll has not run first.
     */
    private val queryResult: ThreadLocal<List<T>> = ThreadLocal<List<T>>()

    init {
        // The class must declare a static final serialVersionUID, and this is checked before the
        // TableName annotation.
        if(getSerialVersionUid(entityClass) == null) {
            throw RuntimeException("you must add explicit serialVersionUID field, or data migration would be failed~")
        }
        entityClass.getAnnotation(TableName::class.java)?.let {
            tableName = it.value
        } ?: let {
            throw RuntimeException("entity should add TableName annotation!")
        }
        if(tableName.isEmpty()) {
            throw RuntimeException("table name cannot be empty!")
        }
        // A TableName of "user" yields the store name "user.table".
        tableName = "$tableName.table"
        var hasPrimaryKey = false
        // If several fields carry TableKey, the last one seen wins.
        for (field in entityClass.declaredFields) {
            if(field.isAnnotationPresent(TableKey::class.java)) {
                primaryKeyName = field.name
                hasPrimaryKey = true
            }
        }
        if(!hasPrimaryKey) {
            throw RuntimeException("your entity should has a primary key!")
        }
        if (primaryKeyName.isEmpty()) {
            throw RuntimeException("your primary key filed is empty!")
        }
    }


    /**
     * Keeps the items whose every named field equals the given value, stopping at the first
     * mismatch for an item. An empty conditions map keeps every item, and an unknown field name
     * throws NoSuchFieldException.
     */
    private fun filter(data:List<T>, conditions:HashMap<String,Any?>) : List<T> {
        val res = arrayListOf<T>()
        for(item in data) {
            var canAdd = true
            for(condition in conditions) {
                if(entityClass.getDeclaredField(condition.key).apply { isAccessible = true }.get(item) != condition.value) {
                    canAdd = false
                    break
                }
            }
            if(canAdd) {
                res.add(item)
            }
        }
        return res
    }

    private fun getPrimaryKeyValue(data:T): String {
        // A null key value maps to the empty string, so all such entities share one entry.
        return entityClass.getDeclaredField(primaryKeyName).apply { isAccessible = true }.get(data)?.toString() ?: ""
    }

    override fun delete(data:T) : Int {
        // Returns 1 only when an entry with this key existed and was removed, otherwise 0.
        val contains  = KeyValueStoreProxy.contains(tableName,getPrimaryKeyValue(data))
        var result = 0
        if(contains) {
            KeyValueStoreProxy.remove(tableName,getPrimaryKeyValue(data))
            result = 1
        }
        return result
    }

    override fun getAll() : List<T> {
        val result = arrayListOf<T>()
        try {
            // Any throwable ends the loop, and the entities collected so far are still returned.
            for(item in KeyValueStoreProxy.getAll(tableName)) {
                item.value?.let {
                    // Entries whose listed value is null are skipped, and bytes that fail to
                    // deserialize give null and are dropped.
                    val entity = deserialize(KeyValueStoreProxy.getBytes(tableName, item.key, ByteArray(0)))
                    entity?.let {
                        result.add(entity)
                    }
                }
            }

        }catch (ex:Throwable) {
            Log.e("Luffy","getAll failed $ex")
            ex.printStackTrace()
        }
        return result

    }

    override fun insert(data:T) {
        // An entity with the same key overwrites the stored one, and if serialization fails
        // nothing is written.
        serialize(data)?.let {
            KeyValueStoreProxy.putBytes(tableName,getPrimaryKeyValue(data),it)
        }
    }

    override fun limit(start:Int, end:Int) : DataQuery<T> {
        try {
            // subList's end is exclusive, and with no prior selectAll the result becomes empty.
            // limit(0, 10) on 5 items throws, is logged, and leaves all 5 in place.
            queryResult.set(queryResult.get()?.subList(start,end) ?: emptyList())
        }catch (ex:IndexOutOfBoundsException) {
            Log.w("Luffy","your query result length can not match your need, current length is ${queryResult.get()?.size}")
        }catch (ex:Throwable){
            Log.w("Luffy",ex)
        }
        return this
    }

    /**
     * Sorts by the field's toString text rather than numerically, so ascending puts 10 before 9
     * because "1" sorts before "9". A null field value makes getFieldValue throw.
     */
    override fun orderBy(key:String, desc:Boolean) : DataQuery<T> {
        val result = queryResult.get()
        if(desc) {
            result?.run {
                val newResult = this.sortedWith { a: T, b: T ->
                    getFieldValue(b, key).toString().compareTo(getFieldValue(a, key).toString())
                }
                queryResult.set(newResult)
            }
        }else {
            result?.run {
                val newResult = this.sortedWith { a: T, b: T ->
                    getFieldValue(a, key).toString().compareTo(getFieldValue(b, key).toString())
                }
                queryResult.set(newResult)
            }
        }
        return this
    }

    override  fun selectAll(): DataQuery<T> {
        queryResult.set(getAll())
        return this
    }

    override fun update(set: HashMap<String, Any?>, where:HashMap<String,Any?>) {
        // Loads and filters every stored entity, changes the matching ones in memory by
        // reflection, and writes each back under its current primary key.
        val prepareUpdate = filter(getAll(),where)
        prepareUpdate.forEach { entity ->
            set.forEach {
                setFieldValue(entity,it.key,it.value)
            }
            serialize(entity)?.let {
                KeyValueStoreProxy.putBytes(tableName,getPrimaryKeyValue(entity),it)
            }
        }
    }

    override fun values() : List<T>? {
        // Returns the chain's result and clears it, so the next chain on this thread starts from
        // nothing.
        val result = queryResult.get()
        queryResult.remove()
        return result
    }

    override fun where(where:HashMap<String,Any?>) : DataQuery<T> {
        queryResult.get()?.let {
            queryResult.set(filter(it,where))
        }
        return this
    }

    override fun insert(data:List<T>) {
        data.forEach{
            insert(it)
        }
    }

    private fun serialize(data:T) : ByteArray?{
        var byteArr: ByteArray? = null
        var oos: ObjectOutputStream? = null
        var baos: ByteArrayOutputStream? = null
        try {
            // serialize object
            baos = ByteArrayOutputStream()
            oos = ObjectOutputStream(baos)
            oos.writeObject(data)
            oos.flush()
            byteArr = baos.toByteArray()
        } catch (t: Throwable) {
            Log.e("Luffy", "serial error $t")
            t.printStackTrace()
        } finally {
            try {
                oos?.close()
            } catch (t: Throwable) {
                Log.e("Luffy", "close stream error $t")
                t.printStackTrace()
            }

            try {
                baos?.close()
            } catch (t: Throwable) {
                Log.e("Luffy", "close stream error $t")
                t.printStackTrace()
            }

        }

        return byteArr
    }

    private fun deserialize(bytes:ByteArray) : T? {
        var data:T? = null
        var ois: ObjectInputStream? = null
        var bais: ByteArrayInputStream? = null
        try {
            // deserialize object
            bais = ByteArrayInputStream(bytes)
            ois = ObjectInputStream(bais)
            @Suppress("UNCHECKED_CAST")data = ois.readObject() as T
        } catch (t: Throwable) {
            Log.e("Luffy","deSerial error $t")
            t.printStackTrace()
        } finally {
            // ignore close exception
            try {
                bais?.close()
            } catch (t: Throwable) {
                Log.e("Luffy", "close stream error $t")
                t.printStackTrace()
            }
            try {
                ois?.close()
            } catch (t: Throwable) {
                Log.e("Luffy", "close stream error $t")
                t.printStackTrace()
            }
        }
        return data
    }


    private fun getSerialVersionUid(c:Class<T>) : Long? {
        var serialVersionUid: Long? = null
        // A missing field, a field that is not both static and final, or a failed read all give
        // null.
        try {
            val idField = c.getDeclaredField("serialVersionUID")
            val modifiers = idField.modifiers
            if (Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)) {
                idField.isAccessible = true
                serialVersionUid = idField.getLong(null)
            }
        } catch (e: Exception) {
            //ignore
        }

        return serialVersionUid
    }

    private fun getFieldValue(data:T, field:String) : Any {
        // Throws NullPointerException when the field holds null.
        return (entityClass.getDeclaredField(field).apply { isAccessible = true }.get(data))!!
    }

    private fun setFieldValue(data:T, field:String, value:Any?) {
        entityClass.getDeclaredField(field).apply { isAccessible = true }.set(data,value)
    }
}
