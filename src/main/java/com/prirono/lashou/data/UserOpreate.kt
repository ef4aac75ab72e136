/*
 * Defines string keys naming user actions, such as login, author page visits, video views,
 * follows, shares, invites and downloads, one lowercase identifier per action.
 */
package com.prirono.lashou.data

object UserOpreate {
    //登入
    const val LOGIN = "login"

    //微信登入
    const val LOGIN_WECHAT = "login_wechat"

    //作者主页浏览
    const val VISIT_AUTHOR_INDEX = "visit_author_index"

    //视频播放
    const val VIEW_VIDEO="view_video"

    //关注作者
    const val FOLLOW = "follow"

    //拉收
    const val LIKE = "like"

    //已查收收入
    const val SHOW_INCOME = "show_income"

    //分享视频
    const val FORWARD_VIDEO = "forward_video"

    //邀请好友
    const val FORWARD_FOR_FRIEND = "forward_for_friend"

    //下载
    const val DOWNLOAD = "download"
}
