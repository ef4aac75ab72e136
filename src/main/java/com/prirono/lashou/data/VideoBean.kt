// One of the user's own videos as HttpUtil.USER_VIDEOS lists it (status 0 under review, 1 passed, -1 refused).
package com.prirono.lashou.data

data class VideoBean(
    val id: String,
    val header_image: String,
    val play_num: Int,
    val status: Int
)
