/*
 * Keeps one user profile in a local SQLite table. save empties the table and writes this instance.
 * getCache reads that row back, rebuilds a User and stores it in MyApplication.user, so it yields
 * null until save has run.
 */
package com.prirono.lashou.data

import android.content.Context
import com.prirono.lashou.MyApplication
import com.prirono.lashou.util.getDatabase
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.replace
import org.jetbrains.anko.db.select

/**
 * Constructor parameter order matters: classParser fills each parameter from the selected column
 * at the same position, so the table's columns must follow this order.
 */
data class User(
    val id: Int,
    val avatar:String?,
    val gender: String?,
    val nickname: String?,
    val mobile: String?,
    val gold_count: Int,
    val change_count: String?,
    val token: String,
    val invite_code: String,
    val bind_mobile :Boolean = true,
    val follow : Int = 0,
    val fans : Int = 0,
    val inviter : Int = 0,
    val is_new :Boolean = false
) {
    companion object {
        val TABLE_NAME = "user"
        val COLUMN_ID = "id"
        val COLUMN_AVATAR = "avatar"
        val COLUMN_GENDER = "gender"
        val COLUMN_NICKNAME = "nickname"
        val COLUMN_MOBILE = "mobile"
        val COLUMN_GOLD_COUNT = "gold_count"
        val COLUMN_CHANGE_COUNT = "change_count"
        val COLUMN_TOKEN = "token"
        val COLUMN_INVITE_CODE = "invite_code"
        val COLUMN_BIND_MOBILE = "bind_mobile"
        val COLUMN_FOLLOW = "follow"
        val COLUMN_FANS = "fans"
        val COLUMN_INVITER = "inviter"
        val COLUMN_IS_NEW = "is_new"

        fun getCache(ctx: Context) {
            ctx.getDatabase().use {
                // limit(1) keeps at most one row, since parseOpt returns null on an empty result
                // and throws if more than one row remains; with no saved row, MyApplication.user
                // becomes null.
                select(TABLE_NAME).limit(1).exec {
                    val user = parseOpt(classParser<User>())
                    MyApplication.user = user
                }
            }
        }
    }

    fun save(ctx: Context) {
        ctx.getDatabase().use {
            // only a single cached user row is kept
            delete(TABLE_NAME)
            // replace issues an INSERT OR REPLACE, but the delete above has just emptied the
            // table, so this always inserts a fresh row.
            replace(TABLE_NAME,
                COLUMN_ID to id,
                COLUMN_AVATAR to avatar,
                COLUMN_GENDER to gender,
                COLUMN_NICKNAME to nickname,
                COLUMN_MOBILE to mobile,
                COLUMN_GOLD_COUNT to gold_count,
                COLUMN_CHANGE_COUNT to change_count,
                COLUMN_TOKEN to token,
                COLUMN_INVITE_CODE to invite_code,
                COLUMN_BIND_MOBILE to bind_mobile,
                COLUMN_FOLLOW to follow,
                COLUMN_FANS to fans,
                COLUMN_INVITER to inviter,
                COLUMN_IS_NEW to is_new
                )
        }
    }
}
