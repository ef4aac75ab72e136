package com.prirono.lashou.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prirono.lashou.MyApplication
import com.prirono.lashou.util.HttpUtil
import com.zyyoona7.extensions.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainPageRefresh(private val fragment: MainPageFragment, private val refreshLayout: SwipeRefreshLayout) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        GlobalScope.launch {
            if (fragment.videoIsLoading) {
                return@launch
            }
            fragment.videoIsLoading = true
            val result = HttpUtil.getVideo(MyApplication.INDEX_LIST)
            if (result == null) {
                launch(Dispatchers.Main) {
                    fragment.mContext?.toast("无法获取数据，请检查网络")
                    fragment.videoIsLoading = false
                    refreshLayout.isRefreshing = false
                }
                return@launch
            }
            GlobalScope.launch(Dispatchers.Main) {
                if (result.code == 1) {
                    MainPageFragment.mAdapter?.setItems(result.data.toMutableList())
                } else {
                    fragment.mContext?.toast(result.msg)
                }
                refreshLayout.isRefreshing = false
                fragment.videoIsLoading = false
            }
        }
    }
}
