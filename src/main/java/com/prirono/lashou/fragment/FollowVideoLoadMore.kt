package com.prirono.lashou.fragment

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.prirono.lashou.util.HttpUtil
import com.zyyoona7.extensions.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FollowVideoLoadMore(private val fragment: FollowVideoFragment) :
    RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

        val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager?
        val adapter = recyclerView.adapter!!
        val totalCount = adapter.itemCount
        val into = IntArray(layoutManager!!.spanCount)
        layoutManager.findLastVisibleItemPositions(into)
        val childCount = recyclerView.childCount
        val lastPositionVisibility = into.max() ?: 0

        // Load the next page once scrolling stops within the last five items
        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPositionVisibility >= totalCount - 5 && childCount > 0) {

            GlobalScope.launch {
                if (fragment.isLoading) return@launch
                fragment.isLoading = true
                val data = HttpUtil.getVideo(fragment.mType, fragment.page++, fragment.mUid)
                if (data == null) {
                    launch(Dispatchers.Main) {
                        fragment.toast("无法获取数据，请检查网络")
                        fragment.isLoading = false
                    }
                    return@launch
                }
                launch(Dispatchers.Main) {
                    if (data.code == 1) {
                        fragment.listAdapter?.addItem(data.data)
                    } else {
                        fragment.toast(data.msg)
                    }
                    fragment.isLoading = false
                }
            }

        }

    }
}
