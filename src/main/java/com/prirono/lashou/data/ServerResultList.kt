/*
 * Like ServerResult, but the payload is a list of items.
 */
package com.prirono.lashou.data

data class ServerResultList<T>(
    val code: Int,
    val msg: String,
    val data: List<T>
)
