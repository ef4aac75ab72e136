/*
 * Shows the index video list as a two-column staggered grid, fills it from the server, and hands
 * pull-to-refresh and scroll loading to MainPageRefresh and MainPageLoadMore. onAttach must run
 * before onCreateView, because it sets the context and click listener that the adapter and alerts
 * need. The first page is fetched on a background coroutine, and the result is applied on the main
 * thread. The adapter and RecyclerView sit in the companion object, so every instance shares them.
 * Tapping an item opens VideoActivity with that item's position.
 */
package com.prirono.lashou.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.prirono.lashou.MyApplication
import com.prirono.lashou.R
import com.prirono.lashou.VideoActivity
import com.prirono.lashou.adapter.MyItemRecyclerViewAdapter
import com.prirono.lashou.data.Video
import com.prirono.lashou.data.ServerResultList
import com.prirono.lashou.util.HttpUtil
import com.zyyoona7.extensions.isNetworkConnected
import com.zyyoona7.extensions.toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.alert
import org.jetbrains.anko.find

class MainPageFragment : Fragment() {
    private var mColumnCount = 2
    private var mListener: OnListFragmentInteractionListener? = null
    internal var mContext : Context? = null
    /**
     * Guards against overlapping requests: it is set before a fetch and cleared on the main thread
     * once the result is handled.
     */
    internal var videoIsLoading = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_item_list, container, false)
        val recyclerView = view.find<RecyclerView>(R.id.index_video_list)
        // This only warns; the fetch below still runs while offline.
        if(!isNetworkConnected()){
            mContext?.alert("网络异常，请检查")?.show()
        }
        // Set the adapter
        with(recyclerView) {
            layoutManager = StaggeredGridLayoutManager(mColumnCount, StaggeredGridLayoutManager.VERTICAL)

            // When mListener is null, mAdapter keeps the value left by an earlier instance, which
            // may be null.
            if (mListener!=null){
                mAdapter = MyItemRecyclerViewAdapter(mutableListOf(), mListener)
            }

            GlobalScope.launch {
                // Returns without fetching while an earlier load is still in progress.
                if (videoIsLoading) return@launch
                videoIsLoading = true
                // Runs on GlobalScope's default background dispatcher; a null result is treated as
                // a failed request.
                val res: ServerResultList<Video>? = HttpUtil.getVideo(MyApplication.INDEX_LIST)
                if(res==null){
                    launch(Dispatchers.Main) {
                        mContext?.toast("无法获取数据，请检查网络")
                        videoIsLoading = false
                    }
                }else {
                    GlobalScope.launch(Dispatchers.Main) {
                        // A code of 1 means success, and the items are appended; any other code
                        // shows the server's message.
                        if (res.code == 1) {
                            mAdapter?.addItem(res.data)
                        } else {
                            mContext?.toast(res.msg)
                        }
                        // Cleared in both branches so that the next load can start.
                        videoIsLoading = false
                    }
                }
            }

            // Set right after launch, so the list starts empty until the fetch fills it.
            adapter = mAdapter
            addOnScrollListener(MainPageLoadMore(this@MainPageFragment))
            mRecyclerView = this
        }

        // 下拉刷新
        val refreshLayout = view.find<SwipeRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW)
        refreshLayout.setOnRefreshListener(MainPageRefresh(this,refreshLayout))

        return view
    }

    companion object {
        var mAdapter: MyItemRecyclerViewAdapter? = null
        var mRecyclerView : RecyclerView? = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mListener = MainFragmentListener(context)
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: Video)
    }

    inner class MainFragmentListener(private val mContext: Context?) : OnListFragmentInteractionListener {
        override fun onListFragmentInteraction(item: Video) {
            val intent = Intent(mContext, VideoActivity::class.java)
            // Looks the position up by value in the shared adapter, giving -1 if the item is
            // absent; the !! throws if mAdapter is null.
            val position = mAdapter!!.getItems().indexOf(item)
            intent.putExtras(
                Bundle().apply {
                    putInt("position", position)
                    putInt("type", MyApplication.INDEX_LIST)
                }
            )
            startActivity(intent)
        }
    }
}
