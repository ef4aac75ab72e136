/*
 * Immutable video record with its author, nullable timestamps, counters and media URLs.
 */
package com.prirono.lashou.data

/**
 * Only liked and forwards can change; comments defaults to 0 when omitted.
 */
data class Video(
    val id: Int,
    val user: User,
    val create_time: String?,
    val delete_time: String?,
    val update_time: String?,
    val description: String,
    val header_image: String,
    var liked: Int,
    var forwards: Int,
    val video_url: String,
    val play_num: Int,
    val comments: Int = 0
)
