package com.prirono.lashou.data

/**
 *
 *@Description: 关注信息类
 */
data class Follow(val isfllow: Boolean)
