/*
 * Generic wrapper pairing a status code and message with one typed payload.
 */
package com.prirono.lashou.data

data class ServerResult<T>(
    val code: Int,
    val msg: String,
    val data: T,
)
