// Stand-in for anko-sqlite: the open helper base with use {}, select/limit/exec, classParser/parseOpt, delete and replace.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.lang.reflect.Modifier

abstract class ManagedSQLiteOpenHelper(
    ctx: Context, name: String?, factory: SQLiteDatabase.CursorFactory? = null, version: Int = 1
) : SQLiteOpenHelper(ctx, name, factory, version) {
    @Synchronized
    fun <T> use(f: SQLiteDatabase.() -> T): T = writableDatabase.f()
}

class SelectQueryBuilder(private val db: SQLiteDatabase, private val table: String) {
    private var limit: String? = null

    fun limit(count: Int): SelectQueryBuilder = apply { limit = count.toString() }

    fun <T> exec(f: Cursor.() -> T): T =
        db.query(table, null, null, null, null, null, null, limit).use { it.f() }
}

fun SQLiteDatabase.select(tableName: String) = SelectQueryBuilder(this, tableName)

fun SQLiteDatabase.delete(tableName: String): Int = delete(tableName, null, null)

fun SQLiteDatabase.replace(tableName: String, vararg values: Pair<String, Any?>): Long {
    val cv = ContentValues()
    for ((k, v) in values) when (v) {
        null -> cv.putNull(k)
        is Boolean -> cv.put(k, v)
        is Int -> cv.put(k, v)
        is Long -> cv.put(k, v)
        is Float -> cv.put(k, v)
        is Double -> cv.put(k, v)
        is ByteArray -> cv.put(k, v)
        else -> cv.put(k, v.toString())
    }
    return replace(tableName, null, cv)
}

fun interface RowParser<out T> {
    fun parseRow(cursor: Cursor): T
}

fun <T : Any> Cursor.parseOpt(parser: RowParser<T>): T? = if (moveToFirst()) parser.parseRow(this) else null

inline fun <reified T : Any> classParser(): RowParser<T> = classParser(T::class.java)

/** Maps a row onto the widest constructor of [clazz]: by property name when the fields line up, else by column order. */
fun <T : Any> classParser(clazz: Class<T>): RowParser<T> {
    val ctor = clazz.declaredConstructors.filter { !it.isSynthetic }.maxByOrNull { it.parameterCount }!!
    val types = ctor.parameterTypes
    val names = clazz.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.map { it.name }
        .takeIf { it.size == types.size }
    return RowParser { c ->
        val args = Array(types.size) { i ->
            val col = if (names != null) c.getColumnIndex(names[i]) else i
            convert(if (col in 0 until c.columnCount) columnValue(c, col) else null, types[i])
        }
        @Suppress("UNCHECKED_CAST")
        ctor.newInstance(*args) as T
    }
}

private fun columnValue(c: Cursor, i: Int): Any? = when (c.getType(i)) {
    Cursor.FIELD_TYPE_INTEGER -> c.getLong(i)
    Cursor.FIELD_TYPE_FLOAT -> c.getDouble(i)
    Cursor.FIELD_TYPE_STRING -> c.getString(i)
    Cursor.FIELD_TYPE_BLOB -> c.getBlob(i)
    else -> null
}

private fun convert(v: Any?, t: Class<*>): Any? {
    val n = v as? Number ?: (v as? String)?.toDoubleOrNull()
    val r: Any? = when (t.kotlin.javaObjectType) {
        Boolean::class.javaObjectType -> n?.let { it.toLong() != 0L }
        Int::class.javaObjectType -> n?.toInt()
        Long::class.javaObjectType -> n?.toLong()
        Float::class.javaObjectType -> n?.toFloat()
        Double::class.javaObjectType -> n?.toDouble()
        String::class.java -> v?.toString()
        else -> v
    }
    // a primitive parameter with no value gets its zero value
    return r ?: if (t.isPrimitive) java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(t, 1), 0) else null
}
