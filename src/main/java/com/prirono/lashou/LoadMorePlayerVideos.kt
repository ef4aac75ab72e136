package com.prirono.lashou

import com.prirono.lashou.util.HttpUtil
import com.zyyoona7.extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LoadMorePlayerVideos(private val activity: VideoActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (activity.isLoading) {
            return
        }
        activity.isLoading = true
        val item = HttpUtil.getVideo(activity.sourceType, activity.page++, activity.mUid)
        if (item == null) {
            scope.launch(Dispatchers.Main) {
                activity.toast("无法获取数据，请检查网络")
                activity.isLoading = false
            }
        } else {
            scope.launch(Dispatchers.Main) {
                if (item.code == 1) {
                    activity.mPlayAdapter?.addItem(item.data)
                }else{
                    activity.toast(item.msg)
                }
                activity.isLoading = false
            }
        }
    }
}
