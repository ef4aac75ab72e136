package com.prirono.lashou.data

/**
 *
 *@Description: 点赞信息类
 */
data class Like(val isliked: Boolean, val likecount: Int)
