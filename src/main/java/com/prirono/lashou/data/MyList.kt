package com.prirono.lashou.data

/**
 *
 *@Description: 个人中心列表数据类
 */
data class MyList(val icon: String, val title: String, val subTitle: String)
