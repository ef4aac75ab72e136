package com.prirono.lashou.util

import android.content.Context

val Context.database: DatabaseHelper
    get() = applicationContext.let { DatabaseHelper.getInstance(it) }

@JvmName("databaseHelper") fun Context.getDatabase(): DatabaseHelper = database
