package com.prirono.lashou.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prirono.lashou.util.HttpUtil
import com.zyyoona7.extensions.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class FollowVideoRefresh(private val fragment: FollowVideoFragment, private val refreshLayout: SwipeRefreshLayout) :
    SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        GlobalScope.launch {
            if (fragment.isLoading) {
                launch(Dispatchers.Main) { refreshLayout.isRefreshing = false }
                return@launch
            }
            fragment.isLoading = true
            fragment.page = 1
            val data = HttpUtil.getVideo(fragment.mType, fragment.page++, fragment.mUid)
            if (data == null) {
                launch(Dispatchers.Main) {
                    fragment.toast("无法获取数据，请检查网络")
                    fragment.isLoading = false
                    refreshLayout.isRefreshing = false
                }
                return@launch
            }
            launch(Dispatchers.Main) {
                if (data.code == 1) {
                    fragment.listAdapter?.setItems(data.data.toMutableList())
                } else {
                    fragment.toast(data.msg)
                }
                refreshLayout.isRefreshing = false
                fragment.isLoading = false
            }
        }
    }
}
