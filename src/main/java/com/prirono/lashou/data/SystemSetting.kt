/*
 * Popup settings; only the flag has a default, and image and jump are nullable and mutable.
 */
package com.prirono.lashou.data

data class SystemSetting(
    val index_dialog_show: Int = 0,//开屏弹窗1_打开0_关闭
    var index_dialog_img: String?,//弹窗图片地址
    var index_dialog_jump: String?//弹窗跳转地址
)
