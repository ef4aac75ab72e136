/*
 * Callback base class; subclasses receive a User through dealUser.
 */
package com.prirono.lashou.data

/**
 *
 *@Description: 获取用户信息监听
 */
abstract class GetUserListener {
    abstract fun dealUser(user: User)
}
