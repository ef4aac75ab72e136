package com.prirono.lashou

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prirono.lashou.util.HttpUtil
import com.zyyoona7.extensions.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 视频列表页面下拉刷新监听器
 */
class VideoListRefresh(private val activity: VideoListActivity) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        GlobalScope.launch {
            if (activity.isLoading) {
                return@launch
            }
            activity.isLoading = true
            activity.page = 1
            val result = HttpUtil.getVideo(activity.mType, activity.page++)
            if (result == null) {
                launch(Dispatchers.Main) {
                    activity.toast("无法获取数据，请检查网络")
                    activity.mRefreshLayout?.isRefreshing = false
                    activity.isLoading = false
                }
            } else {
                launch(Dispatchers.Main) {
                    if (result.code == 1) {
                        // 加载成功 刷新数据
                        VideoListActivity.mAdapter?.setItems(result.data.toMutableList())
                    } else {
                        activity.toast(result.msg)
                    }
                    activity.mRefreshLayout?.isRefreshing = false
                    activity.isLoading = false
                }
            }
        }
    }

}
