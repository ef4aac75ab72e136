// The app's SQLite database holding the cached `user` row.
package com.prirono.lashou.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.prirono.lashou.data.User
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper

class DatabaseHelper(ctx: Context) : ManagedSQLiteOpenHelper(ctx, "lashou.db", null, 1) {

    companion object {
        private var instance: DatabaseHelper? = null

        @Synchronized
        fun getInstance(ctx: Context): DatabaseHelper =
            instance ?: DatabaseHelper(ctx.applicationContext).also { instance = it }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ${User.TABLE_NAME} (${User.COLUMN_ID} INTEGER PRIMARY KEY, " +
                "${User.COLUMN_AVATAR} TEXT, ${User.COLUMN_GENDER} TEXT, ${User.COLUMN_NICKNAME} TEXT, " +
                "${User.COLUMN_MOBILE} TEXT, ${User.COLUMN_GOLD_COUNT} INTEGER, ${User.COLUMN_CHANGE_COUNT} TEXT, " +
                "${User.COLUMN_TOKEN} TEXT, ${User.COLUMN_INVITE_CODE} TEXT, ${User.COLUMN_BIND_MOBILE} INTEGER, " +
                "${User.COLUMN_FOLLOW} INTEGER, ${User.COLUMN_FANS} INTEGER, ${User.COLUMN_INVITER} INTEGER, " +
                "${User.COLUMN_IS_NEW} INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS ${User.TABLE_NAME}")
        onCreate(db)
    }
}

val Context.database: DatabaseHelper
    get() = applicationContext.let { DatabaseHelper.getInstance(it) }

@JvmName("databaseHelper") fun Context.getDatabase(): DatabaseHelper = database
