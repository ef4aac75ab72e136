package com.prirono.lashou

import com.prirono.lashou.util.HttpUtil
import com.zyyoona7.extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 视频列表加载器
 */
class VideoListLoadMore(private val activity: VideoListActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (activity.isLoading) {
            return
        }
        activity.isLoading = true
        val result = HttpUtil.getVideo(activity.mType, activity.page++)
        if (result == null) {
            scope.launch(Dispatchers.Main) {
                activity.toast("无法获取数据，请检查网络")
                activity.isLoading = false
            }
        } else {
            scope.launch(Dispatchers.Main) {
                if (result.code == 1) {
                    // 加载成功 追加数据
                    VideoListActivity.mAdapter?.addItem(result.data)
                } else {
                    activity.toast(result.msg)
                }
                activity.isLoading = false
            }
        }
    }

}
