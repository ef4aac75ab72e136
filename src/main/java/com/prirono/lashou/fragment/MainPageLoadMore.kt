package com.prirono.lashou.fragment

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.prirono.lashou.MyApplication
import com.prirono.lashou.util.HttpUtil
import com.zyyoona7.extensions.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainPageLoadMore(private val fragment: MainPageFragment) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val layout = recyclerView.layoutManager as StaggeredGridLayoutManager?
        val adapter = recyclerView.adapter!!
        var itemCount = adapter.itemCount
        val lastVisibleItemPosition = layout!!.findLastVisibleItemPositions(IntArray(layout.spanCount))
        val childCount = recyclerView.childCount
        val lastPosition = lastVisibleItemPosition.max() ?: 0

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Load more once the last visible item is within 5 of the end
            itemCount -= 5
            if (lastPosition >= itemCount && childCount > 0) {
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
                        }
                        return@launch
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        if (result.code == 1) {
                            MainPageFragment.mAdapter?.addItem(result.data)
                        } else {
                            fragment.mContext?.toast(result.msg)
                        }
                        fragment.videoIsLoading = false
                    }
                }
            }
        }
    }
}
