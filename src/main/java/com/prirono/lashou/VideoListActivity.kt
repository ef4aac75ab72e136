/*
 * Shows videos of one type in a two-column staggered grid and appends further pages fetched over
 * HTTP when scrolling stops near the end. onCreate must call initData, initView and initListener
 * in that order: mType has to be read before the title and loads use it, and initView must store
 * the recycler view before initListener attaches the scroll listener. The page counter is shared
 * by scroll loads, the intent sent to VideoActivity and the value VideoActivity hands back under
 * request code 1. The recycler view and adapter sit in the companion object, so they are reachable
 * outside this instance.
 */
package com.prirono.lashou

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prirono.lashou.adapter.VideoListRecyclerViewAdapter
import com.prirono.lashou.data.Video
import com.prirono.lashou.util.HttpUtil
import com.zyyoona7.extensions.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoListActivity : AppCompatActivity() {

    /**
     * Built in initView and handed to the adapter so item clicks reach onListClickInteraction.
     */
    private lateinit var mListener: VideoListClickListener

    /**
     * Set on a background coroutine before a request and cleared on the main thread after every
     * outcome, including a null response, so a later scroll can start the next load.
     */
    internal var isLoading = false

    /**
     * Stays LIKE_LIST only when the intent has no extras at all.
     */
    internal var mType: Int = MyApplication.LIKE_LIST

    /**
     * Next page number to request for the scroll-triggered load.
     */
    internal var page = 1

    internal var mRefreshLayout: SwipeRefreshLayout? = null

    companion object {

        var mRecyclerView: RecyclerView? = null

        var mAdapter: VideoListRecyclerViewAdapter? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_list)
        initData()
        initView()
        initListener()
    }

    private fun initData() {
        val data = intent.extras
        if (data != null) {
            // Bundle.getInt returns 0 when "type" is absent, so extras without that key replace
            // the default with 0.
            mType = data.getInt("type")
        }
    }

    private fun initView() {
        val recyclerView: RecyclerView = findViewById(R.id.video_list)
        val iconFont: Typeface = Typeface.createFromAsset(assets, "fonts/iconfont.ttf")
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mListener = VideoListClickListener(this)
        // Starts empty; rows arrive only through addItem.
        mAdapter =
                VideoListRecyclerViewAdapter(
                        ArrayList<Video>(),
                        mListener
                )
        GlobalScope.launch(block = VideoListLoadMore(this@VideoListActivity))
        recyclerView.adapter = mAdapter
        // initListener reads this field, so it must be set before that call.
        mRecyclerView = recyclerView

        mRefreshLayout = findViewById(R.id.refreshLayout)
        mRefreshLayout?.setColorSchemeColors(Color.RED, Color.YELLOW)

        // Any type other than the two list constants leaves the title blank.
        findViewById<TextView>(R.id.video_list_title).text = when (mType) {
            MyApplication.LIKE_LIST -> "我的喜欢"
            MyApplication.DOWNLOAD_LIST -> "我的下载"
            else -> ""
        }

        findViewById<TextView>(R.id.video_list_back).apply {
            text = "\ue618"
            typeface = iconFont
        }.setOnClickListener(VideoListActivityClickListener {
            finish()
        })
    }

    private fun initListener() {
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val staggeredGridLayoutManager =
                    recyclerView.layoutManager as StaggeredGridLayoutManager?
                val count = recyclerView.adapter!!.itemCount
                // One slot per span; the manager writes each column's last visible position, and
                // the largest is used. Example: 20 items and positions [14, 15] give 15, which
                // meets 20 - 5 and triggers a load.
                val lastVisibleItemPositions = IntArray(staggeredGridLayoutManager!!.spanCount)
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisibleItemPositions)
                val childCount = recyclerView.childCount
                val lastVisibleItemPosition =
                    lastVisibleItemPositions.maxOrNull() ?: 0
                // Load the next page once scrolling stops within the last five items
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    // childCount > 0 skips the check while nothing is laid out yet.
                    if (lastVisibleItemPosition >= count - 5 && childCount > 0) {
                        GlobalScope.launch {
                            // The guard runs inside the coroutine, so several idle events can each
                            // launch one, but only the first one that sees isLoading false goes
                            // on.
                            if (isLoading) return@launch
                            isLoading = true
                            // page is incremented before the result is known, so it advances even
                            // when the request returns null.
                            val videoListData = HttpUtil.getVideo(mType, page++)
                            if (videoListData == null) {
                                launch(Dispatchers.Main) {
                                    toast("无法获取数据，请检查网络")
                                    isLoading = false
                                }
                                return@launch
                            } else {
                                launch(Dispatchers.Main) {
                                    // Code 1 appends the returned items; any other code shows the
                                    // server's message instead.
                                    if (videoListData.code == 1) {
                                        mAdapter?.addItem(videoListData.data)
                                    } else {
                                        toast(videoListData.msg)
                                    }
                                    isLoading = false
                                }
                            }
                        }
                    }
            }
        })
        mRefreshLayout?.setOnRefreshListener(VideoListRefresh(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (data != null) {
                    // Only request code 1 is handled; a result without a "page" extra resets the
                    // counter to 1, and a null intent leaves it unchanged.
                    page = data.getIntExtra("page", 1)
                }
            }
        }
    }

    inner class VideoListClickListener(private val mContext: Context?) {
        fun onListClickInteraction(position: Int) {
            // Passes the clicked position, list type and current page so VideoActivity can work on
            // the same list, and starts it under request code 1, the code onActivityResult reads.
            val intent = Intent(mContext, VideoActivity::class.java)
            val bundle = Bundle().apply {
                putInt("position", position)
                putInt("type", mType)
                putInt("page", page)
            }
            intent.putExtras(bundle)
            startActivityForResult(intent, 1)
        }
    }
}
