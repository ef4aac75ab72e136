package com.prirono.lashou.data

/**
 *
 *@Description: 推送消息类
 */
data class Push(val type: String, val video: Int?)
